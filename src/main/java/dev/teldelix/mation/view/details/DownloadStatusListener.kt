package dev.teldelix.mation.view.details

import bwd.backpack.R
import com.downloader.Error
import com.downloader.OnDownloadListener
import dev.teldelix.mation.view.DetailsState

class DownloadStatusListener(private val fragment: DetailsFragment) : OnDownloadListener {
    override fun onDownloadComplete() {
        // A finished download turns the button into the unpack step. After an error the Download
        // button is back, so the download can be tried again.
        DetailsFragment.showDownloadButton(fragment)
        fragment.binding.buttonDownload.text = fragment.getString(R.string.unpack)
    }

    override fun onError(error: Error?) {
        DetailsState.isDownloading = false
        DetailsFragment.showDownloadButton(fragment)
    }
}
