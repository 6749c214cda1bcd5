/*
 * Turns a posted link into a PRDownloader download in the fragment's download directory, with
 * results going to DownloadStatusListener.
 */
package dev.teldelix.mation.view.details

import android.net.Uri
import androidx.lifecycle.Observer
import com.downloader.PRDownloader
import dev.teldelix.mation.view.DetailsState
import java.io.File

/** Downloads the link posted under "tagDownload", unless a download runs. */
class TagDownloadObserver(private val fragment: DetailsFragment) : Observer<String> {

    override fun onChanged(link: String) {
        if (DetailsState.isDownloading) return
        // Set before starting, so another post is ignored until it is cleared.
        DetailsState.isDownloading = true
        fragment.updateProgress(0)
        fragment.showProgress()
        val dir = fragment.getDownloadDir()
        val name = Uri.parse(link).lastPathSegment ?: "mod"
        DetailsState.file = File(dir, name).path
        PRDownloader.download(link, dir, name).build().start(DownloadStatusListener(fragment))
    }
}
