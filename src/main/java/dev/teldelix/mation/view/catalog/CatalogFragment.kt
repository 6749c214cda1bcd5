/*
 * Reads the bundled mods.json into Mod entries for a plain list and opens details on a tap. The
 * tapped Mod goes through DetailsState, not navigation arguments, so it is set before navigating.
 */
package dev.teldelix.mation.view.catalog

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.ListFragment
import androidx.navigation.fragment.findNavController
import bwd.backpack.R
import dev.teldelix.mation.view.DetailsState
import dev.teldelix.mation.view.Mod
import org.json.JSONArray

/** Lists assets/mods.json; a tap opens a mod's details. */
class CatalogFragment : ListFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read and parsed on every view creation; a missing asset or bad JSON throws here.
        val json = JSONArray(requireContext().assets.open("mods.json").reader().readText())
        val mods = List(json.length()) {
            // Each entry needs title, html and link; getString throws when one is missing.
            json.getJSONObject(it).run { Mod(getString("title"), getString("html"), getString("link")) }
        }
        listAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, mods)
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        DetailsState.mod = l.getItemAtPosition(position) as Mod
        findNavController().navigate(R.id.action_catalogFragment_to_detailsFragment)
    }
}
