/*
 * Builds a two-button alert; the positive button opens the store listing by market URI, and the
 * negative only dismisses.
 */
package dev.teldelix.mation.view.rating

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import bwd.backpack.R

/** Asks the user to rate the app on its store page. */
class RatingDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?) = AlertDialog.Builder(requireContext())
        .setMessage(R.string.rate_message)
        .setPositiveButton(R.string.rate) { _, _ ->
            val uri = Uri.parse("market://details?id=" + requireContext().packageName)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
        .setNegativeButton(R.string.later, null)
        .create()
}
