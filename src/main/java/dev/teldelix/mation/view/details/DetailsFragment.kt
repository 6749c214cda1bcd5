/*
 * Shows one mod taken from DetailsState: its title, an image slider built from the src URLs in its
 * HTML, the HTML as text with img tags removed, and a banner ad. A single button moves through
 * download, unpack, install and play, and the helpers here swap it with a progress bar and a
 * percentage. The timed unpack and install progress runs as coroutines under the fragment's Job.
 * In onDestroy that Job is cancelled along with every PRDownloader download, and the shared
 * download state is reset.
 */
package dev.teldelix.mation.view.details

import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import bwd.backpack.R
import com.downloader.PRDownloader
import com.google.android.material.button.MaterialButton
import dev.teldelix.mation.App
import dev.teldelix.mation.databinding.DetailsBinding
import dev.teldelix.mation.view.DetailsState
import dev.teldelix.mation.view.ProgressTiming
import java.io.File
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DetailsFragment : Fragment() {
    private val sliderAdapter = SliderAdapter()
    /**
     * Parent of every progress coroutine started by the companion helpers. Cancelling it in
     * onDestroy stops a chain between steps.
     */
    private val scope = Job()

    /**
     * Set in onCreateView and read by the listeners and helpers. Reading it before that throws.
     */
    lateinit var binding: DetailsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_details, container, false)
        // Holds the id of the view being looked up, so a missing one can be reported
        var id = R.id.buttonDownload
        // Each lookup returns from run on a miss and leaves id on the missing view, so the
        // exception below can name it. Only when all twelve views are found is the binding built
        // and the root returned.
        run {
            val buttonDownload = ViewBindings.findChildViewById<MaterialButton>(view, id) ?: return@run
            id = R.id.frameLayoutBanner
            val frameLayoutBanner = ViewBindings.findChildViewById<FrameLayout>(view, id) ?: return@run
            id = R.id.imageViewCancel
            val imageViewCancel = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.imageViewSliderNext
            val imageViewSliderNext = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.imageViewSliderPrevious
            val imageViewSliderPrevious = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.progressBarInstalling
            val progressBarInstalling = ViewBindings.findChildViewById<ProgressBar>(view, id) ?: return@run
            id = R.id.recyclerViewSlider
            val recyclerViewSlider = ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@run
            id = R.id.scrollViewContent
            val scrollViewContent = ViewBindings.findChildViewById<ScrollView>(view, id) ?: return@run
            id = R.id.textViewDescription
            val textViewDescription = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.textViewModTitleBig
            val textViewModTitleBig = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.textViewModTitleSmall
            val textViewModTitleSmall = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.textViewStatus
            val textViewStatus = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            binding = DetailsBinding(
                view as ConstraintLayout,
                buttonDownload,
                frameLayoutBanner,
                imageViewCancel,
                imageViewSliderNext,
                imageViewSliderPrevious,
                progressBarInstalling,
                recyclerViewSlider,
                scrollViewContent,
                textViewDescription,
                textViewModTitleBig,
                textViewModTitleSmall,
                textViewStatus
            )
            return binding.root
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        // Downloads, the shared download state and pending progress coroutines are all stopped
        // before the fragment goes.
        PRDownloader.cancelAll()
        DetailsState.isDownloading = false
        DetailsState.installJob = null
        scope.cancel()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if DetailsState.mod was not set before navigating here.
        val mod = DetailsState.mod!!
        binding.run {
            textViewModTitleBig.text = mod.title
            textViewModTitleSmall.text = mod.title
            recyclerViewSlider.layoutManager = SliderLayoutManager(requireContext())
            // The set drops repeated URLs and keeps first-seen order. For example, src="a.png"
            // followed by src = 'a.png' gives one entry, a.png. The pattern matches src in any
            // tag, not only img.
            val sources = LinkedHashSet<String>()
            val pattern = Pattern.compile("src\\s*=\\s*['\"]([^'\"]+)['\"]")
            val matcher = pattern.matcher(mod.html)
            while (matcher.find()) {
                // The captured group is the URL, without `src=`, spaces and quotes.
                val url = matcher.group(1)
                sources.add(url)
            }
            sliderAdapter.screens.addAll(sources)
            recyclerViewSlider.adapter = sliderAdapter
            // One index object is shared by both arrow listeners, so they work on the same slide
            // number. It starts at 0, which is the slide scrolled to here.
            val position = Ref.IntRef()
            recyclerViewSlider.scrollToPosition(position.element)
            imageViewSliderPrevious.setOnClickListener(
                SliderArrowClickListener(position, this@DetailsFragment, this, 0)
            )
            imageViewSliderNext.setOnClickListener(
                SliderArrowClickListener(position, this@DetailsFragment, this, 1)
            )
            // img tags, including an optional onload attribute, are removed from the description
            // text because their images are already in the slider.
            var html = mod.html
            val imageMatcher = Pattern
                .compile("<img(.+?)src=\"(.+?)\"(.*?)(onload=\"(.+?)\")?([^\"]*?)>")
                .matcher(html)
            while (imageMatcher.find()) {
                html = imageMatcher.replaceAll("")
            }
            textViewDescription.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
            imageViewCancel.setOnClickListener(ButtonClickListener(this@DetailsFragment, 0))
            buttonDownload.setOnClickListener(ButtonClickListener(this@DetailsFragment, 1))
        }
        // A string stored under tagDownload in this back stack entry's saved state reaches
        // TagDownloadObserver while this view is alive.
        findNavController()
            .currentBackStackEntry
            ?.savedStateHandle
            ?.getLiveData<String>("tagDownload")
            ?.observe(viewLifecycleOwner, TagDownloadObserver(this))
        val adController = App.adController()
        // A banner that fails to load has its frame hidden, so it takes no space.
        adController.showBanner(requireActivity(), binding.frameLayoutBanner) { isLoaded ->
            if (!isLoaded) {
                binding.frameLayoutBanner.visibility = View.GONE
            }
        }
    }

    fun showProgress() {
        // INVISIBLE rather than GONE keeps the button's space in the layout while the bar and
        // status show.
        binding.buttonDownload.visibility = View.INVISIBLE
        binding.progressBarInstalling.visibility = View.VISIBLE
        binding.textViewStatus.visibility = View.VISIBLE
    }

    fun updateProgress(progress: Int) {
        binding.progressBarInstalling.progress = progress
        // The status shows the value passed in, not the bar's clamped value.
        binding.textViewStatus.text = "$progress%"
    }

    companion object {

        @JvmStatic
        fun showDownloadButton(fragment: DetailsFragment) {
            val binding = fragment.binding
            binding.buttonDownload.visibility = View.VISIBLE
            binding.progressBarInstalling.visibility = View.INVISIBLE
            binding.textViewStatus.visibility = View.INVISIBLE
        }

        @JvmStatic
        fun imitateInstallingProcess(fragment: DetailsFragment) {
            fragment.run {
                val duration = ProgressTiming.durationRange.random()
                val steps = ProgressTiming.stepRange.random()
                val bar = binding.progressBarInstalling
                val step = bar.max / steps
                // The fragment's Job is the parent, so cancelling it drops a step that has not run
                // yet.
                CoroutineScope(Dispatchers.Main + scope).launch(Dispatchers.IO) {
                    delay(duration / steps)
                    withContext(Dispatchers.Main) {
                        InstallProgressJob(fragment, bar, step).run()
                    }
                }
            }
        }

        @JvmStatic
        fun imitateUnpackingProcess(fragment: DetailsFragment) {
            fragment.run {
                val duration = ProgressTiming.durationRange.random()
                val steps = ProgressTiming.stepRange.random()
                val bar = binding.progressBarInstalling
                val step = bar.max / steps
                CoroutineScope(Dispatchers.Main + scope).launch(Dispatchers.IO) {
                    delay(duration / steps)
                    withContext(Dispatchers.Main) {
                        fragment.updateProgress(bar.progress + step)
                        if (bar.progress < bar.max) {
                            imitateUnpackingProcess(fragment)
                        } else {
                            fragment.binding.buttonDownload.text =
                                fragment.getString(R.string.install)
                            showDownloadButton(fragment)
                        }
                    }
                }
            }
        }
    }

    /**
     * On API 30 and up, Downloads/loadsDir in shared storage is emptied and recreated on every
     * call, so earlier files there are lost. A .nomedia file keeps media scanners from indexing
     * it. Below API 30, the app's own external Downloads directory is used, and the !! throws when
     * external storage is unavailable.
     */
    fun getDownloadDir(): String {
        var downloadDir: String
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            downloadDir = "${Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            )}"
            val file = File(downloadDir, "loadsDir")
            if (!file.exists()) file.mkdir() else {
                file.deleteRecursively()
                file.mkdir()
            }
            downloadDir = file.path
            File(file, ".nomedia").createNewFile()
        } else {
            downloadDir = requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path
        }
        return downloadDir
    }
}
