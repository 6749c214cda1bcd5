/*
 * Handles taps on the details screen's close icon and its single action button. The action code
 * picks the role: 0 goes back to the catalog, and any other value reads the button's current label
 * to choose the next step. The label is the only record of which step comes next. Each step is
 * handed to the ad controller's interstitial call as an action object.
 */
package dev.teldelix.mation.view.details

import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import bwd.backpack.R
import com.google.android.material.button.MaterialButton
import dev.teldelix.mation.App

class ButtonClickListener(
    private val fragment: DetailsFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> fragment.findNavController().navigate(R.id.action_detailsFragment_to_catalogFragment)
            else -> {
                // The label is compared with string resources, so the match follows the app's
                // locale. A label that matches none of the four does nothing. A view that is not a
                // MaterialButton throws ClassCastException at this cast.
                val text = (view as MaterialButton).text
                if (text == fragment.getString(R.string.download)) {
                    // Permissions are requested only when both storage checks fail. If either one
                    // is granted, the download goes ahead, and request code 1 is the code the
                    // permission result will carry.
                    if (
                        ContextCompat.checkSelfPermission(
                            fragment.requireActivity(),
                            android.Manifest.permission.READ_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED
                        &&
                        ContextCompat.checkSelfPermission(
                            fragment.requireActivity(),
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        ActivityCompat.requestPermissions(
                            fragment.requireActivity(),
                            arrayOf(
                                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ),
                            1
                        )
                    } else {
                        App.adController().showInterstitial(
                            fragment.requireActivity(),
                            DownloadAction(fragment)
                        )
                    }
                } else if (text == fragment.getString(R.string.unpack)) {
                    App.adController().showInterstitial(
                        fragment.requireActivity(),
                        UnpackAction(fragment)
                    )
                } else if (text == fragment.getString(R.string.install)) {
                    App.adController().showInterstitial(
                        fragment.requireActivity(),
                        InstallAction(fragment)
                    )
                } else if (text == fragment.getString(R.string.play)) {
                    App.adController().showInterstitial(
                        fragment.requireActivity(),
                        PlayAction(fragment)
                    )
                }
            }
        }
    }
}
