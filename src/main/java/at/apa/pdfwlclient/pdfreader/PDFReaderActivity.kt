/*
 * Hosts the paged PDF e-paper reader: it opens an issue, turns its sub-issues into one flat page
 * list, shows that list through the PDF library's layout view and reacts to the view's page, tap,
 * zoom and render callbacks. Work such as loading the issue, updating pages after downloads,
 * handling taps and drawing overlays goes to the injected presenter, which reports back through
 * the PDFReaderView methods implemented here. The current left page index, the flat page list and
 * the per-sub-issue page positions are shared by navigation, statistics, crash keys, ad web views
 * and download prioritising. The reader starts on the first connectivity callback after onCreate,
 * and the page list exists only after onIssueInitialized; until then most helpers do nothing
 * because the list is empty.
 */
package at.apa.pdfwlclient.pdfreader

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.api.PDFAdPage
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.pdfreader.pdfreadernavigation.PDFReaderNavigationView
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.pdfwlclient.ui.audio.player.shared.ObsaLorMinifiedView
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceType
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.radaee.pdf.Document
import com.radaee.pdf.Global
import com.radaee.pdf.SuperDoc
import com.radaee.util.RadaeePluginCallback
import com.radaee.view.GLPage
import com.radaee.view.ILayoutView
import app.helpers.AdHelper
import app.ui.binding.EreaderPdfBinding
import app.db.DataManager
import app.issue.IssueLoaderController
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import pdf.reader.presenter.PdfReaderPresenter
import pdf.reader.presenter.PDFReaderView
import app.stats.StatsWrapperDefault
import app.stats.StatsWrapperIssue
import app.stats.StatsManager
import app.stats.TimedArticlesInPDF
import app.stats.TimedStatsWrapperIssue
import app.support.DeviceHelper
import app.support.DownloadStorage
import app.support.CrashReporter
import app.support.SettingsBinding
import app.support.UrlHelper
import app.support.ViewHelper
import app.support.formatPagePosition
import app.support.createSnackbarFromResource
import app.support.createSnackbarFromText
import app.support.addBackPressedCallback
import app.support.setMargins
import app.support.logVerbose
import timber.log.Timber
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

class PDFReaderActivity : BaseActivity(),
    ILayoutView.PDFLayoutListener, PDFReaderNavigationView.NavigationCallback, PDFReaderView {

    @Inject
    lateinit var pdfReaderPresenter: PdfReaderPresenter

    @Inject
    lateinit var fileUtil: DownloadStorage

    @Inject
    lateinit var deviceHelper: DeviceHelper

    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var assetsHelper: AssetsHelper

    @Inject
    lateinit var issueDownloadManager: IssueLoaderController

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var viewUtil: ViewHelper

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var firebaseUtil: CrashReporter

    /**
     * Set once in onCreate from the intent extra and used as the issue key for logging,
     * statistics, presenter calls and crash keys.
     */
    private lateinit var mIssueId: String
    /**
     * Toggled from the options menu; when true the presenter is asked to draw and handle taps in
     * pure e-paper mode, and the article reader tooltip is suppressed.
     */
    private var mPureEPaperEnabled: Boolean = false
    /**
     * Guards initPdfReader so that repeated connectivity callbacks start the reader once per
     * activity instance.
     */
    private var mReaderStarted: Boolean = false
    /**
     * Ad page descriptions from onIssueInitialized, matched to pages by pageIndex when ad web
     * views are created or their callback is triggered.
     */
    private var mAdPages: List<PDFAdPage>? = null
    /**
     * Ad web views keyed by the page index they overlay; a missing key means the ad for that page
     * has not been created yet, and recycleAdWebViews empties the map.
     */
    private val mAdWebViews: ConcurrentHashMap<Int, WebView> = ConcurrentHashMap<Int, WebView>()
    private var mIssue: Issue? = null
    /**
     * Id of the page to show or last shown; it survives recreation through the saved state and is
     * turned into mCurrentIndex in onIssueInitialized.
     */
    private var mPageId: String? = null
    /**
     * Position counted among non-ad pages only, taken from the intent; it is used once in
     * onPDFRenderedAndInitialized and then reset to 0.
     */
    private var mDeepLinkPagePosition: Int = 0
    /**
     * Index into mPageList of the single or left page on screen; in two-page layouts the right
     * page is mCurrentIndex + 1, and only when the index is above 0, so index 0 always stands
     * alone.
     */
    private var mCurrentIndex: Int = 0
    /**
     * Set after the first rendered page so that onPDFRenderedAndInitialized runs only once.
     */
    private var mIsRendered: Boolean = false
    /**
     * Keeps repeated download failures from stacking more than one timeout dialog.
     */
    private var mTimeoutDialogShown: Boolean = false
    private var mDoc: Document? = null
    private var mSheetExpanded: Boolean = false
    /**
     * Last seen orientation, so onConfigurationChanged reacts only to real orientation changes and
     * not to other configuration changes.
     */
    private var mLastOrientation: Int = 0
    private var mBottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Holds only the most recently scheduled tooltip task; onDestroy cancels that one.
     */
    private var mPageTimerTask: TimerTask? = null
    private lateinit var binding: EreaderPdfBinding
    /**
     * All pages of all sub-issues in display order, built in onIssueInitialized; the PDF view's
     * page numbers index straight into this list.
     */
    private var mPageList: List<Page> = emptyList()
    /**
     * Maps a page id to its 1-based position inside its own sub-issue; for example sub-issues of 3
     * and 2 pages give positions 1, 2, 3, 1, 2.
     */
    private var mPagePositionMap: MutableMap<String?, Int> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before injection and before any binding view is touched further
        // down.
        binding = EreaderPdfBinding.inflate(getLayoutInflater())
        val root = binding.root
        setContentView(root)
        activityComponent.inject(this)

        // The loading view stays visible until the first page change or the initial render hides
        // it.
        binding.loadingView.visibility = View.VISIBLE
        mReaderStarted = false
        mLastOrientation = getResources().getConfiguration().orientation

        if (preferencesHelper.isKeepScreenOnEnabled()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        // The issue id is a required extra; createIntent always sets it, and a missing one makes
        // the cast to a non-null String fail.
        mIssueId = getIntent().getStringExtra("BUNDLE_ISSUE_ID") as String
        // A saved page id from an earlier instance wins over the page id from the intent, so
        // recreation returns to the last shown page.
        mPageId = savedInstanceState?.getString("mPageId") ?: getIntent().getStringExtra("BUNDLE_PAGE_ID")
        mDeepLinkPagePosition = getIntent().getIntExtra("BUNDLE_PAGE_POSITION", 0)
        Timber.v("PDF ($mIssueId) -> onCreate -> issue=$mIssueId, mPageId=$mPageId, deepLinkPagePosition=$mDeepLinkPagePosition, isWidthOptimized=${isWidthOptimized()}, isPortraitMode=${isPortraitMode()}")
        updateCrashlyticsKeys()

        // Page buttons and navigation stay hidden until onIssueInitialized and
        // updateNavigationButtons decide their visibility.
        binding.prevButtonInclude.ereaderPdfLayoutPreviousPage.visibility = View.GONE
        binding.nextButtonInclude.ereaderPdfLayoutNextPage.visibility = View.GONE
        binding.navigationInclude.navigationView.visibility = View.INVISIBLE
        setSupportActionBar(binding.toolbarInclude.toolbar)
        val supportActionBar = getSupportActionBar()
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setDisplayShowHomeEnabled(true)
            supportActionBar.setDisplayShowTitleEnabled(false)
        }

        // back press resets the zoom first, if the page is zoomed
        addBackPressedCallback { tryResetZoom() }
    }

    /**
     * The reader is initialised on the first connectivity callback, whatever its values are;
     * mReaderStarted makes later callbacks skip this.
     */
    override fun onInternetConnectionChanged(internet: Boolean, serverReachable: Boolean) {
        super.onInternetConnectionChanged(internet, serverReachable)
        if (!mReaderStarted) {
            mReaderStarted = true
            initPdfReader()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        Timber.v("PDF ($mIssueId) -> onCreateOptionsMenu")
        getMenuInflater().inflate(R.menu.menu_ereaderpdf, menu)
        return true
    }

    /**
     * Called again after each invalidateOptionsMenu, for example after the issue is initialised or
     * pure e-paper mode changes.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        Timber.v("PDF ($mIssueId) -> onPrepareOptionsMenu")
        viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_pureepaper), assetsHelper.isPureEPaperModeAvailable())
        // The audio item is hidden first and only shown later by the coroutine, once the local
        // article count for the issue is known to be above 0 and audio is enabled.
        viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_audioreader), false)
        val issue = mIssue
        // The coroutine updates the menu item after this method has returned, so the item can
        // appear shortly after the menu is shown.
        if (issue != null) lifecycleScope.launch {
            val articleCount = dataManager.localRepository.countArticles(issue.id)
            val showMenuItem = assetsHelper.isAudioEnabled() && articleCount > 0
            viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_audioreader), showMenuItem)
        }
        // The icon shows the action the next tap will take: the media-off icon while pure mode is
        // on, the media-on icon while it is off.
        if (assetsHelper.isPureEPaperModeAvailable()) {
            menu.findItem(R.id.menu_pureepaper).setIcon(
                if (mPureEPaperEnabled) R.drawable.ic_icon_media_off else R.drawable.ic_icon_media_on
            )
        }

        // Debug items appear either when an issue is loaded in a debug build or whenever debug
        // mode is enabled in the preferences, even before an issue is loaded.
        if ((mIssue != null && APAWlApp.isDebugBuild()) || preferencesHelper.isDebugModeEnabled()) {
            viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_showxml_all), true)
            viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_showxml_page), true)
            viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_test_tooltip), true)
        } else {
            viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_showxml_all), false)
            viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_showxml_page), false)
            viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_test_tooltip), false)
        }

        viewUtil.tintMenuIcons(this, menu, R.color.toolbar_icon_tint)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()
        if (id == android.R.id.home) {
            finish()
            return true
        } else if (id == R.id.menu_pureepaper) {
            changePureEPaperMode()
            return true
        } else if (id == R.id.menu_audioreader) {
            // When mIssue is still null this check is false, so the audio playlist path is tried
            // anyway.
            if (mIssue != null && !mIssue!!.isFullyDownloaded) {
                showMessageRes(R.string.audio_tts_articlereader_issue_notloadedyet)
            } else {
                // The playlist starts at the first news item of the current page; an empty id
                // means no article was found.
                var newsItemId = ""
                val page = mPageList.getOrNull(mCurrentIndex)
                if (page != null && page.newsItemList.isNotEmpty()) {
                    newsItemId = page.newsItemList[0].id
                }

                // In two-page layouts the right page (index + 1, only when index is above 0) is
                // tried when the left page has no news items.
                if (newsItemId.isBlank() && isTwoPageLayout()) {
                    if (mCurrentIndex > 0 && mCurrentIndex + 1 < mPageList.size) {
                        val page2 = mPageList.getOrNull(mCurrentIndex + 1)
                        if (page2 != null && page2.newsItemList.isNotEmpty()) {
                            newsItemId = page2.newsItemList[0].id
                        }
                    }
                }
                if (!newsItemId.isBlank()) {
                    AudioTTSPlaylistActivity.launch(this, AudioTTSPlaylistActivity.TTSType.PdfReader, mIssueId, newsItemId = newsItemId)
                } else {
                    showMessageRes(R.string.audio_tts_pdfreader_page_noarticle)
                }
            }
            return true
        } else if (id == R.id.menu_content) {
            // Tapping the content item toggles the navigation bottom sheet between expanded and
            // collapsed.
            if (mBottomSheetBehavior != null && mBottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                mBottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                mBottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
            return true
        } else if (id == R.id.menu_test_tooltip) {
            val fragment = UserGuidanceBottomSheetFragment.create(UserGuidanceType.USERGUIDANCE_SHOW_ARTICLEREADER)
            fragment.showIfNotShown(supportFragmentManager, "PDFReaderActivity")
            return true
        } else if (id == R.id.menu_showxml_all) {
            // Shows the files of the current left page, plus the right page when two pages are on
            // screen.
            if (mPageList.isNotEmpty()) {
                val pageleft = mPageList[mCurrentIndex]
                var pageright: Page? = null
                if (isTwoPageLayout() && mCurrentIndex > 0 && mCurrentIndex + 1 < mPageList.size) {
                    pageright = mPageList[mCurrentIndex + 1]
                }
                fileUtil.showMatchingFilesDialog(this, fileUtil.getPagePath(pageleft), pageleft, pageright)
            }
            return true
        } else if (id == R.id.menu_showxml_page) {
            if (mPageList.isNotEmpty()) {
                val pageleft = mPageList[mCurrentIndex]
                // Builds the path of the left page's XML file inside that page's folder.
                val fileName = fileUtil.getPagePath(pageleft) + File.separator + pageleft.pageXml
                fileUtil.showMatchingFilesDialog(this, fileName, null, null)
            }
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    public override fun onResume() {
        // The PDF view is resumed before the superclass, mirroring onPause where it is paused
        // first.
        binding.pdfView.onResume()
        super.onResume()
        Timber.v("PDF ($mIssueId) -> onResume")
        setMinifiedPlayerVisible(false)
        setupMinifiedPlayer(binding.minifiedPlayerContainer, { sharedMinifiedView -> showMinifiedPlayer(sharedMinifiedView) }, { hideMinifiedPlayer() })
        // The PDF library is initialised again on every resume; mDoc is taken from the view only
        // when this activity holds none.
        initPdfLibrary()
        if (mDoc == null) {
            mDoc = binding.pdfView.PDFGetDoc()
        }
        statsManager.trackEvent(StatsWrapperDefault(StatsEvent.EPaperViewer))
        // Starts or continues timed page statistics for the pages on screen; onPause sends the
        // matching call with false.
        trackTimedPageEvents(true)
    }

    override fun onPause() {
        binding.pdfView.onPause()
        super.onPause()
        Timber.v("PDF ($mIssueId) -> onPause")
        trackTimedPageEvents(false)
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Timber.v("PDF ($mIssueId) -> onRestoreInstanceState")
        // Restores the PDF view's scroll position; the page id is restored separately in onCreate.
        binding.pdfView.BundleRestorePos(savedInstanceState)
    }

    public override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        Timber.v("PDF ($mIssueId) -> onSaveInstanceState")
        binding.pdfView.BundleSavePos(savedInstanceState)
        // Saved so onCreate can prefer it over the intent's page id after recreation.
        savedInstanceState.putString("mPageId", mPageId)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Timber.v("PDF ($mIssueId) -> " + "onConfigurationChanged: isPortraitMode=" + isPortraitMode() + ", isWidthOptimized=" + isWidthOptimized() + ", newConfig=" + newConfig)

        val orientation = newConfig.orientation
        // Only a changed orientation matters here: the navigation view adapts, the page buttons
        // are recomputed for the new layout and ad web views are dropped, since their positions
        // were computed for the old layout.
        if (mLastOrientation != orientation) {
            mLastOrientation = orientation
            binding.navigationInclude.navigationView.onOrientationChanged()

            updateNavigationButtons()
            recycleAdWebViews()
        }
    }

    override fun onDestroy() {
        Timber.v("PDF ($mIssueId) -> onDestroy")
        // Cancels the last scheduled tooltip task so it does not run against a finishing activity.
        if (mPageTimerTask != null) {
            mPageTimerTask!!.cancel()
            mPageTimerTask = null
        }
        // The presenter is detached before the document is closed below.
        pdfReaderPresenter.detachView()
        firebaseUtil.resetPDFReaderCustomKeys()
        recycleAdWebViews()
        RadaeePluginCallback.getInstance().willCloseReader()

        // the document is closed in its own scope, since the lifecycle scope is cancelled here
        val supervisorJob: Job = SupervisorJob()
        val scope = CoroutineScope(supervisorJob + Dispatchers.Main)

        // Closes the view first, then the document, then clears the library's temporary files, all
        // on the main thread.
        scope.launch {
            binding.pdfView.PDFClose()
            mDoc?.Close()
            mDoc = null
            Global.RemoveTmp()
            withContext(Dispatchers.IO) {
                delay(0)
            }
        }
        super.onDestroy()
    }

    override fun OnPDFOpen3D(path: String) {
    }

    /**
     * Links inside the PDF open in the in-app browser.
     */
    override fun OnPDFOpenURI(uri: String) {
        Timber.v("PDF ($mIssueId) -> OnPDFOpenURI: uri=$uri")
        urlHelper.openInternalUrlInInAppBrowser(this, uri, false)
    }

    override fun OnPDFOpenJS(js: String) {
    }

    override fun OnPDFOpenRendition(path: String?) {
    }

    override fun OnPDFOpenSound(paras: IntArray, path: String) {
    }

    override fun OnPDFOpenMovie(path: String) {
    }

    override fun OnPDFOpenAttachment(path: String) {
    }

    override fun OnPDFPageDisplayed(canvas: Canvas, vpage: ILayoutView.IVPage) {
        Timber.v("PDF ($mIssueId) -> OnPDFPageDisplayed")
    }

    override fun OnPDFPageModified(pageno: Int) {
        Timber.v("PDF ($mIssueId) -> OnPDFPageModified:$pageno")
    }

    /**
     * Only the first rendered page triggers the initial positioning and the plugin's didShowReader
     * notification.
     */
    override fun OnPDFPageRendered(vpage: ILayoutView.IVPage) {
        Timber.v("PDF ($mIssueId) -> OnPDFPageRendered vPage=${vpage.GetPageNo()}")
        if (!mIsRendered) {
            onPDFRenderedAndInitialized()
            RadaeePluginCallback.getInstance().didShowReader()
            mIsRendered = true
        }
    }

    override fun OnPDFSearchFinished(found: Boolean) {
    }

    override fun OnPDFSelectEnd(text: String) {
    }

    override fun OnPDFBlankTapped(pageno: Int) {
    }

    override fun OnPDFPageChanged(pageNo: Int) {
    }

    /**
     * Receives the left and right page numbers after each page turn; a right page number of -1
     * means only one page is shown.
     */
    override fun OnPDFPageChanged(pageNoLeft: Int, pageNoRight: Int) {
        Timber.v("PDF ($mIssueId) -> OnPDFPageChanged: pageNoLeft=$pageNoLeft, pageNoRight=$pageNoRight")
        // Page numbers from the view are indexes into mPageList, so the new left page becomes the
        // current index.
        mCurrentIndex = pageNoLeft
        updateNavigationButtons()
        if (mPageList.isNotEmpty()) {
            val currentPageLeft = mPageList.getOrNull(pageNoLeft)
            var currentPageRight: Page? = null
            // The right page is used only outside portrait mode, where the view can show two
            // pages.
            if (!deviceHelper.isPortrait() && pageNoRight != -1) {
                currentPageRight = mPageList[pageNoRight]
            }
            if (currentPageLeft != null) {
                Timber.v("PDF ($mIssueId) -> OnPDFPageChanged -> currentPageLeft: ${currentPageLeft.number}/${currentPageLeft.id}")

                // Zoom is locked while an ad page is shown and unlocked for every other page.
                binding.pdfView.setZoomLock(currentPageLeft.isMPSAdPage)
                if (currentPageLeft.isMPSAdPage) {
                    var pdfAd : PDFAdPage?  = null
                    var webView : WebView? = null

                    if (mAdPages != null) {
                        // An ad page with the SCORE_MEDIA provider gets its load callback run in
                        // its existing web view each time the page becomes visible.
                        pdfAd = mAdPages!!.firstOrNull { it.pageIndex == mCurrentIndex }
                        if (pdfAd != null && pdfAd.providerId == "SCORE_MEDIA") {
                            Timber.v("PDF ($mIssueId) -> OnPDFPageChanged -> currentPageLeft: ${currentPageLeft.number}/${currentPageLeft.id}, trigger SCORE_MEDIA callback")
                            webView = mAdWebViews[mCurrentIndex]
                            webView?.loadUrl("javascript:doLoadCallback()")
                        }
                    }

                }
                // Stores the left page as the last read page of its own issue, which is the page's
                // owning issue id and may differ from mIssueId.
                preferencesHelper.saveLastReadPage("PDF", currentPageLeft.owningIssueId, currentPageLeft.id)

                // The presenter updates the page asynchronously; the document is cast to SuperDoc,
                // so mDoc must hold one here.
                lifecycleScope.launch {
                    pdfReaderPresenter.updatePage(mIssueId, currentPageLeft.id, mDoc as SuperDoc, binding.pdfView, mPageList, pageNoLeft, isSubIssueFirstPage(currentPageLeft.id), mCurrentIndex)
                }

                // Keeping the page id lets onSaveInstanceState and recreation return to this page.
                mPageId = currentPageLeft.id

            }
            if (currentPageRight != null) {
                Timber.v("PDF ($mIssueId) -> OnPDFPageChanged -> currentPageRight: ${currentPageRight.number}/${currentPageRight.id}")

                lifecycleScope.launch {
                    pdfReaderPresenter.updatePage(mIssueId, currentPageRight.id, mDoc as SuperDoc, binding.pdfView, mPageList, pageNoRight, isSubIssueFirstPage(currentPageRight.id), mCurrentIndex)
                }

            }
            // Download prioritising is skipped for the first page.
            if (pageNoLeft != 0) {
                preloadPages(pageNoLeft)
            }
            updateCrashlyticsKeys()
            // Order matters: the present event is logged, then the timed events are restarted for
            // the new pages, then the tooltip timer is scheduled for this page.
            analyseAndLogPageEvents2(mCurrentIndex)
            trackTimedPageEvents(true)
            schedulePageTimer()
        }
        // The first page change also ends the loading state if it is still shown.
        if (binding.loadingView.isShown) {
            Timber.v("PDF ($mIssueId) -> OnPDFPageChanged -> hide mLoadingView")
            binding.loadingView.visibility = View.GONE
            hideProgress()
        }
    }

    /**
     * True for the first page of any sub-issue; for sub-issues of 3 and 2 pages this holds for
     * flat indexes 0 and 3. Unknown ids give false.
     */
    private fun isSubIssueFirstPage(pageID: String): Boolean {
       return  mPagePositionMap[pageID] == 1
    }

    /**
     * Launcher for the article reader, whose result can move the PDF view to another page.
     */
    private val activityResultLauncher2: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
            result: ActivityResult -> onDownloadActivityResult(result)
    }

    /**
     * Handles the result of the article reader opened from openArticleReader.
     */
    private fun onDownloadActivityResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            // A missing page id becomes an empty string, which skips the move below.
            mPageId = result.data?.getStringExtra("BUNDLE_PAGE_ID") ?: ""
            Timber.v("PDF ($mIssueId) -> onActivityResult, move to page: $mPageId")
            if (!TextUtils.isEmpty(mPageId)) {

                // When the article reader returns to the page already on screen, the present event
                // is logged again, since no page change callback will follow.
                if (mPageList.isNotEmpty() && mPageList[mCurrentIndex].id == mPageId) {
                    analyseAndLogPageEvents2(mCurrentIndex)
                }

                // The jump runs only for issues with sub-issues; getIndexOfPage gives -1 for an id
                // that is not in the list.
                val subIssuelist = mIssue?.subIssueList
                if (mIssue != null && subIssuelist != null && subIssuelist.isNotEmpty()) {
                    binding.pdfView.PDFGotoPage(getIndexOfPage(mPageId!!))
                }
            }
            val message = result.data?.getStringExtra("BUNDLE_MESSAGE") ?: ""
            if (!TextUtils.isEmpty(message)) {
                createSnackbarFromText(message).show()
            }
        }
        // Runs for every result code, not only RESULT_OK.
        hideProgress()
    }

    companion object {
        /**
         * Builds the intent this activity reads in onCreate; the page id may be null, and the
         * position counts non-ad pages.
         */
        fun createIntent(activity: Activity, issueId: String, pageId: String?, pagePosition: Int): Intent {
            val intent = Intent(activity, PDFReaderActivity::class.java)
            val bundle = Bundle()
            bundle.putString("BUNDLE_ISSUE_ID", issueId)
            bundle.putString("BUNDLE_PAGE_ID", pageId)
            bundle.putInt("BUNDLE_PAGE_POSITION", pagePosition)
            intent.putExtras(bundle)
            return intent
        }

        /** The index of the page the reader shows (for PageTimerTask). */
        fun getCurrentIndex(activity: PDFReaderActivity): Int = activity.mCurrentIndex

        /** Shows the article reader tooltip on the reader's UI thread (for PageTimerTask). */
        fun triggerArticleReaderToolTip(activity: PDFReaderActivity) =
            activity.runOnUiThread { activity.showArticleReaderToolTip() }

        /** The id of the issue the reader shows (for AdLinkWebViewClient). */
        fun getIssueId(activity: PDFReaderActivity): String = activity.mIssueId
    }

    /**
     * Shows one timeout dialog at a time; the flag is cleared again when the dialog is dismissed.
     */
    override fun onPDFDownloadFailed() {
        Timber.v("PDF ($mIssueId) -> onPDFDownloadFailed")
        if (!mTimeoutDialogShown) {
            val builder = AlertDialog.Builder(
                this, R.style.AppCompatAlertDialogStyle
            )
                .setTitle(R.string.pdf_viewer_timeout_dialog_title)
                .setMessage(R.string.pdf_viewer_timeout_dialog_text)
                .setPositiveButton(R.string.ok) { d, _ -> dismissDialog(d) }
            builder.setOnDismissListener { onTimeoutDialogDismissed(it) }
            builder.create().show()

            mTimeoutDialogShown = true
        }
    }

    private fun onTimeoutDialogDismissed(dialogInterface: DialogInterface) {
        mTimeoutDialogShown = false
    }

    /**
     * Used as the OK handler of the licence dialog, so confirming it closes the reader.
     */
    private fun onNoLicenceDialogDismissed(dialogInterface: DialogInterface, i: Int) {
        finish()
    }

    private fun dismissDialog(dlg: DialogInterface) {
        dlg.dismiss()
    }

    /**
     * invalidateOptionsMenu makes onPrepareOptionsMenu swap the toolbar icon for the new mode.
     */
    private fun changePureEPaperMode() {
        mPureEPaperEnabled = !mPureEPaperEnabled
        Timber.v("PDF ($mIssueId) -> changePureEPaperMode -> isPureEPaperEnabled=$mPureEPaperEnabled")
        invalidateOptionsMenu()
        createSnackbarFromResource(
            if (mPureEPaperEnabled) R.string.pdf_viewer_snackbar_epaper_puremode_on else R.string.pdf_viewer_snackbar_epaper_puremode_off
        ).show()
    }

    /**
     * While the minified audio player is visible the reader's layout gets a bottom margin of the
     * overlay height, so the player does not cover the pages; hiding removes the player views and
     * sets the margin back to 0.
     */
    private fun setMinifiedPlayerVisible(visible: Boolean) {
        if (visible) {
            binding.pdfCoordinatorlayout.setMargins(
                bottom = resources.getDimension(R.dimen.audioplayer_bottomoverlay_height)
            )
        } else {
            binding.minifiedPlayerContainer.removeAllViews()
            binding.pdfCoordinatorlayout.setMargins(
                bottom = 0.toFloat()
            )
        }
    }

    private fun hideMinifiedPlayer() {
        setMinifiedPlayerVisible(false)
    }

    private fun showMinifiedPlayer(it: ObsaLorMinifiedView) {
        setMinifiedPlayerVisible(true)
    }

    /**
     * Initialises the PDF library with the licence serial, background colour and a debug flag that
     * is on in debug builds or debug mode, and returns whether the licence is active.
     */
    private fun initPdfLibrary(): Boolean {
        Timber.i("PDF ($mIssueId) -> initPDFLibrary")
        Global.Init(
            this,
            assetsHelper.getPdfLicenseSerial(),
            ContextCompat.getColor(this, R.color.ereader_viewer_background),
            APAWlApp.isDebugBuild() || preferencesHelper.isDebugModeEnabled()
        )
        return Global.licenceActive
    }

    /**
     * Runs once per activity instance from onInternetConnectionChanged.
     */
    private fun initPdfReader() {
        Timber.v("PDF ($mIssueId) -> initPDFReader")

        val licenceActive = initPdfLibrary()
        // Without an active licence no issue is loaded; the dialog's OK button finishes the
        // activity.
        if (!licenceActive) {
            Timber.wtf("PDF ($mIssueId) -> licenceIsActive not active")

            val builder = AlertDialog.Builder(
                this, R.style.AppCompatAlertDialogStyle
            )

                .setMessage(getString(R.string.pdf_viewer_no_licence))
                .setPositiveButton(R.string.ok)
                { dialog, i ->
                    onNoLicenceDialogDismissed(dialog, i)

                }

            val alert = builder.create()
            alert.show()

        } else {
            Timber.v("PDF ($mIssueId) -> licenceIsActive active")

            // The presenter gets this activity as its view and the issue id before any load is
            // started.
            pdfReaderPresenter.attachView(this)
            pdfReaderPresenter.setIssueId(mIssueId)

            // Page buttons only move the PDF view; the resulting page change arrives through
            // OnPDFPageChanged.
            binding.nextButtonInclude.ereaderPdfLayoutNextPage.setOnClickListener(object : SettingsBinding(200) {
                override fun onDebouncedClick(v: View?) {
                    binding.pdfView.vGotoNextPage()
                }
            })

            binding.prevButtonInclude.ereaderPdfLayoutPreviousPage.setOnClickListener(object : SettingsBinding(200) {
                override fun onDebouncedClick(v: View?) {
                    binding.pdfView.vGotoPreviousPage()

                }
            })

            // The gesture guidance is shown at most once: the preference is cleared before the
            // sheet is shown.
            if(preferencesHelper.shouldShowPdfGestureGuidance()) {
                preferencesHelper.setShowPdfGestureGuidance(false)
                val fragment = UserGuidanceBottomSheetFragment.create(UserGuidanceType.USERGUIDANCE_SHOW_PDFREADER_GESTURES)
                fragment.showIfNotShown(supportFragmentManager, "PDFReaderActivity")
            }

            RadaeePluginCallback.getInstance().willShowReader()
            // The issue is loaded in the lifecycle scope; onIssueInitialized, further down, is
            // where the page list is built and the document is opened.
            lifecycleScope.launch {
               pdfReaderPresenter.loadIssue(mIssueId)
            }

        }
    }


    override fun isPortraitMode(): Boolean {
        return deviceHelper.isPortrait()
    }

    /**
     * Tablets without two-page mode are always width optimized; tablets with two-page mode and
     * phones follow the preference, whose default comes from the assets.
     */
    override fun isWidthOptimized(): Boolean {
        val widthOptimizedPreference = preferencesHelper.isWidthOptimizedEnabled(assetsHelper.getDefaultWidthOptimized())
        val isTablet = deviceHelper.isTablet()
        return isTablet && !assetsHelper.isTwoPageModeAvailable() ||
            widthOptimizedPreference && isTablet && assetsHelper.isTwoPageModeAvailable() ||
            widthOptimizedPreference && !isTablet
    }

    /**
     * Page buttons are shown unless they are hidden by configuration or the navigation sheet is
     * expanded; at the first or last spread the matching button is hidden.
     */
    private fun updateNavigationButtons() {
        val isVisible = if (!assetsHelper.arePageButtonsHidden() && !mSheetExpanded) true else false

        if (mCurrentIndex == 0) {
            setViewVisible(binding.prevButtonInclude.ereaderPdfLayoutPreviousPage, false)
        } else {
            setViewVisible(binding.prevButtonInclude.ereaderPdfLayoutPreviousPage, isVisible)
        }

        // Finds the index at which no next page exists. With 10 pages in two-page layout, index 8
        // shows pages 8 and 9, so the last index is 8; otherwise it is 9. In single-page layout it
        // is always size - 1.
        val restSize = if (isTwoPageLayout()) (if ((mCurrentIndex + 2) == mPageList.size) mPageList.size - 2 else mPageList.size - 1) else mPageList.size - 1

        if (mCurrentIndex == restSize) {
            setViewVisible(binding.nextButtonInclude.ereaderPdfLayoutNextPage, false)
        } else {
            setViewVisible(binding.nextButtonInclude.ereaderPdfLayoutNextPage, isVisible)
        }
    }

    /**
     * Linear search by id; returns the first match or -1 when the id is not in the list.
     */
    private fun getIndexOfPage(pageId: String): Int {
        var index = 0
        for (page in mPageList) {
            if (page.id == pageId) {
                return index
            }
            ++index
        }
        return -1
    }

    /**
     * Maps the view's page numbers to pages; numbers at or above the list size are logged and
     * skipped, so the result can be shorter than the input.
     */
    private fun getPagesForNumbers(pageNumbers: IntArray): MutableList<Page> {
        val currentPages: MutableList<Page> = mutableListOf<Page>()
        for (pageNumber in pageNumbers) {

            if (pageNumber >= mPageList.size) {
                Timber.wtf("PDF ($mIssueId) -> getCurrentPages would throw IndexOutOfBoundsException for pageNumber $pageNumber")
            } else {
                currentPages.add(mPageList[pageNumber])
            }
        }
        return currentPages
    }

    override fun OnPDFAnnotTapped(pageno: Int, annotation: com.radaee.pdf.Page.Annotation?) {
        Timber.v("PDF ($mIssueId) -> OnPDFAnnotTapped:$pageno")
        if (annotation != null) {
            RadaeePluginCallback.getInstance().onAnnotTapped(annotation)
        }
    }

    /**
     * Blank taps go to the presenter together with the tapped pages, the tap position, the view
     * size and the issue's local article count.
     */
    override fun OnPDFBlankTapped(pageNo: Int, pageNumbers: IntArray, x: Float, y: Float, width: Int, height: Int, annotationURI: String?) {
        Timber.v("PDF ($mIssueId) -> OnPDFBlankTapped pageNo=$pageNo, pageNumbers=${pageNumbers.contentToString()}, x=$x, y=$y, width=$width, height=$height, annotationURI=$annotationURI")

        // The progress shown here is hidden again in onDownloadActivityResult or when the first
        // page change ends the loading state.
        showProgress()


        // Nothing is handed on before the issue is loaded; the progress has already been shown.
        val mIssue = mIssue
        if (mIssue != null) {
            lifecycleScope.launch {
                val articleCount = dataManager.localRepository.countArticles(mIssue.id)
                // True when a two-page spread is shown and the tap hit its right page; for example
                // page numbers [3, 4] with pageNo 4 give true.
                val isInKiosk = isTwoPageLayout() && pageNo > 0 && (pageNumbers.size == 2) && pageNumbers[1] == pageNo
                pdfReaderPresenter.handleBlankTap(mIssueId, getPagesForNumbers(pageNumbers), isInKiosk , x, y, width, height, mPureEPaperEnabled, articleCount.toInt(), annotationURI  )
                RadaeePluginCallback.getInstance().onBlankTapped(pageNo)
            }
        }
    }

    override fun OnPDFDoubleTapped(pageNo: Int, x: Float, y: Float): Boolean {
        Timber.v("PDF ($mIssueId) -> OnPDFDoubleTapped")
        RadaeePluginCallback.getInstance().onDoubleTapped(pageNo, x, y)
        // Zooms around the tap; returning true reports the double tap as handled.
        binding.pdfView.zoomOnDoubleClick(x, y)
        return true
    }

    override fun OnPDFLongPressed(pageNo: Int, x: Float, y: Float) {
        Timber.v("PDF ($mIssueId) -> OnPDFLongPressed")
        RadaeePluginCallback.getInstance().onLongPressed(pageNo, x, y)
    }


    /**
     * Jumps to a flat page index from the navigation view; this only happens for issues with
     * sub-issues, and the sheet is collapsed only when asked.
     */
    override fun selectPage(page: Int, dismissBottomSheet: Boolean) {
        Timber.v("PDF ($mIssueId) -> selectPage index: $page")
        mIssue?.let { issue ->
            if (!issue.subIssueList.isNullOrEmpty()) {
                binding.pdfView.PDFGotoPage(page)
                if (dismissBottomSheet) {
                    mBottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
        }
    }

    /**
     * Opened through the launcher so that the returned page id and message reach
     * onDownloadActivityResult.
     */
    override fun openArticleReader(issueId: String, newsItemId: String?) {
        Timber.v("PDF ($issueId) -> openArticleReader with newsItemId: $newsItemId")
        val intent = ArticleReaderActivity.createIntent(this, issueId, newsItemId, false, false)
        activityResultLauncher2.launch(intent)
    }

    override fun close() {
        Timber.v("PDF ($mIssueId) -> close")
        finish()
    }

    /**
     * The loading view is hidden one second later on the main thread.
     */
    override fun hideSplashScreen() {
        Handler(Looper.getMainLooper()).postDelayed({
            binding.loadingView.visibility = View.GONE
        }, 1000L)
    }

    override fun setLoadingProgress(percent: Float) {
        Timber.v("PDF ($mIssueId) -> setLoadingProgress: $percent")
        // At 100 percent or more the bar is hidden and the issue is marked fully downloaded, which
        // the audio menu check and the crash keys read.
        if (percent >= 100f) {
            binding.pdfProgressBar.visibility = View.GONE
            mIssue?.apply {
                isFullyDownloaded = true
            }
        } else {
            if (binding.pdfProgressBar.visibility != View.VISIBLE) {
                binding.pdfProgressBar.visibility = View.VISIBLE
            }
            // The percentage is cut to an integer and multiplied by 10, so 42.7 percent sets the
            // progress to 420.
            binding.pdfProgressBar.setAnimatedProgress(percent.toInt() * 10)
        }
    }

    /**
     * Runs once after the first render and moves the view to the start page: the deep link
     * position first, otherwise a restored index, otherwise page 0.
     */
    private fun onPDFRenderedAndInitialized() {
        Timber.i("PDF ($mIssueId) -> onPDFRenderedAndInitialized")
        // The deep link position counts non-ad pages and must lie between 1 and their count minus
        // 1, so first() below always finds a page.
        if (mDeepLinkPagePosition > 0 && mDeepLinkPagePosition < mPageList.filter { !it.isMPSAdPage }.size) {
            // Turns the non-ad position into a flat index; with pages [P0, Ad, P1, P2] and
            // position 2 the non-ad list is [P0, P1, P2], P2 is picked and its flat index 3 is
            // used.
            mCurrentIndex = getIndexOfPage( mPageList.filter { !it.isMPSAdPage }.drop(mDeepLinkPagePosition).first().id )
            val calculatedPosition = mCurrentIndex
            Timber.v("PDF ($mIssueId) -> PDFGotoPage deepLinkPagePosition=$mDeepLinkPagePosition, mCurrentIndex=$mCurrentIndex, calculatedDeepLinkPosition=$calculatedPosition")
            binding.pdfView.PDFGotoPage(mCurrentIndex)
            // Reset so the deep link is applied only once.
            mDeepLinkPagePosition = 0
        } else if (mCurrentIndex != 0) {
            Timber.i("PDF ($mIssueId) -> PDFGotoPage mPageId=$mPageId, mCurrentIndex=$mCurrentIndex")
            binding.pdfView.PDFGotoPage(mCurrentIndex)
        }
        // Page 0 produces no page change callback, so its statistics, last read page and the end
        // of loading are handled here.
        if (mCurrentIndex == 0) {
            analyseAndLogPageEvents2(mCurrentIndex)
            trackTimedPageEvents(true)
            if (mPageList.isNotEmpty()) {
                preferencesHelper.saveLastReadPage("PDF", mIssueId, mPageList[mCurrentIndex].id)
            }

            binding.loadingView.visibility = View.GONE
            hideProgress()
        }
    }

    /**
     * Called when a page's download is ready; the presenter refreshes that page in the open
     * document.
     */
    override fun notifyPageDownload(pageId: String) {

        val pageIndex = getIndexOfPage(pageId)

        Timber.v("PDF ($mIssueId) -> IssueEvent -> PageReady notifyPageDownload: pageId=$pageId, pageIndex=$pageIndex")
        // Index 0 and unknown ids (index -1) are skipped, as is any call before a document exists.
        if (pageIndex > 0 && mDoc != null) {
            lifecycleScope.launch {
                pdfReaderPresenter.updatePage(mIssueId, pageId, mDoc as SuperDoc, binding.pdfView, mPageList, pageIndex, isSubIssueFirstPage(pageId), mCurrentIndex)
            }
        }
    }

    /**
     * Two pages are shown side by side only in landscape when width optimisation is off.
     */
    private fun isTwoPageLayout(): Boolean {
        return !isWidthOptimized() && deviceHelper.isLandscape()
    }

    /**
     * The presenter draws addons over the rendered pages, getting the pure e-paper flag and the
     * pages behind the view's page numbers.
     */
    override fun drawAddonsOnPdf(canvas: Canvas, pageNumbers: IntArray, x: Float, y: Float, viewWidth: Int, viewHeight: Int, pdfWidth: Int, pdfHeight: Int) {
        pdfReaderPresenter.drawAddons(canvas, x, y, viewWidth, viewHeight, pdfWidth, pdfHeight, mPureEPaperEnabled, getPagesForNumbers(pageNumbers))
    }

    override fun drawBlocksOnPdf(canvas: Canvas, pageNumbers: IntArray, x: Float, y: Float, viewWidth: Int, viewHeight: Int, pdfWidth: Int, pdfHeight: Int) {
        pdfReaderPresenter.drawBlocks(canvas, x, y, viewWidth, viewHeight, pdfWidth, pdfHeight, getPagesForNumbers(pageNumbers))
    }

    override fun initMPSAd(glPage: GLPage?) {
        initMPSAds(glPage)
    }

    /**
     * Creates an ad web view for a page the PDF view reports, once per page index, and only when
     * an ad is configured for that index.
     */
    private fun initMPSAds(glPage: GLPage?) {
        // The first entry of the screen size is used as the application width for ad positioning.
        val applicationWidth = viewUtil.getScreenSize(this)[0]
        if (glPage != null) {

            val pageIndex = glPage.GetPageNo()
            var adPage: PDFAdPage? = null

            if (mAdPages != null) {
                adPage = mAdPages!!
                    .firstOrNull { page1: PDFAdPage -> page1.pageIndex == pageIndex }

                // add a web view if this page has an ad that is not shown yet
                if (adPage != null && mAdWebViews[pageIndex] == null) {
                    val finalAdPage = adPage
                    // The web view is created on the UI thread, since this callback may come from
                    // another thread.
                    runOnUiThread {
                        createAdWebView(pageIndex, finalAdPage, glPage, applicationWidth)
                    }
                }
            }
        }
    }

    /**
     * Builds the web view that overlays an ad page, positions it over the page and starts loading
     * the ad URL.
     */
    private fun createAdWebView(pageIndex: Int, adPage: PDFAdPage, glPage: GLPage, applicationWidth: Int) {
        Timber.v("PDF ($mIssueId) -> PDFAds -> initWebViewAd for $pageIndex, pdfAd=$adPage")

        val pageViewClient = AdLinkWebViewClient(this, adPage)

        val adPageView = PDFAdWebView(this)
        // The view id is the ad's page index.
        adPageView.id = adPage.pageIndex
        adPageView.visibility = View.VISIBLE
        adPageView.setWebViewClient(pageViewClient)

        // Shifts the view by the page's left edge minus the width of the pages before the current
        // one; with width 1080, mCurrentIndex 2 and a page left of 2160 the shift is 0.
        val pagePositionX = glPage.GetLeft() - mCurrentIndex * applicationWidth
        Timber.v("PDF ($mIssueId) -> PDFAds -> initWebViewAd for $pageIndex, mCurrentIndex=$mCurrentIndex: positionX=$pagePositionX")
        adPageView.translationX = pagePositionX.toFloat()

        if (adPage.providerId == "GOOGLE") {
            AdHelper.registerWebView(adPageView)
        }
        // Inserted at child index 1 of the PDF view.
        binding.pdfView.addView(adPageView, 1)

        // the parent of the ad view is a RelativeLayout
        val webViewLayoutParam = adPageView.layoutParams as RelativeLayout.LayoutParams
        webViewLayoutParam.topMargin = glPage.GetTop()
        webViewLayoutParam.bottomMargin = glPage.GetTop()

        // If the screen is wider than the page the margin is the difference, e.g. 1080 - 900 =
        // 180; otherwise it is twice the page's offset from its own slot.
        val rightMargin =
            (if (applicationWidth > glPage.GetWidth()) applicationWidth - glPage.GetWidth() else (glPage.GetLeft() - pageIndex * applicationWidth) * 2)
        webViewLayoutParam.rightMargin = rightMargin
        Timber.v("PDF ($mIssueId) -> PDFAds -> initWebViewAd for $pageIndex: applicationWidth=$applicationWidth, marginRight=$rightMargin, adPage.GetWidth()=" + glPage.GetWidth() + ", rightMargin=" + rightMargin + ", adPage=" + glPage)

        // Loading is posted so it runs after the view has been attached and laid out.
        adPageView.post {
            adPageView.loadUrl(
                adPage.url
            )
        }
        // Stored under the ad's page index so initMPSAds does not create a second view for that
        // page.
        mAdWebViews[adPage.pageIndex] = adPageView
    }

    /**
     * A tap on an ad page is passed on as a click to that page's ad web view, if one exists.
     */
    override fun onMPSAdPageTapped(pageNo: Int, x: Float, y: Float) {
        Timber.v("PDF ($mIssueId) -> onMPSAdPageTapped pageNo=$pageNo, x=$x, y=$y")
        (mAdWebViews[pageNo] as PDFAdWebView?)?.triggerClick(x, y)
    }

    /**
     * Called with an application width by the view; each ad view is shifted to its page's left
     * edge minus that width.
     */
    override fun drawMPSAdLayers(applicationWidth: Int) {
        for ((pageIndex, view) in mAdWebViews) {
            // move the ad web views along with their PDF pages
            val glPage = binding.pdfView.getGLPageForPosition(pageIndex)
            if (glPage != null) {
                val pagePositionX = glPage.GetLeft() - applicationWidth
                view.translationX = pagePositionX.toFloat()
            }
        }
    }

    /**
     * Each ad web view is emptied, removed from the PDF view and destroyed, then the map is
     * cleared, so initMPSAds can create fresh views later.
     */
    private fun recycleAdWebViews() {
        for ((key, value) in mAdWebViews) {
            Timber.v("PDF -> PDFAds -> recycleWebView, position=$key, webView=$value")
            value.loadDataWithBaseURL("", "<HTML><BODY></BODY></HTML>", "text/html", "utf-8", "")
            binding.pdfView.removeView(value)
            value.removeAllViews()
            value.destroy()
        }
        mAdWebViews.clear()
    }

    /**
     * Schedules the tooltip check 2 seconds after a page change on a new Timer; the captured index
     * is compared with the current one on the UI thread.
     */
    private fun schedulePageTimer() {
        val pageIndex = mCurrentIndex
        val pageTimerTask = object : TimerTask() {
            override fun run() {
                // the tooltip is only shown if the reader is still on the same page
                runOnUiThread {
                    if (pageIndex == mCurrentIndex) {
                        showArticleReaderToolTip()
                    }
                }
            }
        }
        mPageTimerTask = pageTimerTask
        Timer().schedule(pageTimerTask, 2000)
    }

    /**
     * When the given page is not complete, asks the download manager to prioritise it and up to
     * three incomplete neighbours on each side.
     */
    private fun preloadPages(index: Int) {
        if (index >= 0 && index < mPageList.size && !mPageList[index].isComplete) {
            Timber.v("PDF ($mIssueId) -> resortPageDownload with index $index")

            // The list mixes sub-issue ids and page ids: first the page's sub-issue id and its own
            // id, then for each neighbour its sub-issue id (once) and its page id.
            val subIssueIds: MutableList<String?> = ArrayList()
            subIssueIds.add(mPageList[index].subIssueId)
            subIssueIds.add(mPageList[index].id)

            // neighbouring pages: one, two and three pages away, each first to the right, then to the left
            for (offset in intArrayOf(1, -1, 2, -2, 3, -3)) {
                val neighbourIndex = index + offset
                if (neighbourIndex >= 0 && neighbourIndex < mPageList.size) {
                    val neighbourPage = mPageList.getOrNull(neighbourIndex)
                    if (neighbourPage != null && !neighbourPage.isComplete) {
                        addSubIssueId(neighbourIndex, subIssueIds)
                        subIssueIds.add(neighbourPage.id)
                    }
                }
            }

            if (subIssueIds.isNotEmpty()) {
                // The list always holds at least the two entries added above, so this call always
                // runs once this branch is entered.
                issueDownloadManager.prioritizeDownload(mIssue!!.id, subIssueIds)
            }
        }
    }

    /**
     * Adds a sub-issue id only if it is not in the list yet, so pages of the same sub-issue do not
     * repeat it.
     */
    private fun addSubIssueId(index: Int, subIssueIds: MutableList<String?>) {
        if (!subIssueIds.contains(mPageList[index].subIssueId)) {
            subIssueIds.add(mPageList[index].subIssueId)
        }
    }

    /**
     * Only an issue that is not fully downloaded has its download resumed.
     */
    private fun resumeDownloadForIssue(issue: Issue) {
        if (!issue.isFullyDownloaded) {
            Timber.v("PDF ($mIssueId) -> resumeDownloadForIssue")
            issueDownloadManager.resumeDownload(issue.id)
        }
    }

    private fun setViewVisible(v: View, visible: Boolean) {
        if (visible) {
            v.visibility = View.VISIBLE
        } else {
            v.visibility = View.GONE
        }
    }

    /**
     * Sets up the navigation view with the loaded issue and binds the bottom sheet behaviour that
     * drives the darkening overlay and the page buttons.
     */
    private fun initNavigationGallery() {
        Timber.v("PDF ($mIssueId) -> initNavigationGallery")

        val issue = mIssue
        if (issue != null) {
            binding.navigationInclude.navigationView.setup(issue, this)
        }

        mBottomSheetBehavior = BottomSheetBehavior.from(binding.navigationInclude.navigationView)
        mBottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // The darkening view fades with the sheet's slide offset.
            override fun onSlide(bottomSheet: View, f: Float) {
                binding.darkeningView.alpha = f
                binding.darkeningView.visibility = View.VISIBLE
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                Timber.v("PDF ($mIssueId) -> Navigation onStateChanged newState=$newState")
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // The navigation list is scrolled only when the sheet opens from closed; its
                    // position counts non-ad pages, so index 5 with one ad page before it becomes
                    // 4.
                    if (!mSheetExpanded) {
                        val countADPages = mPageList.take(mCurrentIndex).count { it.isMPSAdPage }
                        binding.navigationInclude.navigationView.scrollToPage(mIssueId, mCurrentIndex - countADPages)
                    }

                    mSheetExpanded = true
                    // An open sheet hides the page buttons, and closing it shows them again.
                    updateNavigationButtons()
                    binding.darkeningView.visibility = View.VISIBLE
                    statsManager.trackEvent(StatsWrapperIssue(StatsEvent.EPaperViewerOpenPageNavigation, mIssueId))
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mSheetExpanded = false
                    updateNavigationButtons()
                    binding.darkeningView.visibility = View.GONE
                }
            }
        })
        // Tapping the darkened area closes the sheet.
        binding.darkeningView.setOnClickListener {
            mBottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Logs one present event for the pages now on screen: an ad page event for an ad page,
     * otherwise a PDF page event with the right page in two-page layouts.
     */
    private fun analyseAndLogPageEvents2(currentIndex: Int) {
        if (mPageList.isNotEmpty()) {

            val leftPage = mPageList.getOrNull(currentIndex)
            var rightPage: Page? = null

            if (leftPage != null && leftPage.isMPSAdPage) {
                Timber.v("PDF ($mIssueId) -> analyseAndLogPageEvents (PresentAdPage) for leftPage=${leftPage.id} ")
                statsManager.trackEvent(
                    StatsWrapperIssue(
                        StatsEvent.PresentAdPage,
                        mIssueId,
                        leftPageId = leftPage.id
                    )
                )
            } else {

                // The right page is index + 1 only in two-page layouts, above index 0 and inside
                // the list.
                if (isTwoPageLayout() && currentIndex > 0 && currentIndex + 1 < mPageList.size) {

                    rightPage = mPageList[currentIndex + 1]
                }
                Timber.v("PDF ($mIssueId) -> analyseAndLogPageEvents (PresentPDFPage) for leftPage=${leftPage?.id} and rightPage=${rightPage?.id}")
                statsManager.trackEvent(
                    StatsWrapperIssue(
                        StatsEvent.PresentPDFPage,
                        mIssueId,
                        leftPageId = leftPage?.id,
                        rightPageId = rightPage?.id,
                        doublePage = rightPage != null
                    )
                )
            }
        }
    }

    /**
     * Sends the timed page event and the timed article event for the pages on screen; true starts
     * or updates the timing, false is used on pause.
     */
    private fun trackTimedPageEvents(triggerStartUpdate: Boolean) {
        if (mPageList.isNotEmpty()) {
            val currentPageLeft = mPageList[mCurrentIndex]
            var triggerStartUpdate = triggerStartUpdate
            // Timing is never started or updated for an ad page, whatever the caller passed.
            if (currentPageLeft.isMPSAdPage) triggerStartUpdate = false


            val leftPageNumber: String? = currentPageLeft.id


            var rightPageNumber: String? = null
            var leftPageId = mCurrentIndex

            // Reuses the two-page rule: a right page exists only above index 0 and when index + 1
            // is in the list.
            if (isTwoPageLayout() && (leftPageId > 0)) {
                leftPageId++
                if (leftPageId < mPageList.size) {
                    rightPageNumber = mPageList[leftPageId].id
                }
            }

            // Positions come from mPagePositionMap, so each page is reported by its place within
            // its sub-issue; an unknown id or a missing right page gives null.
            val pagePositionInPDF = mPagePositionMap[leftPageNumber]?.let { formatPagePosition(it) }
            val pagePositionInPDFRight = mPagePositionMap[rightPageNumber]?.let { formatPagePosition(it) }


            Timber.v(
                "PDF ($mIssueId) -> sendOldAndAddNewTimedEvent %s for pages %s (position: %s) and %s (position: %s)",
                StatsEvent.TimedPresentPDFPage,
                leftPageNumber,
                pagePositionInPDF,
                rightPageNumber,
                pagePositionInPDFRight
            )
            statsManager.trackTimedEvent(
                TimedStatsWrapperIssue(
                    StatsEvent.TimedPresentPDFPage,
                    mIssueId,
                    leftPageId = leftPageNumber,
                    rightPageId = rightPageNumber,
                    pagePositionInPDF = pagePositionInPDF,
                    pagePositionInPDFRight = pagePositionInPDFRight,
                    hasRightPage = rightPageNumber != null
                ),
                triggerStartUpdate
            )


            // TimedPresentArticleInPDF
            val articlePageNewsItemList = ArrayList<NewsItem>()
            articlePageNewsItemList.addAll(currentPageLeft.newsItemList)

            // in two page mode the newsItems of the right page are added as well
            if (rightPageNumber != null) {
                articlePageNewsItemList.addAll(mPageList[mCurrentIndex + 1].newsItemList)
            }

            // converting to an array with TimedArticlesInPDF objects
            val articleStatsWrapperList = ArrayList<TimedArticlesInPDF>()
            val articlePageNewsItemDeduplicatedList = HashSet<String?>()
            // newsItems are deduplicated by their id
            val newsItemList =
                articlePageNewsItemList.mapNotNull { if (articlePageNewsItemDeduplicatedList.add(it.id)) it else null }
            for (newsItem in newsItemList) {
                val textChars = newsItem.textChars
                val positionInPDF = mPagePositionMap[newsItem.pageId]?.let { formatPagePosition(it) }


                // newsItems without textChars or page position are not tracked
                if (textChars != null && positionInPDF != null) {
                    articleStatsWrapperList.add(TimedArticlesInPDF(newsItem, textChars.toInt(), positionInPDF))
                }
            }

            // The article event is sent only when at least one news item has both text characters
            // and a page position.
            if (!articleStatsWrapperList.isEmpty()) {
                statsManager.trackTimedEvent(
                    TimedStatsWrapperIssue(
                        StatsEvent.TimedPresentArticleInPDF,
                        mIssueId,
                        visibleNewsItems = articleStatsWrapperList,
                        hasRightPage = rightPageNumber != null
                    ),
                    triggerStartUpdate
                )
            } else {
                Timber.logVerbose("Stats -> TimedPresentArticleInPDF - there are no newsItems where textChars != null. Not tracking TimedPresentArticleInPDF")

            }
        } else {
            Timber.wtf("PDF ($mIssueId) -> sendOldAndAddNewTimedEvent -> mPageList is null or empty")
        }
    }

    /**
     * Resets zoom for the back-press callback; the result tells whether the zoom was reset.
     */
    private fun tryResetZoom() : Boolean{
        if(binding.pdfView.isCurrentlyZoomed()) {
            // A double-click zoom at 0, 0 is used to leave the zoomed state.
            binding.pdfView.zoomOnDoubleClick(0f, 0f)
            return true
        }
        return false
    }

    override fun OnPDFZoomStart() {
        Timber.v("PDF ($mIssueId) -> OnPDFZoomStart")
    }

    override fun OnPDFZoomEnd() {
        Timber.v("PDF ($mIssueId) -> OnPDFZoomEnd")
    }

    /**
     * Replaces the page with the delivered page's id in a new list instead of changing the current
     * list in place.
     */
    override fun updatePageAfterDownload(deliveredPage: Page) {
        Timber.v("PDF ($mIssueId) -> updatePageAfterDownload for pageId=${deliveredPage.id}")
        val updatedPageList = ArrayList<Page>(mPageList.size)
        for (page in mPageList) updatedPageList.add(if (page.id == deliveredPage.id) deliveredPage else page)
        mPageList = updatedPageList
    }

    /**
     * Receives the loaded issue and its ad pages, builds the flat page list and position map,
     * chooses the start index and opens the document in the PDF view.
     */
    override fun onIssueInitialized(issue: Issue, pdfAdPages: List<PDFAdPage>?) {
        Timber.i("PDF ($mIssueId) -> onIssueInitialized")

        mAdPages = pdfAdPages

        // The download is resumed before mIssue is set.
        resumeDownloadForIssue(issue)
        mIssue = issue

        val pageIDList = ArrayList<Page>()
        var pos = 0
        // Pages are flattened in sub-issue order; innerPos restarts at 1 for each sub-issue, while
        // pos counts across the whole issue.
        for (subIssue in mIssue!!.subIssueList) {
            var innerPos = 1
            for (page in subIssue.pageList) {

                // Only the very first page of the issue is marked as fully loaded in the reader.
                if(pos == 0) {
                    page.isFullyLoadedInPDFReader = true
                }
                mPagePositionMap[page.id] = innerPos
                ++innerPos
                pageIDList.add(page)
                ++pos
            }
        }

        mPageList = pageIDList
        // The saved or intent page id becomes the start index; an id that is not in the list falls
        // back to index 0.
        if (mPageId != null) {
            mCurrentIndex = getIndexOfPage(mPageId!!)
            if (mCurrentIndex == -1) {
                mCurrentIndex = 0
            }
        }

        updateCrashlyticsKeys()
        // The document is created for the whole flat page count, so the view's page numbers match
        // mPageList indexes.
        mDoc = pdfReaderPresenter.createDocument(issue, mPageList.size)

        // Passing this activity as listener is what routes the view's page, tap and render
        // callbacks to the methods above.
        binding.pdfView.PDFOpen(mDoc, this@PDFReaderActivity)
        initNavigationGallery()

        binding.navigationInclude.navigationView.visibility = View.VISIBLE
        updateNavigationButtons()

        // Lets onPrepareOptionsMenu recheck the audio and debug items now that an issue is loaded.
        invalidateOptionsMenu()
    }

    /**
     * Writes crash report keys for the issue and the pages on screen; without pages it writes "not
     * set" values and a page count of -1.
     */
    private fun updateCrashlyticsKeys() {
        if (mPageList.isNotEmpty()) {
            Timber.v("PDF ($mIssueId) -> setCrashlyticsKeys with initialized issue and mCurrentIndex=$mCurrentIndex")

            val leftPageId = mPageList[mCurrentIndex].id
            val leftPageNumber = mPageList[mCurrentIndex].number ?: "not set"
            val leftPageIsFullyDownloaded = mPageList[mCurrentIndex].isComplete
            var rightPageId: String = "not set"
            var rightPageNumber: String = "not set"
            var rightPageIsFullyDownloaded: Boolean = false

            if (isTwoPageLayout() && mCurrentIndex > 0 && mCurrentIndex + 1 < mPageList.size) {
                rightPageId = mPageList[mCurrentIndex + 1].id
                rightPageNumber = mPageList[mCurrentIndex + 1].number ?: "not set"
                rightPageIsFullyDownloaded = mPageList[mCurrentIndex + 1].isComplete
            }
            firebaseUtil.setPdfReaderCustomKeys(mIssueId, mIssue?.isFullyDownloaded ?: false, mPageList.size, leftPageId, leftPageNumber ,leftPageIsFullyDownloaded, rightPageId, rightPageNumber,  rightPageIsFullyDownloaded,  mCurrentIndex)
        } else {
            Timber.v("PDF ($mIssueId) -> setCrashlyticsKeys WITHOUT initialized issue")

            val notSetValue = "not set"
            firebaseUtil.setPdfReaderCustomKeys(mIssueId, false, -1, notSetValue, notSetValue ,false, notSetValue, notSetValue,  false,  mCurrentIndex)
        }
    }

    /**
     * Shows the article reader hint on the current page when pure mode is off, the hint is not
     * disabled, and the last hint is old enough.
     */
    private fun showArticleReaderToolTip() {

        // 7889238000 ms are about three months
        if (!mPureEPaperEnabled && !preferencesHelper.isArticleReaderTooltipDisabled() &&
            (System.currentTimeMillis() - preferencesHelper.getLastArticleReaderTooltipTime() > 7889238000L)
        ) {
            // The hint is only useful on a page with articles, so pages without news items are
            // skipped.
            val newsItems = mPageList[mCurrentIndex].newsItemList
            if(newsItems.isEmpty()) {
                Timber.v("PDF ($mIssueId) -> showArticleReaderToolTip -> " +  "page has no newsItems")
            } else {
                val pdfTimeStamp = preferencesHelper.getPdfHtmlOpeningDifference()
                Timber.v("PDF ($mIssueId) -> showArticleReaderToolTip " + "differenceBetweenPdfAndHtmlOpenings: " + pdfTimeStamp)
                // The hint is shown only when the stored PDF-to-HTML opening difference is at
                // least 5, and the time is stored first so the waiting period starts again.
                if(pdfTimeStamp >= 5) {
                    preferencesHelper.setLastArticleReaderTooltipTime(System.currentTimeMillis())
                    val fragment = UserGuidanceBottomSheetFragment.create(UserGuidanceType.USERGUIDANCE_SHOW_ARTICLEREADER)
                    fragment.showIfNotShown(supportFragmentManager, "PDFReaderActivity")
                }

            }
        }

    }
}
