/*
 * Gives the app one shared path to the ad controller.
 */
package dev.teldelix.mation

import android.app.Application
import dev.teldelix.mation.ads.AdController

class App : Application() {
    companion object {
        fun adController() = AdController
    }
}
