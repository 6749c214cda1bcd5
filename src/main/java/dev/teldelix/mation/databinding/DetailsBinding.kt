/*
 * Holds the details screen's views, one field each, so code reaches them without id lookups. It
 * only stores the views it is given and changes none of them. The slider arrow listener and the
 * test read the screen's views through instances of it.
 */
package dev.teldelix.mation.databinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton

class DetailsBinding(
    val root: ConstraintLayout,
    val buttonDownload: MaterialButton,
    val frameLayoutBanner: FrameLayout,
    val imageViewCancel: ImageView,
    val imageViewSliderNext: ImageView,
    val imageViewSliderPrevious: ImageView,
    val progressBarInstalling: ProgressBar,
    val recyclerViewSlider: RecyclerView,
    val scrollViewContent: ScrollView,
    val textViewDescription: TextView,
    val textViewModTitleBig: TextView,
    val textViewModTitleSmall: TextView,
    val textViewStatus: TextView
)
