/*
 * Writes the link under the key tagDownload into the details back-stack entry's saved state, so
 * the key must match the observer's; DetailsState.mod must be set, or !! throws.
 */
package dev.teldelix.mation.view.details

import androidx.navigation.fragment.findNavController
import bwd.backpack.R
import dev.teldelix.mation.view.DetailsState

/** After the interstitial: hands the mod's link to this screen's TagDownloadObserver. */
class DownloadAction(private val fragment: DetailsFragment) : Runnable {
    override fun run() {
        fragment.findNavController().getBackStackEntry(R.id.detailsFragment)
            .savedStateHandle.set("tagDownload", DetailsState.mod!!.link)
    }
}
