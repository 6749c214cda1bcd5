// Stand-in for the ad service, which is not rebuilt here: it never has an ad to show.
package dev.teldelix.mation.ads

import android.app.Activity
import android.widget.FrameLayout

object AdController {
    /** No interstitial to show, so the action runs at once. */
    fun showInterstitial(activity: Activity, action: Runnable) = action.run()

    /** No banner loads. */
    fun showBanner(activity: Activity, frame: FrameLayout, onLoaded: (Boolean) -> Unit) = onLoaded(false)
}
