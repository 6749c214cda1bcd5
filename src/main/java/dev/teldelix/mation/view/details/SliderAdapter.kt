/*
 * Gives each URL in screens a full-size ImageView and loads its picture on a new thread per bind,
 * posting the bitmap back to the main thread.
 */
package dev.teldelix.mation.view.details

import android.graphics.BitmapFactory
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import java.net.URL
import kotlin.concurrent.thread

/** Shows the images of `screens`, loaded off the main thread; a failed load leaves one blank. */
class SliderAdapter : RecyclerView.Adapter<SliderAdapter.Holder>() {
    /**
     * Filled by callers; this adapter never changes it.
     */
    val screens = ArrayList<String>()

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun getItemCount() = screens.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        }
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val url = screens[position]
        val image = holder.image
        // Cleared first so a recycled view does not show its previous picture while loading.
        image.setImageBitmap(null)
        // The tag tells a late result from a recycled item's image.
        image.tag = url
        thread {
            // A network or decode failure gives null, which blanks the view.
            val bitmap = runCatching { URL(url).openStream().use(BitmapFactory::decodeStream) }.getOrNull()
            image.post { if (image.tag == url) image.setImageBitmap(bitmap) }
        }
    }
}
