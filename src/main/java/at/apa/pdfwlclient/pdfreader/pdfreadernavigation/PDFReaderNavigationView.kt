/*
 * Shows an issue's pages as two linked horizontal strips, one of page thumbnails and one of
 * sections named by page chapter, and reports the page the user chooses through
 * NavigationCallback. setup flattens the issue's sub-issues into page and section entries, hands
 * them to the adapters and wires the lists. A touch on either list sets navigationMode, so
 * scrolling the page list moves the section list and never the other way round. The view must be
 * inflated inside PDFReaderActivity, whose component injects the helpers, and onFinishInflate must
 * bind the layout before setup runs.
 */
package at.apa.pdfwlclient.pdfreader.pdfreadernavigation

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.model.issue.SubIssue
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.whitelabel.R
import app.adapter.PageNavigationAdapter
import app.adapter.RessortNavigationAdapter
import app.model.PdfReaderNavigationPage
import app.model.PdfReaderNavigationRessort
import app.prefs.AssetsHelper
import app.support.DeviceHelper
import app.support.DownloadStorage
import app.support.ViewHelper
import app.ui.binding.PdfNavigationViewBinding
import calvitra.SnapToPositionHelper
import java.io.File
import timber.log.Timber

class PDFReaderNavigationView : FrameLayout, RessortNavigationAdapter.RessortItemClickListener,
    PageNavigationAdapter.PageItemClickListener {

    /**
     * Runs before the property initializers declared below it. Injection only fills the lateinit
     * helpers, which have no initializers, so nothing set here is overwritten afterwards.
     */
    init {
        // check if this is running in edit mode
        if (!isInEditMode) {
            registerWithActivity(context)
        }
    }

    // -----------------------------------------------------------------------//
    // members
    private val pages: MutableList<PdfReaderNavigationPage> = ArrayList()
    /**
     * Filled by setup and passed to the adapters; cleared at the start of every setup so a
     * repeated call starts from empty lists.
     */
    private val ressorts: MutableList<PdfReaderNavigationRessort> = ArrayList()
    private lateinit var binding: PdfNavigationViewBinding
    private var pageAdapter: PageNavigationAdapter? = null
    private var ressortAdapter: RessortNavigationAdapter? = null
    private var ressortLayoutManager: LinearLayoutManager? = null
    private var pageLayoutManager: LinearLayoutManager? = null
    private var pageDecoration: RecyclerView.ItemDecoration? = null
    private var ressortDecoration: RecyclerView.ItemDecoration? = null
    /**
     * Null until the user first touches a list, so scroll callbacks before any touch do nothing.
     */
    private var navigationMode: NavigationMode? = null
    private var callback: NavigationCallback? = null

    enum class NavigationMode { RESSORTS, PAGES }

    lateinit var deviceHelper: DeviceHelper

    lateinit var assetHelper: AssetsHelper

    lateinit var viewUtil: ViewHelper

    lateinit var fileUtil: DownloadStorage

    // -----------------------------------------------------------------------//
    // constructors
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * Builds the entries in issue order. position counts every page of every sub-issue, while
     * pageTotal counts only pages that are not MPS ad pages. For sub-issue pages [A, ad, B], A
     * gets position 0 and pageTotal 0, the ad only advances position, and B gets position 2 and
     * pageTotal 1.
     */
    fun setup(
        issue: Issue,
        callback: NavigationCallback
    ) {
        this.callback = callback
        Timber.v("PDF (${issue.id}) -> Navigation initNavigation")
        pages.clear()
        ressorts.clear()
        var position = 0
        var pageTotal = 0
        // Starts at -1 so the first section created brings it to 0. Every kept page then carries
        // the index of its section in ressorts.
        var ressortSectionPosition = -1
        // Not reset per sub-issue, so the same chapter continuing across sub-issues stays one
        // section. A chapter that returns after a different one starts a new section.
        var lastRessort: String? = null
        issue.subIssueList.forEach { ressort: SubIssue ->
            val issuesDirectory = fileUtil.getIssuesDir(ressort.owningIssueId)
            ressort.pageList.forEachIndexed { index2: Int, page: Page ->
                if (!page.isMPSAdPage) {
                    val path =
                        issuesDirectory.toString() + File.separator + page.directory + File.separator + page.thumbnail
                    // Compared against the full page list including ads, so if a sub-issue ends on
                    // an ad page, none of its kept pages gets this flag.
                    val lastPageInRessort = index2 == ressort.pageList.size - 1
                    var ressortName: String = page.chapter ?: ""
                    if (TextUtils.isEmpty(ressortName)) {
                        // Pages with no chapter are grouped under this placeholder, so consecutive
                        // untitled pages share one section.
                        ressortName = "   -   "
                    }
                    if (ressortName != lastRessort) {
                        ressorts.add(
                            PdfReaderNavigationRessort(
                                position,
                                pageTotal,
                                ressortName
                            )
                        )
                        ressortSectionPosition++
                        lastRessort = ressortName
                    }
                    // Falls back to a square ratio of 1.0 when either dimension is missing.
                    val ratio =
                        if (page.width != null && page.height != null) page.width!! / page.height!! else 1.0
                    // page.number must be non-null here or the !! throws.
                    pages.add(
                        PdfReaderNavigationPage(
                            page.number!!,
                            path,
                            lastPageInRessort,
                            pageTotal,
                            position,
                            index2,
                            ressortSectionPosition,
                            ratio,
                        )
                    )
                    pageTotal++
                }
                position++
            }
        }
        // With section navigation disabled, the section list is hidden, no section adapter or
        // layout manager is created, and the calls on them below do nothing.
        if (assetHelper.isRessortNavigationEnabled) {
            this.ressortLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            val recycler = binding.ressortsRecycler
            ressortAdapter = RessortNavigationAdapter(
                context,
                issue.id,
                ressorts,
                this
            )
            recycler.setHasFixedSize(true)
            recycler.layoutManager = ressortLayoutManager
            recycler.adapter = ressortAdapter
            // Clears any existing fling listener before the snap helper is attached, which aligns
            // items to the start edge.
            recycler.onFlingListener = null
            val rvtl = SnapToPositionHelper(Gravity.START)
            rvtl.attachToRecyclerView(binding.ressortsRecycler)
        } else {
            binding.ressortsRecycler.visibility = GONE
        }
        pageLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        pageAdapter = PageNavigationAdapter(
            context,
            issue.id,
            pages,
            this
        )
        // The item height is set before the adapter is attached, so the first layout already uses
        // the device-based height.
        pageAdapter?.setItemHeight(computeListHeight())
        binding.pagesRecycler.apply {
            setHasFixedSize(true)
            layoutManager = pageLayoutManager
            adapter = pageAdapter
        }
        // Removes the decoration left by an earlier setup so that offsets do not stack when setup
        // runs again.
        pageDecoration?.let {
            binding.pagesRecycler.removeItemDecoration(it)
        }
        pageDecoration = PageItemDecoration()
        binding.pagesRecycler.addItemDecoration(pageDecoration!!)
        ressortDecoration?.let {
            binding.ressortsRecycler.removeItemDecoration(it)
        }
        ressortDecoration = RessortItemDecoration()
        binding.ressortsRecycler.addItemDecoration(ressortDecoration!!)
        // Returns false so the list still handles the touch itself; it only records which list the
        // user is driving.
        binding.pagesRecycler.setOnTouchListener { view, event ->
            navigationMode = NavigationMode.PAGES
            false
        }
        binding.ressortsRecycler.setOnTouchListener { view, event ->
            navigationMode = NavigationMode.RESSORTS
            false
        }
        binding.pagesRecycler.addOnScrollListener(

            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Runs only when the user scrolled the page list, so programmatic page scrolls
                    // started from a section click do not feed back into the section list. When
                    // scrolling stops, the section of the first fully visible page is highlighted.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && navigationMode === NavigationMode.PAGES) {
                        pageLayoutManager?.also { pageLayoutManager ->
                            val first = pageLayoutManager.findFirstCompletelyVisibleItemPosition()
                            if (first != RecyclerView.NO_POSITION) {
                                pageAdapter?.getPage(first)?.also { page ->
                                    val ressortPosition = page.ressortIndex
                                    if (ressortPosition != -1) {
                                        ressortAdapter?.selectRessort(ressortPosition)
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int
                ) {
                    super.onScrolled(recyclerView, dx, dy)
                    // While pages scroll, the section list follows the first fully visible page
                    // and keeps it 20 px from the start edge.
                    if (navigationMode === NavigationMode.PAGES) {
                        Timber.v("PDF (${issue.id}) -> Navigation onScrolled pages %s", recyclerView)
                        pageLayoutManager?.also { pageLayoutManager ->
                            val first = pageLayoutManager.findFirstCompletelyVisibleItemPosition()
                            if (first != RecyclerView.NO_POSITION) {
                                pageAdapter?.getPage(first)?.also { page ->
                                    // scroll the ressort recycler view
                                    val ressortPosition = page.ressortIndex
                                    ressortLayoutManager?.scrollToPositionWithOffset(
                                        ressortPosition,
                                        20
                                    )
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * compute the height of the item / list based on the current device and screen size
     */
    private fun computeListHeight(): Int {
        // Only screenSize[1] is used. A phone in landscape gets 30% of it and every other case
        // 38%, so a height of 2000 gives 760 and a landscape phone height of 1080 gives 324.
        val screenSize = viewUtil.getScreenSize(context)
        val proportion: Double
        val height = screenSize[1]
        proportion = if (deviceHelper.isSmartPhone() && deviceHelper.isLandscape()) {
            .3
        } else if (deviceHelper.isSmartPhone() && deviceHelper.isPortrait()) {
            .38
        } else if (!deviceHelper.isSmartPhone() && deviceHelper.isLandscape()) {
            .38
        } else if (!deviceHelper.isSmartPhone() && deviceHelper.isPortrait()) {
            .38
        } else {
            .38
        }
        return (height * proportion).toInt()
    }

    private fun registerWithActivity(context: Context) {
        // Only a ContextThemeWrapper context is injected, and it is cast to PDFReaderActivity, so
        // the view must be inflated with that activity as its context.
        if (context is ContextThemeWrapper) {
            // inject this view through the reader activity's component
            val activity = context as PDFReaderActivity
            activity.activityComponent.inject(this)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // get the UI references
        binding = PdfNavigationViewBinding.bind(this)
    }

    /**
     * Recomputes the height for the new orientation and rebinds every page item so the new size is
     * applied.
     */
    fun onOrientationChanged() {
        pageAdapter?.also { adapter: PageNavigationAdapter ->
            adapter.setItemHeight(computeListHeight())
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Scrolls the page list to the section's stored position, marks that item selected, and then
     * reports the section's page number with false as the second argument.
     */
    override fun onRessortItemClick(
        issueId: String,
        pdfReaderNavigationRessort: PdfReaderNavigationRessort
    ) {
        Timber.v("PDF ($issueId) -> Navigation onRessortItemClick pdfReaderNavigationRessort: $pdfReaderNavigationRessort")
        pageLayoutManager?.scrollToPositionWithOffset(pdfReaderNavigationRessort.position, 20)
        pageAdapter?.selectPage(pdfReaderNavigationRessort.position)
        callback?.selectPage(pdfReaderNavigationRessort.pageNumber, false)
    }

    /**
     * Reports the tapped page with true as the second argument and leaves the lists as they are.
     */
    override fun onItemClick(
        issueId: String,
        pdfReaderNavigationPage: PdfReaderNavigationPage
    ) {
        Timber.v("PDF ($issueId) -> Navigation onItemClick pdfReaderNavigationPage: $pdfReaderNavigationPage")
        callback?.selectPage(pdfReaderNavigationPage.pageNumber, true)
    }

    interface NavigationCallback {
        fun selectPage(
            pageIndex: Int,
            updateScrollableView: Boolean
        )
    }

    /**
     * pageIndex indexes pages, which holds only non-ad pages, and an index outside it throws. The
     * stored position and section index of that page then select and scroll both lists, each 20 px
     * from the start edge.
     */
    fun scrollToPage(issueId: String, pageIndex: Int) {
        Timber.v("PDF ($issueId) -> Navigation onNavigationOpened pageNumber=%s", pageIndex)
        pages[pageIndex].also { page ->
            pageAdapter?.selectPage(page.position)
            pageLayoutManager?.scrollToPositionWithOffset(page.position, 20)
            ressortAdapter?.selectRessort(page.ressortIndex)
            ressortLayoutManager?.scrollToPositionWithOffset(page.ressortIndex, 20)
        }
    }

    /**
     * the margin at start end and the padding between items
     */
    class PageItemDecoration : RecyclerView.ItemDecoration() {

        /**
         * Groups items after the first into touching pairs: odd positions pad only their start and
         * even positions only their end, so items 1 and 2 touch while 2 and 3 are two paddings
         * apart. Item 0 gets a four-padding start margin. The last item gets a four-padding end
         * margin only when the count is even; with 6 items, item 5 gets it, but with 5 items, item
         * 4 only gets its normal end padding.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            val totalItems = state.itemCount
            val padding =
                view.resources.getDimension(R.dimen.pdf_navigation_page_padding)
                    .toInt()
            if (position == 0) {
                outRect.set(padding * 4, 0, padding, 0)
            } else if (position == totalItems - 1 && totalItems % 2 == 0) {
                outRect.set(padding, 0, padding * 4, 0)
            } else if (position % 2 == 1) {
                outRect.set(padding, 0, 0, 0)
            } else {
                outRect.set(0, 0, padding, 0)
            }
        }
    }

    /**
     * adds an end padding to the last ressort item
     */
    class RessortItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            val totalItems = state.itemCount
            val padding =
                view.resources.getDimension(R.dimen.pdf_navigation_ressort_end_padding)
                    .toInt()
            // All other section items keep the rectangle untouched, so they get no offset from
            // this decoration.
            if (position == totalItems - 1) {
                outRect.set(0, 0, padding, 0)
            }
        }
    }
}
