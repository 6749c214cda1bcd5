/*
 * Shows the nav graph's host fragment as the activity's whole content, adding it only on a fresh
 * start.
 */
package dev.teldelix.mation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import bwd.backpack.R

/** Hosts the navigation graph; the catalog is its start. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the host, so adding it again would stack
        // a second one.
        if (savedInstanceState == null) {
            val host = NavHostFragment.create(R.xml.nav)
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, host)
                .setPrimaryNavigationFragment(host)
                .commitNow()
        }
    }
}
