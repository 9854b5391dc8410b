/*
 * Shows a full-screen, swipeable image slideshow with a page counter and a title overlay. onCreate
 * picks one of two sources. If the intent has an add-on id and an issue id, the presenter loads
 * the add-on, and showSlideshow takes an AddOn's images. If it has image paths, an issue id and a
 * directory, setImagePaths wraps the paths directly. Both routes end in setupSlideshow, which
 * builds the adapter, tracks page changes and sizes the overlay. onDestroy undoes the window-flag
 * change and detaches the presenter.
 */
package at.apa.pdfwlclient.ui.slideshow

import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.support.DownloadStorage
import app.support.ViewHelper
import app.support.WindowFlagsHelper
import app.ui.binding.ActivitySlideshowBinding
import at.apa.pdfwlclient.data.model.SlideshowImage
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger2
import slideshow.AddOnView
import slideshow.SlideshowAdapter
import slideshow.SlideshowPresenter

class SlideshowActivity : BaseActivity(), slideshow.AddOnView {

    @Inject
    lateinit var adapterFactory: AssetsHelper
    @Inject
    lateinit var imageLoader: AppPreferences
    @Inject
    lateinit var viewUtil: ViewHelper
    @Inject
    lateinit var fileUtil: DownloadStorage
    private lateinit var binding: ActivitySlideshowBinding
    /**
     * Holds the value returned by clearWindowFlags in onCreate so that onDestroy can hand it back
     * to restoreWindowFlags.
     */
    private var windowFlags = 0
    private lateinit var adapter: SlideshowAdapter
    /**
     * Stays null until one of the two sources supplies images; every helper that reads it does
     * nothing while it is null.
     */
    private var slideshowImages: List<SlideshowImage>? = null
    /**
     * Stays 0 unless the intent carries an index that fits the list.
     */
    private var startIndex = 0
    @Inject
    lateinit var slideshowPresenter: SlideshowPresenter
    /**
     * Mirrors the visibility of pageIndicatorLayout and textLayout, so showOrHideControls only
     * animates on a real change.
     */
    private var controlsVisible = true
    /**
     * -1 means no page has been selected yet, so the first selection has no earlier image whose
     * zoom must be reset.
     */
    private var currentPosition = -1

    /**
     * @return  height for the text-description which can be applied by all slides without layout shift
     */
    private fun calculateTextViewHeight(): Int {
        // The result is the tallest measured title plus padding, so the overlay never resizes
        // while swiping. A null or empty list gives 0.
        var calculatedHeight = 0
        slideshowImages?.let {
            val textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                18f,
                resources.displayMetrics
            ).toInt()
            // The 18dp padding counts for both sides: it narrows the measuring width and is added
            // to each height. For example, at dpToPx(18)=54 the padding is 108, so a 1080px screen
            // measures at 972px, and a 120px title yields 228.
            val padding = viewUtil.dpToPx(18f) * 2
            val availableWidth = viewUtil.getScreenSize(this)[0] - padding
            for (image in it) {
                // Calculate height including padding
                val measuredHeight = viewUtil.measureTextHeight(image.title, textSize, availableWidth) + padding
                if (measuredHeight > calculatedHeight) {
                    calculatedHeight = measuredHeight
                }
            }
        }
        Logger2.instance.log("Slideshow -> calculateTextViewHeight: maxHeight=${calculatedHeight}")
        return calculatedHeight
    }

    private fun setupSlideshow(relatedIssueId: String, fileDownloadFolderPath: String) {
        slideshowImages?.let {
            // -1 stands for "no index given".
            val slideshowImageNumber = intent.getIntExtra("BUNLDE_SLIDESHOWNUMBER", -1)
            if (slideshowImageNumber != -1) {
                // Only jump to the given picture if it exists within the slideshow
                if (it.size > slideshowImageNumber) {
                    startIndex = slideshowImageNumber
                }
            }
            Logger2.instance.log("Slideshow -> jump to given index (slideshowNumber: $startIndex)")
            adapter = SlideshowAdapter(fileUtil, it, relatedIssueId, fileDownloadFolderPath)
            // Each callback from the adapter flips the controls to the opposite of their current
            // state.
            adapter.listener = { showOrHideControls(!controlsVisible) }
            binding.viewPager.adapter = adapter
            // Add page change listener
            binding.viewPager.registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        Logger2.instance.log("Slideshow -> onPageSelected: pos=$position")
                        updatePageIndicator(position)
                        // A new page always brings the controls back, even if they were hidden.
                        showOrHideControls(true)
                        if (currentPosition != -1) {
                            // Resets the zoom of the image being left, before currentPosition
                            // moves on to the new page.
                            slideshowImages?.get(currentPosition)?.touchImageView?.resetZoom()
                        }
                        currentPosition = position
                    }
                }
            )
            binding.viewPager.currentItem = startIndex
            // Called directly so that the counter and title match the start slide without relying
            // on the callback.
            updatePageIndicator(startIndex)
            // Runs only after the list is known, because the height depends on every title.
            updateTextOverlayHeight()
        }
    }

    private fun updateTextOverlayHeight() {
        // Give the text overlay a height that fits the title of every slide
        val textViewHeight = calculateTextViewHeight()
        // The cast requires textLayout to sit inside a FrameLayout.
        val layoutParams = binding.textLayout.layoutParams as FrameLayout.LayoutParams
        layoutParams.height = textViewHeight
        binding.textLayout.layoutParams = layoutParams
    }

    private fun updatePageIndicator(position: Int) {
        slideshowImages?.let {
            // Shown 1-based, so position 0 of 5 reads "1/5".
            binding.pageNumber.text = "${position + 1}/${it.size}"
            binding.textView.text = it[position].title
        }
    }

    private fun showOrHideControls(show: Boolean) {
        Logger2.instance.log("Slideshow -> showOrHideControlsAndText: show=$show, controlsVisible=$controlsVisible")
        if (show) {
            // Show controls if hidden atm
            if (!controlsVisible) {
                val anim1 = AnimationUtils.loadAnimation(this, R.anim.movedownfromtopscreen)
                binding.pageIndicatorLayout.startAnimation(anim1)
                val anim2 = AnimationUtils.loadAnimation(this, R.anim.moveupfrombottomscreen)
                binding.textLayout.startAnimation(anim2)
                // Visibility and the flag change together, so repeating a call with the same value
                // does nothing.
                binding.pageIndicatorLayout.visibility = View.VISIBLE
                binding.textLayout.visibility = View.VISIBLE
                controlsVisible = true
            }
        } else {
            // Hide controls if currently showed atm
            if (controlsVisible) {
                val anim1 = AnimationUtils.loadAnimation(this, R.anim.moveouttotopscreen)
                binding.pageIndicatorLayout.startAnimation(anim1)
                val anim2 = AnimationUtils.loadAnimation(this, R.anim.moveouttobottomscreen)
                binding.textLayout.startAnimation(anim2)
                binding.pageIndicatorLayout.visibility = View.GONE
                binding.textLayout.visibility = View.GONE
                controlsVisible = false
            }
        }
    }

    private fun setImagePaths(imagePaths: List<String>, relatedIssueId: String, fileDownloadFolderPath: String) {
        Logger2.instance.log("Slideshow -> showSlideShowImages: $slideshowImages")
        val resultList = ArrayList<SlideshowImage>()
        for (imagePath in imagePaths) {
            // Each path becomes a SlideshowImage whose other three values are empty strings; any
            // earlier list is replaced.
            resultList.add(SlideshowImage("", "", "", imagePath))
        }
        slideshowImages = resultList
        setupSlideshow(relatedIssueId, fileDownloadFolderPath)
    }

    override fun showSlideshow(addOn: AddOn) {
        Logger2.instance.log("Slideshow -> showSlideShow: ${addOn.slideshowImages}")
        // The images are stored even when owningIssueId or directory is null, but in that case no
        // slideshow is set up.
        slideshowImages = addOn.slideshowImages
        addOn.owningIssueId?.let { owningIssueId ->
            addOn.directory?.let { directory ->
                setupSlideshow(owningIssueId, directory)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A new screen width changes how titles wrap, so the overlay height is recomputed.
        updateTextOverlayHeight()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySlideshowBinding.inflate(layoutInflater)
        // Injection must happen before the presenter and helpers are used, because they are
        // lateinit fields.
        activityComponent.inject(this)
        setContentView(binding.root)
        slideshowPresenter.attach(this)
        windowFlags = WindowFlagsHelper.clearWindowFlags(window)
        // Missing extras become empty strings, so the isNotEmpty checks below decide which source
        // is used.
        val addOnId = intent.getStringExtra("BUNLDE_ADDONID") ?: ""
        val relatedIssueId = intent.getStringExtra("BUNDLE_ISSUE_ID") ?: ""
        val fileDownloadFolderPath = intent.getStringExtra("BUNLDE_DIRECTORY") ?: ""
        val slideshowImages = intent.getStringArrayListExtra("BUNLDE_SLIDESHOWIMAGES") ?: emptyList()
        // The add-on source wins when both are present. If neither condition holds, only the close
        // button works.
        if (addOnId.isNotEmpty() && relatedIssueId.isNotEmpty()) {
            // Runs in lifecycleScope, so the load is cancelled when the activity is destroyed.
            lifecycleScope.launch {
                slideshowPresenter.loadSlideshowAddon(addOnId, relatedIssueId)
            }
        } else if (slideshowImages.isNotEmpty() && relatedIssueId.isNotEmpty() && fileDownloadFolderPath.isNotEmpty()) {
            setImagePaths(slideshowImages, relatedIssueId, fileDownloadFolderPath)
        }
        binding.closeButton.setOnClickListener { finish() }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        WindowFlagsHelper.restoreWindowFlags(window, windowFlags)
        slideshowPresenter.detach()
        // Clears each image's touchImageView so the list keeps no views of this activity after it
        // is destroyed.
        slideshowImages?.let {
            for (image in it) {
                image.touchImageView = null
            }
        }
    }
}
