/*
 * Shows the articles of one issue as horizontally paged web views and returns the page id of the
 * last article to the caller when it closes. onCreate reads the intent extras, attaches the
 * presenter and web view client, and starts loadIssue3; the presenter later calls
 * showArticleReaderData, which fills the adapter and jumps to the requested article. A snap helper
 * and ScrollListener report each newly centred page to onPageChanged. onPageChanged updates the
 * shared currentNewsItemId, currentPosition and oldPositionOfViewpager, requests nearby sections
 * while the issue is incomplete, and logs stats. The popup menu listener, the drawer and the
 * presenter or web view callbacks all act on the article chosen by currentNewsItemId.
 */
package at.apa.pdfwlclient.ui.articlereader

import android.app.Activity
import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.articlereader.helper.SharingReceiver
import at.apa.pdfwlclient.ui.articlereader.webview.ArticleReaderWebView
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastMinifiedView
import at.apa.pdfwlclient.ui.audio.player.shared.ObsaLorMinifiedView
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSMinifiedView
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceType
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity
import at.apa.pdfwlclient.ui.video.VideoActivity
import at.apa.pdfwlclient.util.articlereader.SynchronousJavascriptInterface
import at.apa.pdfwlclient.whitelabel.R
import app.articlereader.ArticleReaderAdapter
import app.articlereader.ArticleReaderPresenter
import app.articlereader.ArticleReaderView
import app.articlereader.ArticleMenuAction
import app.articlereader2.ArticleWebViewClient
import app.articlereader2.ArticleCallback
import app.ui.binding.ArticleReaderBinding
import articledata.ArticleReaderUIData
import articledata.ArticleReaderItem
import articledata.findItem
import articledata.findNewsItem
import articledata.updateBookmark
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.support.CrashReporter
import app.support.DeviceHelper
import app.support.DownloadStorage
import app.support.ViewHelper
import app.support.addBackPressedCallback
import app.support.setMargins
import app.support.createSnackbarFromResource
import print.PrintHelper
import app.issue.IssueLoaderController
import app.audio3.AudioPlayer
import app.stats.StatsManager
import at.apa.external.statistic.shared.StatsEventData
import app.stats.StatsWrapperIssue
import app.stats.TimedStatsWrapperIssue
import java.util.ArrayList
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Serves as the presenter's view, as the callback target of ArticleWebViewClient and as the drawer
 * callback. The presenter and the client are attached in onCreate, and the drawer is initialised
 * in showArticleReaderData.
 */
class ArticleReaderActivity : BaseActivity(), ArticleReaderView, ArticleCallback, ContentDrawerMenu.Callback {

    /**
     * Used only to tint the toolbar menu icons in onCreateOptionsMenu.
     */
    @Inject
    lateinit var viewUtil: ViewHelper

    @Inject
    lateinit var assetsHelper: AssetsHelper

    @Inject
    lateinit var statsManager: StatsManager

    /**
     * Shown from the popup menu item; onFontSizeChanged also updates its font size label.
     */
    @Inject
    lateinit var popupWindowMenu: ArticleMenuPopup

    /**
     * Initialised once data arrives, toggled from the toolbar and refreshed on every theme change.
     */
    @Inject
    lateinit var contentDrawerMenu: ContentDrawerMenu

    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var deviceHelper: DeviceHelper

    @Inject
    lateinit var fileUtil: DownloadStorage

    @Inject
    lateinit var printHelper: PrintHelper

    /**
     * Attached to this activity in onCreate and given to the adapter, so every page reports to the
     * same client.
     */
    @Inject
    lateinit var articleReaderWebViewClient: ArticleWebViewClient

    /**
     * Runs a script in a web view and returns its result as a string; used for the font size
     * scripts.
     */
    @Inject
    lateinit var synchronousJavascriptInterface: SynchronousJavascriptInterface

    /**
     * startDownload fetches a whole issue, and downloadSections fetches only the listed sections
     * around the current page.
     */
    @Inject
    lateinit var issueDownloadManager: IssueLoaderController

    @Inject
    lateinit var analyticsHelper: AudioPlayer

    /**
     * Receives the reader's custom keys in onCreate and on each page change, and
     * updateCrashlyticsCollection in onDestroy.
     */
    @Inject
    lateinit var firebaseUtil: CrashReporter

    @Inject
    lateinit var articleReaderPresenter: ArticleReaderPresenter

    /**
     * Inflated in onCreate; reading it before that throws, because it is lateinit.
     */
    private lateinit var binding: ArticleReaderBinding
    /**
     * Created in onCreate. It is nullable, so the calls below use ?. and do nothing while it is
     * null.
     */
    private var articleReaderAdapter: ArticleReaderAdapter? = null
    /**
     * Required intent extra; onCreate throws when it is missing.
     */
    private var issueId = ""
    /**
     * Chooses the article that menus, stats and the result refer to. It may start null, in which
     * case showArticleReaderData sets it to the first item, and onPageChanged overwrites it.
     */
    private var currentNewsItemId: String? = null
    /**
     * Stays null until the presenter delivers data, so most handlers do nothing before then.
     */
    private var articleReaderUIData: ArticleReaderUIData? = null
    /**
     * Only forwarded to the popup menu.
     */
    private var isHtmlOnly = false
    /**
     * Adapter position of the centred page. It builds the tag that getCurrentWebView looks up and
     * is the base for scrollToPrevious and scrollToNext.
     */
    private var currentPosition: Int = 0
    /**
     * Position reported by the previous page change; onPageChanged resets that page's web view
     * before overwriting this value.
     */
    private var oldPositionOfViewpager = 0
    /**
     * Forwarded to the popup menu and exposed through isShowEPaperButton.
     */
    private var showEPaperButton = false

    /**
     * Horizontal layout manager built in init; the scroll methods below call scrollToPosition on
     * it directly.
     */
    private val linearLayoutManager: LinearLayoutManager

    init {
        // no extra layout space: only the visible page is laid out
        linearLayoutManager = object : LinearLayoutManager(this, HORIZONTAL, false) {
            // Older single-value hook for the extra space around the visible area, set to zero.
            override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
                return 0
            }

            // Newer hook, where index 0 is the extra space at the start and index 1 at the end.
            // Zeroing both stops pages on either side from being laid out ahead of time.
            override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
                extraLayoutSpace[0] = 0
                extraLayoutSpace[1] = 0
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before any @Inject field is read; the preference check on the next
        // line already reads one.
        activityComponent.inject(this)

        // Read once at creation, so changing the preference takes effect only when the reader is
        // next opened.
        if (preferencesHelper.isDisableScreenLockInReader) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        binding = ArticleReaderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar.toolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setHomeButtonEnabled(true)
        }

        // Throws IllegalStateException when the extra is missing, so callers should build the
        // intent with createIntent.
        issueId = intent.getStringExtra("BUNDLE_ISSUE_ID") ?: throw IllegalStateException("BUNDLE_ISSUE_ID must not be null!")
        // Null means no article was requested; showArticleReaderData then starts at the first
        // item.
        currentNewsItemId = intent.getStringExtra("BUNDLE_NEWSITEM_ID")
        isHtmlOnly = intent.getBooleanExtra("BUNDLE_IS_HTMLONLY", false)
        showEPaperButton = intent.getBooleanExtra("BUNDLE_SHOWEPAPERBUTTON", false)
        Timber.d("ArticleReader (${issueId}) -> onCreate -> currentNewsItemId: $currentNewsItemId, isHtmlOnly=$isHtmlOnly, showEPaperButton=$showEPaperButton")

        // The presenter gets its view before onViewCreated and before loadIssue3, so its callbacks
        // have a target.
        articleReaderPresenter.attach(this)
        // Data has not loaded yet, so this reports false for the download flag and 0 for both
        // positions, with "not set" when no article id was passed.
        firebaseUtil.setArticleReaderCustomKeys(issueId, articleReaderUIData?.issue?.isFullyDownloaded ?: false, currentNewsItemId ?: "not set", currentPosition, oldPositionOfViewpager)
        articleReaderPresenter.onViewCreated(issueId)
        articleReaderWebViewClient.attach(this)

        // All pages share the one web view client and JavaScript interface injected above.
        articleReaderAdapter = ArticleReaderAdapter(issueId, assetsHelper,
                preferencesHelper,
                deviceHelper,
                fileUtil, articleReaderWebViewClient, synchronousJavascriptInterface)

        binding.recyclerView.adapter = articleReaderAdapter
        binding.recyclerView.layoutManager = linearLayoutManager

        // Makes each fling settle on exactly one page, so the list pages like a pager.
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(binding.recyclerView)

        // Mode 0 checks the snapped view on every onScrolled call, so onPageChanged fires as soon
        // as another page becomes centred instead of after scrolling stops.
        val pagerScrollListener = ScrollListener(pagerSnapHelper, 0, { position ->
            onPageChanged(position)
        })
        binding.recyclerView.addOnScrollListener(pagerScrollListener)

        // The flag is cleared before the guidance sheet is shown, so it appears at most once.
        if (preferencesHelper.isUserGuidanceShowHtmlReaderIcons()) {
            preferencesHelper.setUserGuidanceShowHtmlReaderIcons(false)

            val userguidanceFragment = UserGuidanceBottomSheetFragment.Factory.create(UserGuidanceType.USERGUIDANCE_SHOW_ARTICLEREADER_ICONS)
            userguidanceFragment.showIfNotShown(this.supportFragmentManager, TAG)
        }

        // Back is routed through finishWithMessage so the caller receives the current page id;
        // returning true marks the press as handled.
        addBackPressedCallback {
            Timber.d("ArticleReader (${issueId}) -> onBackPressed")
            finishWithMessage()
            true
        }

        // Loading runs in lifecycleScope, so it is cancelled when the activity is destroyed. Its
        // result arrives through showArticleReaderData.
        lifecycleScope.launch {
            articleReaderPresenter.loadIssue3(issueId)
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_articlereader, menu)

        // The tint follows dark mode. applyThemeColors invalidates the options menu, so this runs
        // again after a toggle.
        if (preferencesHelper.isArticleReaderDarkMode()) {
            viewUtil.tintMenuIcons(this,
                    menu, R.color.toolbar_icon_tint_darkmode)
        } else {
            viewUtil.tintMenuIcons(this,
                    menu, R.color.toolbar_icon_tint)
        }

        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("ArticleReader (${issueId}) -> onDestroy")
        // Detaches the presenter side after the activity's own teardown.
        articleReaderPresenter.onDestroy()
        firebaseUtil.updateCrashlyticsCollection()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId
        // Home behaves like back. Every branch still falls through to the super call for its
        // return value.
        if (id == android.R.id.home) {
            finishWithMessage()
        } else if (id == R.id.menu_popupmenu) {
            // The popup needs loaded data and a matching article. The text size is shown as a
            // percent, e.g. 120 becomes "120%".
            articleReaderUIData?.let { articleReaderUIData ->
                findNewsItem(articleReaderUIData, currentNewsItemId)?.let { newsItem ->
                    val attachedViewForPopup = findViewById<View>(R.id.menu_popupmenu)
                    //now show the PopupWindow-Menu

                    popupWindowMenu.show(popupWindowMenuListener, attachedViewForPopup, newsItem, showEPaperButton, isHtmlOnly,
                            preferencesHelper.htmlReaderCurrentTextSize.toString() + '%', preferencesHelper.isArticleReaderDarkMode())
                }
            }
        } else if (id == R.id.menu_content) {
            // The drawer is toggled with the current article id so it can mark that entry; nothing
            // happens before an id is known.
            currentNewsItemId?.let { newsItemId -> contentDrawerMenu.toggleDrawer(newsItemId) }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Timber.d("ArticleReader (${issueId}) -> onConfigurationChanged -> oldPositionOfViewpager=${oldPositionOfViewpager} , newConfig=${newConfig}")
    }

    /**
     * Each resume rebuilds the mini player. The container is emptied and the bottom margin cleared
     * first, then the two callbacks passed to setupMinifiedPlayer add or remove that margin.
     */
    override fun onResume() {
        super.onResume()
        Timber.d("ArticleReader (${issueId}) -> onResume")

        //reset the minified player container by default
        setMinifiedPlayerVisible(false)

        setupMinifiedPlayer(binding.minifiedPlayerContainer, Consumer<ObsaLorMinifiedView> {
            setMinifiedPlayerVisible(true)
        }, {
            setMinifiedPlayerVisible(false)
        })

        // Reapplied on every resume, so a dark mode change made elsewhere shows up.
        applyThemeColors()

        //collect stats data
        statsManager.logEvent(StatsEventData(StatsEvent.ArticleViewer))
        // Logs the current article as presented and reopens its timed event; onPause closes that
        // event with false.
        analyseAndLogPageEvents2()
        sendTimedStats(true)
    }

    override fun onPause() {
        super.onPause()
        Timber.d("ArticleReader (${issueId}) -> onPause")

        // Only the centred page is reset, and only when it is an ArticleReaderWebView.
        val currentWebView = getCurrentWebView()

        if (currentWebView is ArticleReaderWebView) {
            currentWebView.reset()
        }

        sendTimedStats(false)
    }

    /**
     * Returns null when data is not loaded yet or when no item has the current id.
     */
    override fun getCurrentNewsItem(): NewsItem? {
        return articleReaderUIData?.let { articleReaderUIData ->
            return findNewsItem(articleReaderUIData, currentNewsItemId)
        }
    }

    /**
     * Handles the popup menu actions. It also holds setDarkModeToWebViews, which
     * showArticleReaderData calls after loading items.
     */
    private val popupWindowMenuListener = object : ArticleMenuPopup.ArticleMenuListener {
        override fun onMenuAction(menuType: ArticleMenuAction) {
            Timber.d("ArticleReader (${issueId}) -> popupWindowMenuListener -> onMenuItemClick ${menuType.name}")

            when (menuType) {
                // The presenter call runs in a coroutine; the new state comes back through
                // onBookmarkChanged.
                ArticleMenuAction.BOOKMARK -> {
                    lifecycleScope.launch {
                        articleReaderUIData?.let { articleReaderUIData ->
                            findNewsItem(articleReaderUIData, currentNewsItemId)?.let { newsitem ->
                                articleReaderPresenter.setBookmarked(newsitem)
                            }
                        }
                    }
                }
                // findItem returns the list entry with its section, which the presenter needs
                // alongside the issue; the share text then arrives in showShareSheet2.
                ArticleMenuAction.SHARE -> {
                    articleReaderUIData?.let { articleReaderUIData ->
                        findItem(articleReaderUIData, currentNewsItemId)?.let { newsitem ->
                            lifecycleScope.launch {
                                articleReaderPresenter.shareNewsItem(articleReaderUIData.issue, newsitem.item, newsitem.section)
                            }
                        }
                    }
                }
                // Only articles with a page id can open the PDF reader. The reader is then
                // finished, so back does not return here.
                ArticleMenuAction.PDFREADER -> {
                    getCurrentNewsItem()?.let { newsitem ->
                        if (!TextUtils.isEmpty(newsitem.pageId)) {
                            startActivity(PDFReaderActivity.createIntent(this@ArticleReaderActivity, issueId, newsitem.pageId, -1))
                            finish()
                        }
                    }
                }
                // Needs the centred web view, because its title and url go to printing together
                // with the article.
                ArticleMenuAction.PRINT -> {
                    val view = getCurrentWebView()
                    if (view != null) {
                        getCurrentNewsItem()?.let { newsitem -> printHelper.print(this@ArticleReaderActivity, view.title, view.url, newsitem) }
                    }
                }
                // An empty list shows a generic error. An issue that is not fully downloaded shows
                // a wait message, and the return leaves onMenuAction. Otherwise the playlist opens
                // at the current article.
                ArticleMenuAction.TTS -> {
                    if (articleReaderUIData?.items.isNullOrEmpty()) {
                        showMessageRes(R.string.audio_tts_generic_error)
                    } else {
                        articleReaderUIData?.let { articleReaderUIData ->
                            if (articleReaderUIData.issue?.isFullyDownloaded == false) {
                                showMessageRes(R.string.audio_tts_articlereader_issue_notloadedyet)
                                return
                            }
                        }
                        AudioTTSPlaylistActivity.launch(this@ArticleReaderActivity, AudioTTSPlaylistActivity.TTSType.ArticleReader, issueId, newsItemId = currentNewsItemId)
                    }
                }
                // Stores the toggled value first, because everything after it reads the
                // preference: rebinding all items, recolouring the chrome and switching visible
                // pages.
                ArticleMenuAction.DARKMODE -> {
                    val newValue = !preferencesHelper.isArticleReaderDarkMode()
                    preferencesHelper.setArticleReaderDarkMode(newValue)
                    articleReaderAdapter?.notifyDataSetChanged()
                    applyThemeColors()
                    setDarkModeToWebViews()
                }
                // Uses the name from the first sub-issue, so the issue is expected to have at
                // least one.
                ArticleMenuAction.SEARCH -> {
                    articleReaderUIData?.let {
                        SearchActivity.start(this@ArticleReaderActivity, null, issueId, it.issue.subIssueList[0].issueOrMutationName)
                    }
                }
            }
        }

        // Runs the script in every visible web view and saves the size the pages return, e.g. a
        // result of "110" stores 110 and updates the popup label to 110.
        override fun onFontSizeChanged(increase: Boolean) {
            Timber.d("ArticleReader (${issueId}) -> popupWindowMenuListener -> onFontSizeChanged increase=${increase}")
            val script = if (increase) {
                "increaseFontSize()"
            } else {
                "decreaseFontSize()"
            }

            // When several views are visible, the value kept comes from the last one; with no
            // visible views it stays null and nothing is saved.
            var returnString: String? = null
            getWebViews().forEach {
                returnString = synchronousJavascriptInterface.getJSValue(it, script)
            }

            // A null, empty or "undefined" result leaves the stored size and the label unchanged.
            if (returnString != null && returnString!!.isNotEmpty() && returnString != "undefined") {
                Timber.d("ArticleReader (${issueId}) -> FontSize Result: " + returnString!!)
                Integer.parseInt(returnString).let {
                    preferencesHelper.setHtmlReaderCurrentTextSize(it)
                    popupWindowMenu.updateFontSizeText(it)
                }
            }
        }

        // Sets each visible web view's native background and runs setDark() or setLight() in its
        // page, both chosen from the current preference.
        fun setDarkModeToWebViews() {
            val script = if (preferencesHelper.isArticleReaderDarkMode()) {
                "setDark()"
            } else {
                "setLight()"
            }

            Timber.d("ArticleReader (${issueId}) -> setDarkModeToWebViews: " + script)
            getWebViews().forEach {
                if (preferencesHelper.isArticleReaderDarkMode()) {
                    it.setBackgroundColor(this@ArticleReaderActivity.getColor(R.color.articlereader_background_darkmode))
                } else {
                    it.setBackgroundColor(this@ArticleReaderActivity.getColor(R.color.articlereader_background))
                }

                it.loadUrl("javascript:$script")
            }
        }
    }

    /**
     * Keeps sub-issue ids unique in the request list; section ids are appended without this check.
     */
    private fun addIfMissing(value: String?, list: MutableList<String?>) {
        if (!list.contains(value)) {
            list.add(value)
        }
    }

    /**
     * Logs PresentArticle for the current article, or an error log line when no article matches.
     */
    private fun analyseAndLogPageEvents2() {
        getCurrentNewsItem()?.let { newsitem ->
            statsManager.logEvent(StatsWrapperIssue(StatsEvent.PresentArticle, issueId, articleId = newsitem.id))
        } ?: kotlin.run {
            Timber.e("ArticleReader (${issueId}) -> analyseAndLogPageEvents() news item is null")
        }
    }

    /**
     * While a mini player is shown, the root gets a bottom margin equal to the overlay height so
     * the overlay does not cover the content. Hiding removes the player views and the margin.
     */
    private fun setMinifiedPlayerVisible(visible: Boolean) {
        if (visible) {
            binding.articlereaderRoot.setMargins(bottom = resources.getDimension(R.dimen.audioplayer_bottomoverlay_height))
        } else {
            binding.minifiedPlayerContainer.removeAllViews()
            binding.articlereaderRoot.setMargins(bottom = 0.0f)
        }
    }

    /**
     * Picks the light or dark palette for the container, the mini player overlays, the toolbar,
     * the status bar and the navigation icon. It then refreshes the drawer and invalidates the
     * menu so the icons are re-tinted.
     */
    private fun applyThemeColors() {
        val darkMode = preferencesHelper.isArticleReaderDarkMode()
        if (darkMode) {
            binding.articlereaderContainer.setBackgroundColor(getColor(R.color.articlereader_background_darkmode))
            for (view in binding.minifiedPlayerContainer.children) {
                view.findViewById<AudioPodcastMinifiedView>(R.id.audioplayeroverlay)?.setDarkMode(true)
                view.findViewById<AudioTTSMinifiedView>(R.id.ttsplayeroverlay)?.setDarkMode(true)
            }
            binding.toolbar.toolbar.setBackgroundColor(getColor(R.color.toolbar_background_darkmode))
            window.statusBarColor = ContextCompat.getColor(this, R.color.statusbar_background_darkmode)
            // mutate gives the icon its own state, so tinting it does not change other drawables
            // loaded from the same resource.
            binding.toolbar.toolbar.navigationIcon?.mutate()?.let { drawable ->
                drawable.setTint(getColor(R.color.toolbar_icon_tint_darkmode))
                binding.toolbar.toolbar.navigationIcon = drawable
            }
        } else {
            binding.articlereaderContainer.setBackgroundColor(getColor(R.color.articlereader_background))
            for (view in binding.minifiedPlayerContainer.children) {
                view.findViewById<AudioPodcastMinifiedView>(R.id.audioplayeroverlay)?.setDarkMode(false)
                view.findViewById<AudioTTSMinifiedView>(R.id.ttsplayeroverlay)?.setDarkMode(false)
            }
            binding.toolbar.toolbar.setBackgroundColor(getColor(R.color.toolbar_background))
            window.statusBarColor = ContextCompat.getColor(this, R.color.primary_dark)
            binding.toolbar.toolbar.navigationIcon?.mutate()?.let { drawable ->
                drawable.setTint(getColor(R.color.toolbar_icon_tint))
                binding.toolbar.toolbar.navigationIcon = drawable
            }
        }
        contentDrawerMenu.refreshDrawer()
        invalidateOptionsMenu()
    }

    /**
     * collects the ids of incomplete sections around the given position and requests their download
     */
    private fun downloadNeighbours(position: Int) {
        // Collects ids for downloadSections. The current item's sub-issue id goes in first whether
        // or not its section is complete.
        val sectionIds = ArrayList<String?>()
        articleReaderUIData?.items?.get(position)?.section?.subIssueId?.let { sectionIds.add(it) }

        Timber.d("ArticleReader (${issueId}) -> downloadNeighbours position: %s", position)
        // Checks the window at position, +1, -1, +2 and -2. With 10 items and position 0, items 0,
        // 1 and 2 are checked and the negative offsets are skipped.
        val size = articleReaderUIData?.items?.size ?: 0
        val items = articleReaderUIData?.items ?: emptyList()

        if (position < size) {
            val section = items[position].section
            // Only incomplete sections add ids: their sub-issue id at most once, and their own id.
            if (section.isComplete == false) {
                addIfMissing(section.subIssueId, sectionIds)
                sectionIds.add(section.id)
            }
        }
        if (position + 1 < size) {
            val section = items[position + 1].section
            if (section.isComplete == false) {
                addIfMissing(section.subIssueId, sectionIds)
                sectionIds.add(section.id)
            }
        }
        if (position - 1 >= 0) {
            val section = items[position - 1].section
            if (section.isComplete == false) {
                addIfMissing(section.subIssueId, sectionIds)
                sectionIds.add(section.id)
            }
        }
        if (position + 2 < size) {
            val section = items[position + 2].section
            if (section.isComplete == false) {
                addIfMissing(section.subIssueId, sectionIds)
                sectionIds.add(section.id)
            }
        }
        if (position - 2 >= 0) {
            val section = items[position - 2].section
            if (section.isComplete == false) {
                addIfMissing(section.subIssueId, sectionIds)
                sectionIds.add(section.id)
            }
        }

        // Sends the request under the issue id from the loaded data.
        if (sectionIds.isNotEmpty()) {
            articleReaderUIData?.issue?.let { issue ->
                issueDownloadManager.downloadSections(issue.id, sectionIds)
            }
        }
    }

    /**
     * true opens or keeps the timed event for the current article, false closes it. The event
     * carries the page id and the character count, which is 0 when unknown.
     */
    private fun sendTimedStats(isOpenOrActive: Boolean) {
        getCurrentNewsItem()?.let { newsitem ->
            val type = StatsEvent.TimedPresentArticle
            Timber.d("ArticleReader (${issueId}) -> sendOldAndAddNewTimedEventForArticle ${type} for newsItemId ${newsitem.id}")

            val textChars = newsitem.textChars ?: 0
            val sbTitle: String? = articleReaderUIData?.subIssueIdsByPage?.get(newsitem.pageId ?: "")
            statsManager.handleTimedEvent(TimedStatsWrapperIssue(type, issueId, leftPageId = newsitem.pageId, articleId = newsitem.id, articleCharacterCount = textChars), isOpenOrActive)
        } ?: run {
            Timber.w("ArticleReader (${issueId}) -> currentNewsItem is null")
        }
    }

    override fun showArticleReaderData(articleReaderUIData: ArticleReaderUIData) {
        Timber.d("ArticleReader (${issueId}) -> showArticleReaderData")

        // Stored before anything else, because the drawer, the menus and getCurrentNewsItem all
        // read this field.
        this@ArticleReaderActivity.articleReaderUIData = articleReaderUIData
        // With no requested article, the first item becomes current.
        if (currentNewsItemId == null && articleReaderUIData.items.isNotEmpty()) {
            currentNewsItemId = articleReaderUIData.items[0].item.id
        }

        /*
         * init content drawer!
         */
        contentDrawerMenu.initContentDrawer(this, binding.articlereaderDrawer, articleReaderUIData.contentSections, issueId)

        /*
         * download current issue (if not already complete)
         */
        startDownloadForIssue(articleReaderUIData.issue)

        /*
         * load content!
         */
        articleReaderAdapter?.setNewsItems(articleReaderUIData.items)
        // Applies the current mode to the web views that are visible after the items are set.
        popupWindowMenuListener.setDarkModeToWebViews()

        // Reached only with an id. The else branch runs when no id came in and the list is empty,
        // or when an empty id was passed.
        if (!TextUtils.isEmpty(currentNewsItemId)) {
            val newsItemPosition = indexOfNewsItem(articleReaderUIData.items, currentNewsItemId ?: "")
            if (newsItemPosition != -1) {
                // scrollToPosition jumps without animation. RecyclerView then calls onScrolled
                // with zero deltas once the new layout is done, so the scroll listener reports the
                // page to onPageChanged.
                linearLayoutManager.scrollToPosition(newsItemPosition)
            } else {
                Timber.w("ArticleReader (${issueId}) -> newsItem %s not found!", currentNewsItemId)
                createSnackbarFromResource(R.string.deeplink_article_not_found).show()
            }
        } else {
            preferencesHelper.setLastClickedArticle("HTML", issueId, currentNewsItemId)
        }
    }

    override fun scrollToLast() {
        articleReaderUIData?.items?.let {
            // Jumps to the last item without animation.
            linearLayoutManager.scrollToPosition(it.size - 1)
        }
    }

    override fun scrollToTop() {
        linearLayoutManager.scrollToPosition(0)
    }

    override fun scrollToNewsItem(newsItemId: String?) {
        // A null or unknown id leaves the list where it is.
        val position = if (newsItemId != null) {
            indexOfNewsItem(articleReaderUIData?.items ?: emptyList(), newsItemId)
        } else {
            -1
        }

        if (position != -1) {
            linearLayoutManager.scrollToPosition(position)
        }
    }

    /**
     * Jumps to the first item whose owner id matches; nothing happens when none does.
     */
    override fun scrollToOwner(ownerId: String?) {
        articleReaderUIData?.items?.find { it.item.ownerId == ownerId }?.let {
            scrollToNewsItem(it.item.id)
        }
    }

    override fun onNewsItemSelected(id: String) {
        scrollToNewsItem(id)
    }

    override fun closeArticleReader2(message: String?) {
        Timber.d("ArticleReader (${issueId}) -> closeArticleReader(message: ${message})")
        finishWithMessage(message)
    }

    /**
     * At 100 or more the bar is hidden and the in-memory issue is marked fully downloaded. That
     * stops neighbour downloads in onPageChanged and lets TTS start.
     */
    override fun setLoadingProgress2(value: Float) {
        Timber.d("ArticleReader (${issueId}) -> setLoadingProgress(value: ${value})")
        if (value >= 100) {
            binding.progressBar.visibility = View.GONE

            articleReaderUIData?.let { articleReaderUIData ->
                articleReaderUIData.issue.isFullyDownloaded = true
            }
        } else {
            if (binding.progressBar.visibility != View.VISIBLE) {
                binding.progressBar.visibility = View.VISIBLE
            }

            // The value is truncated and scaled by ten, e.g. 42.7 becomes 42 and then 420.
            binding.progressBar.setAnimatedProgress(value.toInt() * 10)
        }
    }

    override fun hideLoadingProgress2() {
        Timber.d("ArticleReader (${issueId}) -> hideLoadingProgress()")
        binding.progressBar.visibility = View.GONE
    }

    /**
     * Updates the loaded list so menus show the new state, then logs the add or delete and shows
     * the matching snackbar.
     */
    override fun onBookmarkChanged(newsItem: NewsItem) {
        Timber.d("ArticleReader (${issueId}) -> setBookmarked(newsItem: ${newsItem})")
        articleReaderUIData?.let { articleReaderUIData ->
            updateBookmark(articleReaderUIData, newsItem)
        }

        if (newsItem.isBookmarked) {
            //collect stats data when user bookmarks
            statsManager.logEvent(StatsWrapperIssue(StatsEvent.ArticleAddBookmark, issueId, articleId = newsItem.id))
            createSnackbarFromResource(R.string.articlereader_snackbar_bookmarks_added).show()
        } else {
            statsManager.logEvent(StatsWrapperIssue(StatsEvent.ArticleDeleteBookmark, issueId, articleId = newsItem.id))
            createSnackbarFromResource(R.string.articlereader_snackbar_bookmarks_removed).show()
        }
    }

    override fun onSectionDownloaded(sectionId: String?) {
        Timber.d("ArticleReader (${issueId}) -> notifySectionDownload(sectionId: ${sectionId})")
        // A null section id is passed on as an empty string.
        articleReaderAdapter?.notifySectionDownload(sectionId ?: "")
    }

    override fun startVideoActivity(addOn: AddOn) {
        Timber.d("ArticleReader (${issueId}) -> startVideoActivity: ${addOn}")
        // Online, only add-ons whose type is "video", in any letter case, open the player; other
        // types do nothing. Offline, a dialog whose OK button does nothing is shown instead.
        if (isInternetConnected) {
            val type = addOn.type
            if (type.equals("video", true)) {
                val extras = Bundle()
                extras.putString("BUNLDE_ADDONID", addOn.addonId)
                extras.putString("BUNDLE_ISSUE_ID", addOn.owningIssueId)

                val intent = Intent(this, VideoActivity::class.java)
                intent.putExtras(extras)
                startActivity(intent)

                getCurrentNewsItem()?.let { newsitem ->
                    //collect stats data for video opened
                    statsManager.logEvent(StatsWrapperIssue(StatsEvent.ArticleOpenAddonVideo, issueId, articleId = newsitem.id, addonId = addOn.addonId))
                }
            }
        } else {
            AlertDialog.Builder(this).setMessage(resources.getString(R.string.addon_video_offline_dialog))
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialog, whichButton -> ignoreVideoDialog(dialog, whichButton) })
                    .create().show()
        }
    }

    override fun openArticleLinkAddon(addOn: AddOn) {
        Timber.d("ArticleReader (${issueId}) -> openArticleLinkAddon: ${addOn}")
        // Matches the add-on filename against each item's custom key; with several matches, the
        // last one wins.
        val position = articleReaderUIData?.items?.indexOfLast { it.item.customKey == addOn.filename } ?: -1

        if (position != -1) {
            linearLayoutManager.scrollToPosition(position)
        } else {
            Timber.w("ArticleReader (${issueId}) -> openArticleLinkAddon -> newsItem with customKey ${addOn.filename} not found!")
            createSnackbarFromResource(R.string.deeplink_article_not_found).show()
        }
    }

    override fun openSlideshowAddon(slideshowNumber: Int, addOn: AddOn) {
        // Same flow as startVideoActivity, for add-ons of type "slideshow", with the slideshow
        // number added to the extras.
        if (isInternetConnected) {
            val type = addOn.type
            if (type.equals("slideshow", true)) {
                val extras = Bundle()
                extras.putString("BUNLDE_ADDONID", addOn.addonId)
                extras.putString("BUNDLE_ISSUE_ID", addOn.owningIssueId)
                extras.putInt("BUNLDE_SLIDESHOWNUMBER", slideshowNumber)
                Timber.d("ArticleReader (${issueId}) -> Addon Bundle: %s", extras)

                val intent = Intent(this, SlideshowActivity::class.java)
                intent.putExtras(extras)
                startActivity(intent)

                getCurrentNewsItem()?.let { newsitem ->
                    //collect stats data for slideshow addon opened
                    statsManager.logEvent(StatsWrapperIssue(StatsEvent.ArticleOpenAddonSlideshow, issueId, articleId = newsitem.id, addonId = addOn.addonId))
                }
            }
        } else {
            AlertDialog.Builder(this).setMessage(resources.getString(R.string.addon_slideshow_offline_dialog))
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialog, whichButton -> ignoreSlideshowDialog(dialog, whichButton) })
                    .create().show()
        }
    }

    /**
     * Opens local images with no connectivity check; the directory comes from the current article
     * and may be null.
     */
    override fun openSlideshow(slideshowNumber: Int, slideshowImagePaths: List<String>) {
        val bundle = Bundle()
        bundle.putString("BUNDLE_ISSUE_ID", issueId)

        bundle.putString("BUNLDE_DIRECTORY", getCurrentNewsItem()?.directory)

        bundle.putStringArrayList("BUNLDE_SLIDESHOWIMAGES", ArrayList(slideshowImagePaths))
        bundle.putInt("BUNLDE_SLIDESHOWNUMBER", slideshowNumber)

        val intent = Intent(this, SlideshowActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun openLinkAddon(addOn: AddOn) {
        Timber.d("ArticleReader (${issueId}) -> openLinkAddon: ${addOn}")
        if (isInternetConnected) {
            // The add-on filename is opened as the URL in the in-app browser.
            startActivity(InAppWebViewActivity.createIntent(this, url = addOn.filename))

            getCurrentNewsItem()?.let { newsitem ->
                //collect stats data for link addon opened
                statsManager.logEvent(StatsWrapperIssue(StatsEvent.ArticleOpenAddonWeblink, issueId, articleId = newsitem.id, url = addOn.filename))
            }

        } else {
            AlertDialog.Builder(this).setMessage(resources.getString(R.string.addon_link_offline_dialog))
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialog, whichButton -> ignoreLinkDialog(dialog, whichButton) })
                    .create().show()
        }
    }

    override fun showShareSheet2(textToShare: String, subject: String, issueId: String, newsItemId: String) {
        // issueId here is the parameter, which shadows the field of the same name.
        Timber.d("ArticleReader (${issueId}) -> showShareSheet(textToShare: ${textToShare}, issueId: ${issueId}, newsItemId: ${newsItemId})")
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, textToShare)
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)

        // The chooser sends this broadcast to SharingReceiver after a target is picked, carrying
        // the issue and article ids.
        val intentReceiver = Intent(this, SharingReceiver::class.java)
        intentReceiver.putExtra("BUNDLE_ISSUE_ID", issueId)
        intentReceiver.putExtra("BUNDLE_NEWSITEM_ID", newsItemId)

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest share. From Android S on, FLAG_MUTABLE lets the system add the chosen
        // component.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(this, 0, intentReceiver, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        } else {
            PendingIntent.getBroadcast(this, 0, intentReceiver, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        startActivity(Intent.createChooser(intent, null, pendingIntent.intentSender))
    }

    fun isShowEPaperButton(): Boolean {
        return showEPaperButton
    }

    /**
     * smoothly scrolls to the previous article
     */
    override fun scrollToPrevious() {
        // Animated move one page back; at position 0 nothing happens.
        articleReaderUIData?.items?.let { newsitems ->
            if (newsitems.isNotEmpty() && currentPosition > 0) {
                binding.recyclerView.smoothScrollToPosition(currentPosition - 1)
            }
        }
    }

    /**
     * smoothly scrolls to the next article
     */
    override fun scrollToNext() {
        articleReaderUIData?.items?.let { newsitems ->
            if (newsitems.isNotEmpty()) {
                // Animated move one page forward; the scroll listener reports the new page once it
                // becomes centred.
                binding.recyclerView.smoothScrollToPosition(currentPosition + 1)
            }
        }
    }

    /**
     * Tells the current WebView that a video starts or ends fullscreen.
     *
     * @param isDomFullScreen true when fullscreen is started, false when it is closed
     */
    fun onVideoFullscreen(isDomFullScreen: Boolean) {
        Timber.d("ArticleReader (${issueId}) -> onVideoFullscreen start=${isDomFullScreen}")

        // Calls the matching script only in the centred page.
        if (isDomFullScreen) {
            getCurrentWebView()?.loadUrl("javascript:startVideoFullscreen()")
        } else {
            getCurrentWebView()?.loadUrl("javascript:endVideoFullscreen()")
        }
    }

    private fun getCurrentWebView(): WebView? {
        // Looks up the view tagged with the current position, e.g. "ArticleAdapterView-3" for
        // position 3; returns null when no such view is attached.
        return binding.recyclerView.findViewWithTag("ArticleAdapterView-" + currentPosition)
    }

    private fun getWebViews(): List<WebView> {
        // Empty until the adapter exists.
        return articleReaderAdapter?.getVisibleWebViews() ?: emptyList()
    }

    private fun indexOfNewsItem(collection: List<ArticleReaderItem>, newsItemId: String): Int {
        // Returns -1 when no item has the id.
        return collection.indexOfFirst { it.item.id == newsItemId }
    }

    private fun startDownloadForIssue(issue: Issue) {
        Timber.d("ArticleReader (${issueId}) -> startDownloadForIssue")

        // Does nothing for an issue that is already fully downloaded.
        if (!issue.isFullyDownloaded) {
            issueDownloadManager.startDownload(issue.id)
        }
    }

    private fun ignoreVideoDialog(dialog: DialogInterface, whichButton: Int) {
        //do nothing
    }

    private fun ignoreSlideshowDialog(dialog: DialogInterface, whichButton: Int) {
        //do nothing
    }

    private fun ignoreLinkDialog(dialog: DialogInterface, whichButton: Int) {
        //do nothing
    }

    /**
     * The steps must keep this order: the new position and id are set first, stats then read them,
     * and the old page is reset before oldPositionOfViewpager is overwritten. Moving from 2 to 3
     * resets page 2, runs its onPageChange() and then stores 3.
     */
    private fun onPageChanged(position: Int) {
        // Leaves the id null while data is not loaded.
        val newsItem = articleReaderUIData?.items?.get(position)?.item
        currentNewsItemId = newsItem?.id
        currentPosition = position

        Timber.i("ArticleReader (${issueId}) -> viewPagerPageChanged: position=" + position + ", oldPositionOfViewpager="
                + oldPositionOfViewpager + ", newsItem=" + newsItem?.title)

        firebaseUtil.setArticleReaderCustomKeys(issueId, articleReaderUIData?.issue?.isFullyDownloaded ?: false, currentNewsItemId
                ?: "", currentPosition, oldPositionOfViewpager)

        /* download neighbours if necessary */
        articleReaderUIData?.let {
            // Neighbour downloads happen only while the issue is incomplete.
            if (!it.issue.isFullyDownloaded) {
                downloadNeighbours(position)
            }
        }

        analyseAndLogPageEvents2()
        sendTimedStats(true)

        // On the first change oldPositionOfViewpager is still 0, so page 0 is the one reset, even
        // when 0 is also the new page.
        getWebViewByPosition(oldPositionOfViewpager)?.let { webview ->
            (webview as ArticleReaderWebView).reset()
            webview.loadUrl("javascript:onPageChange()")
        }
        // Remembers the newly centred article as the last one read.
        preferencesHelper.setLastClickedArticle("HTML", issueId, currentNewsItemId)
        oldPositionOfViewpager = position
    }

    private fun getWebViewByPosition(position: Int): WebView? {
        return articleReaderAdapter?.getWebViewByPosition(position)
    }

    /**
     * Writes the current page id into the activity's own intent and returns it as the result. A
     * null or empty message adds no message extra.
     */
    private fun finishWithMessage(message: String? = "") {
        Timber.d("ArticleReader (${issueId}) -> finishArticleReader(message: ${message})")

        getCurrentNewsItem()?.let { newsItem ->
            intent.putExtra("BUNDLE_PAGE_ID", newsItem.pageId)
        }

        if (message != null && message.isNotEmpty()) {
            intent.putExtra("BUNDLE_MESSAGE", message)
        }

        // The result is always RESULT_OK, whichever path closed the reader.
        this.setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        /**
         * Tag under which the guidance sheet is shown.
         */
        private val TAG = ArticleReaderActivity::class.java.simpleName

        /**
         * Puts the extras that onCreate reads; the article id may be null to start at the first
         * item.
         */
        fun createIntent(activity: Activity, issueId: String, newsItemId: String?, isHtmlOnly: Boolean, showEPaperButton: Boolean): Intent {
            val intent = Intent(activity, ArticleReaderActivity::class.java)

            val bundle = Bundle()
            bundle.putString("BUNDLE_ISSUE_ID", issueId)
            bundle.putString("BUNDLE_NEWSITEM_ID", newsItemId)
            bundle.putBoolean("BUNDLE_IS_HTMLONLY", isHtmlOnly)
            bundle.putBoolean("BUNDLE_SHOWEPAPERBUTTON", showEPaperButton)
            intent.putExtras(bundle)

            return intent
        }
    }

    /**
     * Reports the snapped page: scroll mode 0 on every scroll, scroll mode 1 once scrolling has stopped.
     */
    class ScrollListener(
            private val snapHelper: SnapHelper,
            private var scrollMode: Int,
            private var onPageChangedCallback: ((position: Int) -> Unit)?,
    ) : RecyclerView.OnScrollListener() {

        companion object

        /**
         * Starts at -1, so the first snapped position is always reported.
         */
        private var lastPosition = -1

        /**
         * Mode 1 reports only once scrolling has come to rest.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (scrollMode == 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                updateSnapPosition(recyclerView)
            }
        }

        /**
         * Mode 0 checks on every scroll step, including the zero-delta call after a layout change.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (scrollMode == 0) {
                updateSnapPosition(recyclerView)
            }
        }

        /**
         * Reports the adapter position of the view the snap helper would settle on. Nothing is
         * reported without a layout manager or a snap view.
         */
        private fun updateSnapPosition(recyclerView: RecyclerView) {
            val layoutManager = recyclerView.layoutManager ?: return

            val snapView = snapHelper.findSnapView(layoutManager) ?: return

            val position = layoutManager.getPosition(snapView)

            // Repeated calls for the same page are dropped. Dragging across page 2 fires many
            // scroll steps but only one callback, and the next callback comes when page 3 becomes
            // the snap view.
            if (lastPosition != position) {
                onPageChangedCallback?.invoke(position)
                lastPosition = position
            }
        }
    }
}
