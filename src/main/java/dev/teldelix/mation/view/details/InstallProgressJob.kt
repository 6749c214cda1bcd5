/*
 * Runs one step of the timed install progress: it advances the bar and schedules the next step
 * until the bar is full, then sets the button to Play. Each completed install increments
 * RatingCounter, and every second one (count 2, 4, ...) opens the rating dialog.
 */
package dev.teldelix.mation.view.details

import android.widget.ProgressBar
import androidx.navigation.fragment.findNavController
import bwd.backpack.R
import dev.teldelix.mation.view.rating.RatingCounter

class InstallProgressJob(
    private val fragment: DetailsFragment,
    private val bar: ProgressBar,
    private val step: Int
) {
    fun run() {
        fragment.updateProgress(bar.progress + step)
        if (bar.progress < bar.max) {
            DetailsFragment.imitateInstallingProcess(fragment)
        } else {
            ++RatingCounter.count
            if (RatingCounter.count % 2 == 0) {
                fragment.findNavController().navigate(
                    R.id.action_detailsFragment_to_ratingDialog
                )
            }
            fragment.run {
                binding.buttonDownload.text = getString(R.string.play)
                DetailsFragment.showDownloadButton(fragment)
            }
        }
    }
}
