/*
 * Builds and drives the article reader's table-of-contents drawer: it sizes and locks the end-side
 * drawer, sets up the RecyclerView with ContentDrawerAdapter, and creates one filter chip per
 * section plus an all-sections chip. chipSelections mirrors the chips' states through their
 * integer tags, and buildVisibleList turns it into the flat header-and-row list the adapter shows.
 * initContentDrawer has to run first, since it stores the sections, drawer and views that
 * refreshDrawer, toggleDrawer and the chip handlers read. Row taps come back through
 * onItemClicked, which remembers the article, reports it through Callback and closes the drawer;
 * drawer openings are reported to StatsManager.
 */
package at.apa.pdfwlclient.ui.articlereader

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.whitelabel.R
import contentdrawer.AuthViewRequest
import contentdrawer.ContentItem
import app.prefs.AppPreferences
import app.stats.StatsWrapperIssue
import app.stats.StatsManager
import app.support.ViewHelper
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.navigation.NavigationView
import logging.Logger2

/*
- class to provide the ContentAdapter and the Chips as well as the DrawerLayout and its listeners
- initContentDrawer should be called first of all
 */

class ContentDrawerMenu(
    private val context: Context,
    private val viewUtil: ViewHelper,
    val statsManager: StatsManager,
    private val preferencesHelper: AppPreferences
) : ContentDrawerAdapter.ItemClickListener {
    /**
     * Created once with the menu; initContentDrawer attaches it to the RecyclerView, and every
     * updateAdapter hands it a freshly built list.
     */
    private val contentAdapter = ContentDrawerAdapter()
    private var drawerCallback: Callback? = null
    /**
     * Sections in display order; the section at index i here belongs to the chip tagged i + 1.
     */
    private var contentSections: MutableList<AuthViewRequest>? = null
    private var drawerLayout: DrawerLayout? = null
    private var recyclerView: RecyclerView? = null
    private var appBarLayout: AppBarLayout? = null
    /**
     * Article to highlight whenever the list is rebuilt; set by toggleDrawer and by row taps.
     */
    private var selectedNewsItemId: String = ""
    /**
     * One flag per chip, indexed by chip tag: index 0 is the all-sections chip, and index i is the
     * section at i - 1. Entries are only appended in addChip and never removed, so each refresh
     * adds another set of entries while the chip tags keep addressing the lowest indices.
     */
    private val chipSelections = mutableListOf<Boolean>()

    // listeners
    interface Callback {
        fun onNewsItemSelected(newsItemId: String)
    }

    // drawer stats listener
    class DrawerStateListener(private val issueId: String, private val menu: ContentDrawerMenu) :
        DrawerLayout.DrawerListener {

        override fun onDrawerStateChanged(newState: Int) {
            Logger2.logger.log("ArticleReader ($issueId) -> ContentDrawer ->  -> onDrawerStateChanged $newState")
        }

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

        /**
         * Each time the drawer finishes opening, one table-of-contents stats event is logged for
         * this issue.
         */
        override fun onDrawerOpened(drawerView: View) {
            Logger2.logger.log("ArticleReader ($issueId) -> ContentDrawer ->  -> onDrawerOpened")
            menu.statsManager.logEvent(
                StatsWrapperIssue(
                    StatsEvent.ArticleViewerOpenTableOfContents,
                    issueId
                )
            )
        }

        override fun onDrawerClosed(drawerView: View) {
            Logger2.logger.log("ArticleReader ($issueId) -> ContentDrawer ->  -> onDrawerClosed")
        }
    }

    class ContentItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            // Gives the first row 32 px of top space and the last row 800 px of bottom space; the
            // last-item branch is checked first, so a one-item list only gets the bottom space.
            when (parent.getChildAdapterPosition(view)) {
                state.itemCount - 1 -> outRect.set(0, 0, 0, 800)
                0 -> outRect.set(0, 32, 0, 0)
                else -> {}
            }
        }
    }

    // init contentDrawer components
    fun initContentDrawer(
        contentDrawerCallback: Callback,
        drawerLayout: DrawerLayout,
        contentDrawerSections: MutableList<AuthViewRequest>,
        issueId: String
    ) {
        Logger2.logger.log("ArticleReader ($issueId) -> ContentDrawer -> initContentDrawer")
        drawerCallback = contentDrawerCallback
        contentSections = contentDrawerSections
        this.drawerLayout = drawerLayout

        // Locked closed at the end edge so users cannot swipe it open; toggleDrawer and
        // onItemClicked still open and close it in code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END)

        appBarLayout = drawerLayout.findViewById(R.id.articlereader_content_appbarlayout)

        val drawer = drawerLayout.findViewById<NavigationView>(R.id.articlereader_navigationview)
        val params: ViewGroup.LayoutParams = drawer.layoutParams
        val screenSize = viewUtil.getScreenSize(context)
        // The drawer width is a share of the first value from getScreenSize: half on tablets and
        // 90 percent otherwise, so 1080 gives 540 or 972.
        val width = screenSize[0].toDouble()
        if (context.resources.getBoolean(R.bool.isTablet)) params.width =
            (width * 0.5).toInt() else params.width = (width * 0.9).toInt()
        drawer.layoutParams = params

        drawerLayout.addDrawerListener(DrawerStateListener(issueId, this))

        // item animations are switched off once the list has been laid out
        recyclerView = drawerLayout.findViewById(R.id.articlereader_content_recylcerview)
        // Each layout pass turns animations off once it has laid out the children, so only rows
        // bound in the first pass after setContentList slide in; rows reached by later scrolling
        // appear without animation.
        val layoutManager =
            object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                override fun onLayoutChildren(
                    recycler: RecyclerView.Recycler, state: RecyclerView.State
                ) {
                    super.onLayoutChildren(recycler, state)
                    contentAdapter.setAnimationEnabled(false)
                }
            }

        recyclerView?.apply {
            setLayoutManager(layoutManager)
            setHasFixedSize(true)
            adapter = contentAdapter
            addItemDecoration(ContentItemDecoration())
        }

        // refreshDrawer runs before initAdapter, so this first list is set while the adapter has
        // no RecyclerView and cannot scroll; toggleDrawer later scrolls to the current article.
        refreshDrawer()
        contentAdapter.initAdapter(this, recyclerView, preferencesHelper)
    }

    /**
     * Also resets the chip filter: initChips rebuilds the chips with only the all-sections chip
     * selected, and the list is then rebuilt from that state.
     */
    fun refreshDrawer() {
        applyDrawerBackground()
        drawerLayout?.let { initChips(it) }
        updateAdapter()
    }

    // on demand update to provide contentList to ContentAdapter
    private fun buildVisibleList(): MutableList<ContentItem> {
        // Builds a flat list with a header followed by its rows for each shown section; with no
        // sections stored, the list is empty.
        val result = mutableListOf<ContentItem>()

        contentSections?.let { sections ->
            if (chipSelections[0]) { // show all
                // With the all-sections chip selected, every section is shown regardless of the
                // other flags.
                sections.forEach { section ->
                    result.add(section)
                    result.addAll(section.items)
                }
            } else {
                // Otherwise flag i maps to section i - 1; for example, flags [false, true, false,
                // true] over sections A, B, C give A's header and rows followed by C's.
                for (i in 1..chipSelections.size - 1) { // otherwise
                    if (chipSelections[i]) {
                        sections[i - 1].let { section ->
                            result.add(section)
                            result.addAll(section.items)
                        }
                    }
                }
            }
        }

        return result
    }

    // apply correct background color depending on darkmode or normal mode
    private fun applyDrawerBackground() {
        if (preferencesHelper.isArticleReaderDarkMode()) {
            recyclerView?.setBackgroundColor(
                ContextCompat.getColor(context, R.color.articlereader_drawer_bg_darkmode)
            )
            appBarLayout?.setBackgroundColor(
                ContextCompat.getColor(context, R.color.articlereader_drawer_bg_darkmode)
            )
        } else {
            recyclerView?.setBackgroundColor(ContextCompat.getColor(context, R.color.articlereader_drawer_bg))
            appBarLayout?.setBackgroundColor(ContextCompat.getColor(context, R.color.articlereader_drawer_bg))
        }
    }

    // initialize the category Chips and refresh them
    private fun initChips(drawerLayout: DrawerLayout) {
        Logger2.logger.log("ArticleReader -> ContentDrawer -> initChips")
        contentSections?.let { sections ->
            drawerLayout.findViewById<Chip>(R.id.articlereader_content_chipall)
                .also { allChip ->
                    drawerLayout.findViewById<ChipGroup>(R.id.articlereader_content_chipgroup)
                        .also { chipGroup ->
                            chipGroup.removeAllViews()
                            // Several section chips may be on at once; keeping them exclusive with
                            // the all-sections chip is handled in addChip's listener.
                            chipGroup.isSingleSelection = false
                            // add ALL chip
                            addChip(
                                allChip,
                                chipGroup,
                                allChip,
                                context.getString(R.string.articlereader_drawer_content_allchapters),
                                0
                            )
                            // inflate new chips and add them to chipgroup
                            LayoutInflater.from(context).also { inflater ->
                                sections.forEachIndexed { index, section ->
                                    val chip = inflater.inflate(
                                        R.layout.item_articlereader_content_chip,
                                        chipGroup,
                                        false
                                    ) as Chip
                                    // Tag index + 1 keeps index 0 free for the all-sections chip.
                                    addChip(
                                        allChip,
                                        chipGroup,
                                        chip,
                                        section.title,
                                        index + 1
                                    )
                                    chipGroup.addView(chip)
                                }
                            }
                        }
                }
        }
    }

    // define the clicklisteners and logic behavior of the chips
    private fun addChip(
        allChip: Chip, chipGroup: ChipGroup, chip: Chip, chipName: String, position: Int
    ) {
        chip.text = chipName
        // The tag is the chip's index into chipSelections; setChipSelected reads it, so it is set
        // before the chip is styled.
        chip.tag = position
        // Appending before setChipSelected gives the tag a slot to write into.
        chipSelections.add(false)

        if (position == 0) setChipSelected(chip, true) else setChipSelected(chip, false)

        chip.setOnClickListener { view ->
            if (position == 0) {
                Logger2.logger.log("ArticleReader -> ContentDrawer -> chip all onClick (tag: ${view.tag})")
                // Tapping an already selected all-sections chip changes nothing; otherwise every
                // chip in the group is cleared and the all-sections chip is selected.
                if (!chipSelections[0]) {
                    chipGroup.children.forEach {
                        if (it is Chip) setChipSelected(it, false)
                    }
                    setChipSelected(allChip, true)
                }
            } else {
                Logger2.logger.log("ArticleReader -> ContentDrawer -> chip single onClick (tag: ${view.tag})")
                // A section chip toggles its own flag, and any section tap clears the all-sections
                // chip. When the last section chip is cleared, the all-sections chip comes back
                // on: with All on, tapping B turns B on and All off, and tapping B again leaves
                // nothing on, so All returns.
                if (chipSelections[view.tag as Int]) setChipSelected(view as Chip, false) else setChipSelected(
                    view as Chip, true
                )
                if (chipSelections[0]) setChipSelected(allChip, false)

                if (!chipSelections.contains(true)) setChipSelected(allChip, true)
            }

            Logger2.logger.log("ArticleReader -> ContentDrawer -> drawerSelectedChips: $chipSelections")

            // Every tap rebuilds the list, which restarts the slide-in animation and scrolls back
            // to the highlighted article.
            updateAdapter()
        }
    }

    /**
     * Applies the selected or unselected stroke, background and text style for the current mode,
     * then records the state at the chip's tag index; the tag must already hold an Int.
     */
    private fun setChipSelected(chip: Chip, selected: Boolean) {
        when (selected) {
            true -> {
                if (preferencesHelper.isArticleReaderDarkMode()) {
                    chip.setChipStrokeColorResource(R.color.articlereader_drawer_chip_stroke_selected_darkmode)
                    chip.setChipBackgroundColorResource(R.color.articlereader_drawer_chip_bg_selected_darkmode)
                    chip.setTextAppearanceResource(R.style.ChipTextStyle_Selected_Darkmode)
                } else {
                    chip.setChipStrokeColorResource(R.color.articlereader_drawer_chip_stroke_selected)
                    chip.setChipBackgroundColorResource(R.color.articlereader_drawer_chip_bg_selected)
                    chip.setTextAppearanceResource(R.style.ChipTextStyle_Selected)
                }
                chipSelections[chip.tag as Int] = true
            }
            false -> {
                if (preferencesHelper.isArticleReaderDarkMode()) {
                    chip.setChipBackgroundColorResource(R.color.articlereader_drawer_chip_bg_unselected_darkmode)
                    chip.setChipStrokeColorResource(R.color.articlereader_drawer_chip_stroke_unselected_darkmode)
                    chip.setTextAppearanceResource(R.style.ChipTextStyle_Unselected_Darkmode)
                } else {
                    chip.setChipBackgroundColorResource(R.color.articlereader_drawer_chip_bg_unselected)
                    chip.setChipStrokeColorResource(R.color.articlereader_drawer_chip_stroke_unselected)
                    chip.setTextAppearanceResource(R.style.ChipTextStyle_Unselected)
                }
                chipSelections[chip.tag as Int] = false
            }
        }
    }

    fun toggleDrawer(newsItemId: String) {
        // An open drawer is closed. A closed drawer first gets the article to highlight, so the
        // adapter can mark and scroll to it, and is then opened. Without a drawer nothing happens.
        if (drawerLayout != null && drawerLayout!!.isDrawerOpen(Gravity.END)) drawerLayout!!.closeDrawer(
            Gravity.END
        )
        else drawerLayout?.let {
            selectedNewsItemId = newsItemId
            contentAdapter.setCurrentNewsItem(newsItemId)
            it.openDrawer(Gravity.END)
        }
    }

    private fun updateAdapter() {
        // Rebuilds the list from the current chip flags and passes the remembered article so the
        // adapter highlights it.
        contentAdapter.setContentList(buildVisibleList(), selectedNewsItemId)
    }

    // method for clicking an item
    override fun onItemClicked(position: Int, newsItemId: String) {
        Logger2.logger.log("ArticleReader -> ContentDrawer onContentDrawerItemClicked: position=$position, newsItemId=$newsItemId")
        // Stored so later list rebuilds keep this article highlighted.
        selectedNewsItemId = newsItemId
        drawerCallback?.onNewsItemSelected(newsItemId)
        drawerLayout?.closeDrawer(Gravity.END)
    }
}
