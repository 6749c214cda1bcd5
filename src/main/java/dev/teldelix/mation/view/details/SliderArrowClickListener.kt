/*
 * Steps the slider by one image per tap; both arrows share one IntRef, so each sees the other's
 * moves.
 */
package dev.teldelix.mation.view.details

import android.view.View
import dev.teldelix.mation.databinding.DetailsBinding
import kotlin.jvm.internal.Ref

/** direction 0 shows the previous image, 1 the next, never past the first or the last. */
class SliderArrowClickListener(
    private val position: Ref.IntRef,
    private val fragment: DetailsFragment,
    private val binding: DetailsBinding,
    private val direction: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val slider = binding.recyclerViewSlider
        val target = if (direction == 0) position.element - 1 else position.element + 1
        // A null or empty adapter gives an empty range; e.g. previous at 0 targets -1 and does
        // nothing.
        if (target in 0 until (slider.adapter?.itemCount ?: 0)) {
            position.element = target
            slider.scrollToPosition(target)
        }
    }
}
