package dev.teldelix.mation.view.details

import bwd.backpack.R
import com.downloader.Error
import com.downloader.OnDownloadListener

class DownloadStatusListener(private val fragment: DetailsFragment) : OnDownloadListener {
    override fun onDownloadComplete() {
        // A finished download turns the button into the unpack step. Errors change nothing.
        DetailsFragment.showDownloadButton(fragment)
        fragment.binding.buttonDownload.text = fragment.getString(R.string.unpack)
    }

    override fun onError(error: Error?) {}
}
