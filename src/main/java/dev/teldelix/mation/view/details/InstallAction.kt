/*
 * Progress is reset and shown first, so the install run starts from an empty, visible bar.
 */
package dev.teldelix.mation.view.details

/** After the interstitial: imitates installing from 0. */
class InstallAction(private val fragment: DetailsFragment) : Runnable {
    override fun run() {
        fragment.updateProgress(0)
        fragment.showProgress()
        DetailsFragment.imitateInstallingProcess(fragment)
    }
}
