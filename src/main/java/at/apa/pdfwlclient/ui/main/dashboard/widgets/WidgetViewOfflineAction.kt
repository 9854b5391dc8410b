/*
 * Shows a dashboard widget image and, on tap, opens an offline web page (an index.html) kept under
 * the download directory in a folder named after the widget. bindWidget lays out the image,
 * records the folder path and URL, attaches the click handler and starts image loading.
 * onLoadWidget and clicks go through downloadWidget, which runs either a cache-age check or a
 * Last-Modified request before downloadWidgetFile downloads, unzips and flattens the folder. The
 * downloadRunning flag is shared by these paths to keep a second download from starting.
 * bindWidget must run before any download, because widgetDirPath and widgetUrl are null until
 * then.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.bookmarks.AddOnDownloader
import app.db.DataManager
import app.prefs.AppPreferences
import app.support.DateUtil
import app.support.DownloadStorage
import app.support.ImageCache
import app.support.UrlHelper
import app.ui.binding.OfflineActionWidgetBinding
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * A dashboard widget view for offline webpage widgets.
 * It shows an image as content. If you click on the image the offline file is opened.
 */
class WidgetViewOfflineAction @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WidgetView(context, attrs, defStyleAttr), ImageCache.ImageCallback {

    companion object {
        /**
         * Subfolder of the download directory that holds all widget pages; a widget named "x" gets
         * the relative path "widgets/x".
         */
        private const val WIDGET_FOLDER = "widgets"
    }

    // Components
    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var fileUtil: DownloadStorage

    @Inject
    lateinit var downloadHelper: AddOnDownloader

    @Inject
    lateinit var dateUtil: DateUtil

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var imageUtil: ImageCache

    // UI Components
    private lateinit var binding: OfflineActionWidgetBinding

    // Data
    private var widgetDirPath: String? = null
    /**
     * Copied from the widget in bindWidget; the download methods return early while these are
     * null.
     */
    private var widgetUrl: String? = null
    /**
     * Set true when a download starts and back to false when downloadWidgetFile ends or the cache
     * is still fresh; onLoadWidget and onWidgetClicked check it before starting another download.
     */
    private val downloadRunning = AtomicBoolean(false)
    /**
     * Sizes are taken from the last onMeasure specs and are only displayed in the developer-mode
     * overlay.
     */
    private var measuredHeight: Int = 0
    private var measuredWidth: Int = 0

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Every other method reaches its views through this binding, so it must be created here,
        // after inflation.
        binding = OfflineActionWidgetBinding.bind(this)
    }

    override fun bindWidget(widget: DashboardWidget) {
        super.bindWidget(widget)

        // Clips the image to the outline of its background shape.
        binding.widget.widgetSudokuImage.clipToOutline = true
        // A full-size image is pinned to all four parent edges with zero margins so that it fills
        // the ConstraintLayout.
        if (widget.isFullSizeImage) {
            (binding.widget.widgetSudokuImage.parent as ConstraintLayout).run layout@{
                ConstraintSet().run {
                    // Cloning keeps the layout's existing constraints, so applying the set changes
                    // only the image's constraints.
                    clone(this@layout)
                    connect(binding.widget.widgetSudokuImage.id, ConstraintSet.TOP, this@layout.id, ConstraintSet.TOP, 0)
                    connect(binding.widget.widgetSudokuImage.id, ConstraintSet.BOTTOM, this@layout.id, ConstraintSet.BOTTOM, 0)
                    connect(binding.widget.widgetSudokuImage.id, ConstraintSet.RIGHT, this@layout.id, ConstraintSet.RIGHT, 0)
                    connect(binding.widget.widgetSudokuImage.id, ConstraintSet.LEFT, this@layout.id, ConstraintSet.LEFT, 0)
                    applyTo(this@layout)
                }
                val layoutParams = binding.widget.widgetSudokuImage.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.setMargins(0,0,0,0)
                binding.widget.widgetSudokuImage.layoutParams = layoutParams
            }
        }
        // Relative to fileUtil.downloadDir; getDashboardPath appends index.html to it.
        widgetDirPath = WIDGET_FOLDER + File.separator + widget.name
        widgetUrl = widget.url
        (parent as? WidgetWrapperView)?.run {
            setOnClickListener { view -> onWidgetClicked(widget, view) }
        }

        // Image loading is skipped in the layout editor preview.
        if (!this@WidgetViewOfflineAction.isInEditMode) {
            if (widget.backgroundUrl.isNotEmpty()) {
                CoroutineScope(Dispatchers.Main).launch {
                    // Passing this as the callback lets onImageReady or onImageFailed toggle the
                    // placeholder; onReloadWidget makes the same call with true as the third
                    // argument.
                    imageUtil.loadImageFromCache(binding.widget.widgetSudokuImage, widget.backgroundUrl, false, this@WidgetViewOfflineAction)
                }
            } else if (widget.backgroundDrawable != 0) {
                binding.widget.placeholder.placeholderView.visibility = View.INVISIBLE
                binding.widget.widgetSudokuImage.setImageResource(widget.backgroundDrawable)
            }
        }

        // Posting defers the call until after layout, so the sizes recorded in onMeasure are
        // available.
        this@WidgetViewOfflineAction.post { showMeasurement(widget) }
    }

    override fun onLoadWidget() {
        super.onLoadWidget()

        if (!downloadRunning.get()) {
            // Passes false so that a background refresh never opens the browser.
            downloadWidget(false)
        }
    }

    override fun onReloadWidget() {
        Timber.v("WidgetViewOfflineAction (${widget.name}) -> onReloadWidget")

        // Same image logic as in bindWidget, but with no edit-mode check.
        if (widget.backgroundUrl.isNotEmpty()) {
            CoroutineScope(Dispatchers.Main).launch {
                imageUtil.loadImageFromCache(binding.widget.widgetSudokuImage, widget.backgroundUrl, true, this@WidgetViewOfflineAction)
            }
        } else if (widget.backgroundDrawable != 0) {
            binding.widget.placeholder.placeholderView.visibility = View.INVISIBLE
            binding.widget.widgetSudokuImage.setImageResource(widget.backgroundDrawable)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // getSize reads only the size part of the spec, whatever its mode.
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * When index.html is missing, it downloads and then opens the page if the network is up, or
     * otherwise hides the progress bar and shows a snackbar. When the file exists, it opens right
     * away. If a download is already running, the progress bar stays visible until that download
     * clears it.
     */
    private fun onWidgetClicked(widget: DashboardWidget, view: View) {
        binding.widget.progressBar.visibility = View.VISIBLE
        if (!dashboardPathExists()) {
            Timber.wtf("WidgetViewOfflineAction (${widget.name}) -> the file does not exist")
            if (isNetworkAvailable()) {
                if (!downloadRunning.get()) {
                    downloadWidget(true)
                }
            } else {
                binding.widget.progressBar.visibility = View.GONE

                Snackbar.make(this, R.string.no_internet_connection_no_function, Snackbar.LENGTH_LONG)
                    .show()
            }
        } else {
            openDashboardFile()
        }
    }

    private fun showMeasurement(widget: DashboardWidget) {
        onPostLayout()

        Timber.v("WidgetViewOfflineAction (${widget.name}) -> onMeasure POST: w=$measuredWidth, h=$measuredHeight")
        // The overlay is shown when either the app-wide developer mode or the stored preference is
        // on.
        if (APAWlApp.isDeveloperMode() || preferencesHelper.isDeveloperMode()) {
            findViewById<FrameLayout>(R.id.measurement).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_measurement).text = context.getString(R.string.dashboard_measurement, measuredWidth, measuredHeight)
        }
    }

    private suspend fun downloadWidgetFile(openWhenFinished: Boolean) {
        Timber.v("WidgetViewOfflineAction (${widget.name}) -> downloadFile:$widgetUrl")
        val dirPath = widgetDirPath ?: return
        val url = widgetUrl ?: return

        // Reorganising the folder runs even when the download did not finish, so a partial earlier
        // extraction can still be flattened.
        val finished = downloadHelper.downloadAndUnzipToDestination(dirPath, url)
        moveDownloadedFiles(dirPath)
        if (finished) {
            Timber.v("WidgetViewOfflineAction (${widget.name}) -> downloadFile:$widgetUrl, finished")
            if (openWhenFinished) {
                openDashboardFile()
            }
        } else {
            Timber.wtf("WidgetViewOfflineAction (${widget.name}) -> downloadFile:$widgetUrl, NOT finished")
        }
        // The progress bar is hidden and the flag cleared whether or not the download finished.
        binding.widget.progressBar.visibility = View.GONE
        downloadRunning.set(false)
    }

    /**
     * Sometime we just can unzip the file in a wrong folder structure
     * We expect that all files are just inside a folder.
     * Or we have a folder inside the folder, which holds all the files
     *
     * This method moves all files into one root folder.
     */
    private fun moveDownloadedFiles(dirPath: String) {
        val parentFolder = File(fileUtil.downloadDir, dirPath)
        val filesInDir = parentFolder.listFiles()
        // Nothing is moved when index.html is already in the widget folder. A missing folder gives
        // null here, which also enters the branch and then finds no subfolder.
        if (filesInDir?.any { it.name == "index.html" } != true) {
            // Takes the last direct subfolder that contains index.html; for example,
            // "widgets/x/site/index.html" means the files of "site" move up into "widgets/x".
            val folderWithFiles = filesInDir?.lastOrNull {
                it.isDirectory && it.listFiles()?.any { it.name == "index.html" } == true
            }

            if (folderWithFiles != null) {
                val targetDirPath = parentFolder.absolutePath
                // renameTo results are ignored, so a file that fails to move stays in the
                // subfolder.
                folderWithFiles.listFiles()?.forEachIndexed { _, file ->
                    file.renameTo(File("$targetDirPath/${file.name}"))
                }
            } else {
                Timber.d("WidgetViewOfflineAction (${widget.name}) -> Problem with the downloaded dashboard. There is no index.html file inside the downloaded data.")
            }

            // Deleting a directory only succeeds when it is empty, so the subfolder remains if any
            // file failed to move.
            folderWithFiles?.delete()
        }
    }

    private fun downloadWidget(openWhenFinished: Boolean) {
        Timber.v("WidgetViewOfflineAction (${widget.name}) -> downloadWidget ($widgetUrl)")

        // isValidUrl also returns false for a null URL, so nothing starts and the flag stays
        // false.
        if (URLUtil.isValidUrl(widgetUrl)) {
            downloadRunning.set(true)
            binding.widget.progressBar.visibility = View.VISIBLE
            CoroutineScope(Dispatchers.Main).launch {
                // An existing page goes through the cache-age check, which may skip the download;
                // a missing page is always downloaded after a HEAD request.
                if (dashboardPathExists()) {
                    checkCacheAndDownload(openWhenFinished)
                } else {
                    checkLastModifiedAndDownload(openWhenFinished)
                }
            }
        } else {
            Timber.wtf("WidgetViewOfflineAction (${widget.name}) -> downloadWidget: url not valid ($widgetUrl)")
        }
    }

    private suspend fun checkLastModifiedAndDownload(openWhenFinished: Boolean) {
        val url = widgetUrl ?: return

        val lastModified = downloadHelper.getLastModifiedViaHttpHeader(url)
        // A result of 0 is treated as no header value and is not stored.
        if (lastModified != 0L) {
            dataManager.databaseHelper.saveLastModified(url, lastModified)
        }

        Timber.v("WidgetViewOfflineAction (${widget.name}) -> headRequest lastModified =" + Date(lastModified) + ", url: $url")
        // The download happens whatever Last-Modified value was returned.
        downloadWidgetFile(openWhenFinished)
    }

    private suspend fun checkCacheAndDownload(openWhenFinished: Boolean) {
        val url = widgetUrl ?: return
        // The cached entry records when the last HEAD request for this URL was made.
        val cacheObject = dataManager.databaseHelper.getCacheObjectFromUrl(url)
        if (cacheObject == null) {
            Timber.wtf("WidgetViewOfflineAction (${widget.name}) -> getCacheImageFromImageUrl: no cacheImage-Entry: just load image with headRequest)")
            checkLastModifiedAndDownload(openWhenFinished)
        } else {
            Timber.v("WidgetViewOfflineAction (${widget.name}) -> getCacheObjectFromUrl: $cacheObject")

            // An entry older than one day triggers a new HEAD request and a download. Otherwise
            // the download is skipped, and the progress bar and flag are reset here because
            // downloadWidgetFile is never reached.
            if (dateUtil.isMoreThanOneDayAgo(cacheObject.lastHeadRequest)) {
                Timber.v("WidgetViewOfflineAction (${widget.name}) -> isMoreThan24HoursAgo: ($url)")
                checkLastModifiedAndDownload(openWhenFinished)
            } else {
                Timber.v("WidgetViewOfflineAction (${widget.name}) -> NOT moreThan24HoursAgo -> do not download ($url)")
                binding.widget.progressBar.visibility = View.GONE
                downloadRunning.set(false)
            }
        }
    }

    /**
     * Checks for the index.html inside the widget folder, not just for the folder itself.
     */
    private fun dashboardPathExists() = getDashboardPath().exists()

    private fun openDashboardFile() {
        // Opens the local file path in the in-app browser, then hides the progress bar and tracks
        // the open with the widget URL and name.
        urlHelper.openFileInInAppBrowser(binding.widget.widgetSudokuImage.context, getDashboardPath().absolutePath, true)
        binding.widget.progressBar.visibility = View.GONE
        urlHelper.trackDashboardWidgetOpenLink(widgetUrl, widget.name)
    }

    private fun getDashboardPath(): File {
        // For example, downloadDir/widgets/x/index.html.
        return File(fileUtil.downloadDir, widgetDirPath + File.separator + "index.html")
    }

    override fun onImageReady(view: ImageView) {
        Timber.v("WidgetViewOfflineAction (${widget.name}) -> onImageLoaded")
        // The placeholder is hidden once the image is shown.
        binding.widget.placeholder.placeholderView.visibility = View.INVISIBLE
    }

    override fun onImageFailed(view: ImageView) {
        Timber.wtf("WidgetViewOfflineAction (${widget.name}) -> onImageLoadFailed")
        // On failure the placeholder is made visible again, covering any state left by an earlier
        // successful load.
        binding.widget.placeholder.placeholderView.visibility = View.VISIBLE
    }
}
