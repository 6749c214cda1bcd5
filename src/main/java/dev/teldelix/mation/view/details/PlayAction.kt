/*
 * Shares the downloaded file through the app's FileProvider and asks another app to view it.
 */
package dev.teldelix.mation.view.details

import android.content.ActivityNotFoundException
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import bwd.backpack.R
import dev.teldelix.mation.view.DetailsState
import java.io.File

/** After the interstitial: opens the downloaded file with the app that handles its type. */
class PlayAction(private val fragment: DetailsFragment) : Runnable {
    override fun run() {
        val context = fragment.requireContext()
        // The authority is the package name plus .provider, which must match the declared
        // provider; DetailsState.file is set when a download starts.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", File(DetailsState.file!!))
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, context.contentResolver.getType(uri))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            fragment.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No app for the type gives a toast instead of a crash.
            Toast.makeText(context, R.string.no_app, Toast.LENGTH_SHORT).show()
        }
    }
}
