/*
 * Drives the whole app under Robolectric, with a local HttpServer as proxy for every plain-HTTP
 * request, so downloads and slider images stay on the machine. Tests build MainActivity, tap a
 * catalog row and work the details screen, idling the main looper and polling while background
 * threads finish.
 */
package dev.teldelix.mation

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import bwd.backpack.R
import com.sun.net.httpserver.HttpServer
import dev.teldelix.mation.view.DetailsState
import dev.teldelix.mation.view.ProgressTiming
import dev.teldelix.mation.view.catalog.CatalogFragment
import dev.teldelix.mation.view.details.DetailsFragment
import dev.teldelix.mation.view.details.SliderAdapter
import java.io.File
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /** The mods' host, as HTTP proxy: backpacks.mcaddon after [delay] ms, 404 for the rest. */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Set by a test before requests start; read on the server's handler threads.
     */
    private var delay = 0L
    private lateinit var app: ActivityController<MainActivity>
    private val activity get() = app.get()

    @Before
    fun serve() {
        // One context for / catches every path, since proxied requests carry the full URL.
        server.createContext("/") {
            Thread.sleep(delay)
            // Only paths ending in /backpacks.mcaddon succeed; the other mod's link and all slider
            // images get 404.
            val ok = it.requestURI.path.endsWith("/backpacks.mcaddon")
            // Length 3 matches the bytes of mod; -1 tells HttpServer that no body follows.
            it.sendResponseHeaders(if (ok) 200 else 404, if (ok) 3 else -1)
            if (ok) it.responseBody.write("mod".toByteArray())
            it.close()
        }
        server.start()
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", "${server.address.port}")
        ProgressTiming.durationRange = 40L..40L
    }

    @After
    fun stop() {
        if (::app.isInitialized) app.destroy()
        server.stop(0)
    }

    /**
     * Runs everything queued on the main looper, such as download callbacks, image posts and
     * fragment transactions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Relies on MainActivity marking the host primary and the host marking its shown destination.
     */
    private fun current() = activity.supportFragmentManager.primaryNavigationFragment!!
        .childFragmentManager.primaryNavigationFragment!!

    /** Starts the app as Android does and taps mod [index] of the catalog. */
    private fun open(index: Int = 0): DetailsFragment {
        app = Robolectric.buildActivity(MainActivity::class.java).setup()
        return tap(index)
    }

    private fun tap(index: Int): DetailsFragment {
        (current() as CatalogFragment).listView.run { performItemClick(this, index, 0) }
        idle()
        return current() as DetailsFragment
    }

    /** Grants storage, with Downloads in it as on a device. */
    private fun grant() {
        // Without both grants the main button only requests them, as
        // downloadWithBothPermissionsDeniedOnlyAsks shows.
        shadowOf(activity.application).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        // Roots the public directories at external storage, so DIRECTORY_DOWNLOADS resolves to a
        // real folder the test can read.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
    }

    /** The main button gives way to progress until it is back with the [next] label. */
    private fun clickMain(details: DetailsFragment, next: Int) {
        val button = details.binding.buttonDownload
        button.performClick()
        // Invisible straight after the click, since AdController runs the action at once and it
        // shows progress synchronously.
        assertEquals(View.INVISIBLE, button.visibility)
        // Polls up to 501 rounds of 10 ms, about 5 s, idling each round to deliver results posted
        // from background threads.
        for (i in 0..500) {
            idle()
            if (button.visibility == View.VISIBLE) break
            Thread.sleep(10)
        }
        assertEquals(details.getString(next), button.text)
        assertEquals(View.INVISIBLE, details.binding.progressBarInstalling.visibility)
    }

    @Test
    fun detailsShowTheTappedModWithImagesInTheSliderOnceInPageOrderAndNoBanner() {
        var binding = open().binding
        assertTrue(activity.application is App)
        assertEquals("Wearable backpacks with 27 slots.\nCraft one from leather.", binding.textViewDescription.text.trim().toString())
        assertEquals(View.GONE, binding.frameLayoutBanner.visibility)
        val url = "http://example.com/"
        assertEquals(listOf(url + "backpacks/1.png", url + "backpacks/2.png"), (binding.recyclerViewSlider.adapter as SliderAdapter).screens)
        binding = open(1).binding
        assertEquals("Sleeping Bags", binding.textViewModTitleBig.text)
        assertEquals("Sleeping Bags", binding.textViewModTitleSmall.text)
        assertEquals(listOf(url + "bags/1.png", url + "bags/2.png"), (binding.recyclerViewSlider.adapter as SliderAdapter).screens)
    }

    @Test
    fun arrowsMoveOneImageWithinTheSlider() {
        val binding = open().binding
        // Pairs of arrow and expected index: previous at 0 stays 0, next goes to 1, next at the
        // last of two images stays 1, previous returns to 0.
        for ((arrow, shown) in listOf(0 to 0, 1 to 1, 1 to 1, 0 to 0)) {
            (if (arrow == 0) binding.imageViewSliderPrevious else binding.imageViewSliderNext).performClick()
            idle()
            assertEquals(shown, (binding.recyclerViewSlider.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        }
    }

    @Test
    fun downloadWithBothPermissionsDeniedOnlyAsks() {
        val binding = open().binding
        binding.buttonDownload.performClick()
        // No grant() here, so the click only requests both storage permissions and the button
        // stays visible.
        assertEquals(listOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(View.VISIBLE, binding.buttonDownload.visibility)
    }

    @Test
    fun downloadUnpackInstallPlayAndEverySecondInstallAsksForRating() {
        // Mod 0 goes through its full run twice; only the second finished install brings the
        // rating dialog.
        var details = open()
        grant()
        clickMain(details, R.string.unpack)
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        assertEquals("mod", File(downloads, "loadsDir/backpacks.mcaddon").readText())
        clickMain(details, R.string.install)
        clickMain(details, R.string.play)
        assertTrue(current() is DetailsFragment)
        // Now labeled play, so the click starts a viewer for the file.
        details.binding.buttonDownload.performClick()
        val play = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertTrue(play.dataString!!.endsWith("/backpacks.mcaddon"))
        assertTrue(play.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        details.binding.imageViewCancel.performClick()
        idle()
        // DetailsState and RatingCounter are objects, so they keep their values across this
        // reopening.
        details = tap(0)
        clickMain(details, R.string.unpack)
        clickMain(details, R.string.install)
        clickMain(details, R.string.play)
        assertEquals(R.id.ratingDialog, details.findNavController().currentDestination!!.id)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("market://details?id=bwd.backpack", shadowOf(activity.application).nextStartedActivity.dataString)
    }

    @Test
    fun failedDownloadBringsDownloadBack() {
        // Mod 1's link gets 404, so the download fails, the button comes back labeled download and
        // the flag clears.
        val details = open(1)
        grant()
        clickMain(details, R.string.download)
        assertFalse(DetailsState.isDownloading)
    }

    @Test
    fun cancelDuringADownloadReturnsToTheCatalogAndDropsTheDownload() {
        // Responses wait 300 ms so the cancel lands while the download runs.
        delay = 300
        val binding = open().binding
        grant()
        binding.buttonDownload.performClick()
        assertTrue(DetailsState.isDownloading)
        binding.imageViewCancel.performClick()
        idle()
        assertFalse(DetailsState.isDownloading)
        // Waits past the delay so a late callback would have arrived; it must not navigate away
        // from the catalog.
        Thread.sleep(600)
        idle()
        assertTrue(current() is CatalogFragment)
    }
}
