/*
 * Progress is reset and shown first, so the unpack run starts from an empty, visible bar.
 */
package dev.teldelix.mation.view.details

/** After the interstitial: imitates unpacking from 0. */
class UnpackAction(private val fragment: DetailsFragment) : Runnable {
    override fun run() {
        fragment.updateProgress(0)
        fragment.showProgress()
        DetailsFragment.imitateUnpackingProcess(fragment)
    }
}
