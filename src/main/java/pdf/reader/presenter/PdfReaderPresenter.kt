/*
 * Connects a PDF reader view to stored issue data. loadIssue reads an issue from the database and
 * may fetch ad content, inserting placeholder ad pages into the first sub-issue before the view is
 * told to initialize. createDocument then turns every page of every sub-issue into a SuperDoc
 * entry with file paths and sizes, and updatePage later swaps in downloaded pages and corrects
 * sizes. setIssueId starts collectors for issue events and loading progress. attachView sets
 * addonSize and the paints that drawAddons, drawBlocks and the icon cache depend on, and onDestroy
 * recycles the cached icons.
 */
package pdf.reader.presenter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.text.TextPaint
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import app.db.DataManager
import app.events.IssueEvent
import app.events.IssueEventBus
import app.events.StateBus
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.sorting.BlockFirstComparator
import app.stats.StatsWrapperIssue
import app.stats.StatsManager
import app.support.DownloadStorage
import app.support.UrlHelper
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.api.PDFAdPage
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.Block
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.whitelabel.R
import com.radaee.pdf.Document
import com.radaee.pdf.SuperDoc
import com.radaee.reader.PDFGLLayoutView
import java.io.File
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull

/**
 * All collaborators come in through the constructor. The view type is fixed to PDFReaderView by
 * BasePresenter, and every view call below goes through the nullable view, so nothing happens
 * while no view is attached.
 */
class PdfReaderPresenter(
    private val dataManager: DataManager,
    private val assetsHelper: AssetsHelper,
    private val preferencesHelper: AppPreferences,
    private val statsManager: StatsManager,
    private val fileUtil: DownloadStorage,
    private val urlHelper: UrlHelper
) : BasePresenter<PDFReaderView>() {

    //debug flag
    private var debugInfoEnabled = false

    /**
     * Pixel edge length of each add-on icon, truncated from a dimension resource in attachView. It
     * stays 0 until then. It is used both as the size of the bitmaps that are created and as the
     * step between neighbouring icons in drawAddons.
     */
    private var addonSize : Int = 0

    /**
     * Configured in attachView as white text of size 42; used for the debug labels and for
     * measuring them in textBounds.
     */
    private var textPaint = TextPaint()
    private var backgroundPaint = Paint()
    private var borderPaint = Paint()
    /**
     * Replaced in attachView by a paint with FILTER_BITMAP_FLAG, which is the paint drawAddons
     * uses for every icon.
     */
    private var iconPaint = Paint()

    /**
     * Read once at construction. When it is 0, drawAddons returns before drawing anything.
     */
    private var pageLayoutMode = assetsHelper.getPageLayoutMode()

    // cache for add-on images
    private val bitmapCache: MutableMap<String, Bitmap?> = mutableMapOf()

    companion object {
        // Maps an uppercased icon name to its position in the typed array of an add-on type. For
        // example, "icon_3" is uppercased to "ICON_3" and gives index 3. loadAddonBitmap uses
        // index 0 for any name that is not listed.
        private val ICON_NAME_INDEXES : Map<String, Int> = mapOf(
                "DEFAULT" to 0,
                "ICON_1" to 1,
                "ICON_2" to 2,
                "ICON_3" to 3,
                "ICON_4" to 4,
                "ICON_5" to 5
        )

        // Typed-array resource for each add-on type. A type missing from this map gets no array,
        // so loadAddonBitmap returns whatever is already cached for it, which is null.
        private val ADDON_ICON_ARRAYS : Map<AddOn.TYPE, Int> = mapOf(
                AddOn.TYPE.image to R.array.addon_icons_image,
                AddOn.TYPE.weblink to R.array.addon_icons_weblink,
                AddOn.TYPE.slideshow to R.array.addon_icons_slideshow,
                AddOn.TYPE.video to R.array.addon_icons_video
        )
    }

    /**
     * Tells drawAddons whether the add-ons came from a news item or directly from a block. The
     * weblink case uses it to pick which enable flag applies.
     */
    private enum class AddOnOwner {
        NEWSITEM,
        BLOCK
    }

    /**
     * Pairs the block whose rectangle anchors the icons with the add-ons to draw on it. For BLOCK
     * owners the list holds only the block's first add-on.
     */
    private data class BlocksWithAddons(val addonOwner: AddOnOwner, val block: Block, val addOn: List<AddOn>)

    /**
     * Cached bitmaps are recycled but their map entries stay, so the cache lookups in
     * loadAddonBitmap keep returning these recycled objects.
     */
    override fun onDestroy() {
        super.onDestroy()
        /**
         * Clears the id that loadIssue sets when an issue is opened.
         */
        preferencesHelper.currentlyOpenIssueId = ""

        // Cleanup scaled bitmaps
        recycleBitmaps()
    }


    override fun attachView(pdfReaderView: PDFReaderView?) {
        super.attachView(pdfReaderView)
        // The flag is re-read on every attach, so a changed preference only affects drawBlocks
        // after the next attachView.
        debugInfoEnabled = preferencesHelper.isShowBlocksOnEreader

        pdfReaderView?.viewContext?.run {
            // Runs only when both the view and its context are non-null; otherwise addonSize keeps
            // its previous value. toInt truncates, so for example 48.7 becomes 48.
            addonSize = resources.getDimension(R.dimen.ereader_addon_size).toInt()
        }

        // The paints are only used by drawBlocks.
        textPaint.apply {
            color = Color.WHITE
            textSize = 42f
        }

        backgroundPaint.apply {
            color = Color.DKGRAY
        }

        // STROKE style makes drawBlocks draw block outlines only, so the page content inside stays
        // visible.
        borderPaint.apply {
            strokeWidth = 2f
            color = Color.RED
            style = Paint.Style.STROKE
        }

        // Overlay Icon Paint
        iconPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    }

    /**
     * Starts two collectors, one for loading progress and one for issue events. Each is given the
     * issue id, and the presenter is passed explicitly so the coroutine bodies reach the view
     * through it.
     */
    fun setIssueId(issueId: String) {
        launchJob("ProgressState") { launchProgressState(issueId, this@PdfReaderPresenter) }
        launchJob("IssueEvent") { launchIssueEvents(issueId, this@PdfReaderPresenter) }
    }

    /**
     * Returns the Job of a coroutine started in a new Main-thread scope that is not tied to the
     * presenter's lifetime. It keeps collecting until that Job is cancelled.
     */
    private fun launchIssueEvents(issueId: String, presenter: PdfReaderPresenter) = CoroutineScope(Dispatchers.Main).launch {
        IssueEventBus.instance.events.collect { event ->
            when (event) {
                is IssueEvent.CloseIssue -> {
                    Logger2.logger.debug("PDF ($issueId) -> Presenter -> IssueEvent -> collect CloseIssue event:$event")
                    // Only the close event is compared with issueId. PageReady and
                    // PDFDownloadFailed events are forwarded to the view whatever issue they
                    // carry.
                    if (issueId == event.issueId) {
                        presenter.view?.close()
                    }
                }
                is IssueEvent.PageReady -> {
                    Logger2.logger.debug("PDF ($issueId) -> Presenter -> IssueEvent -> collect PageReady event: $event")
                    presenter.view?.onPageDownloaded(event.pageId)
                }
                is IssueEvent.PDFDownloadFailed -> {
                    Logger2.logger.debug("PDF ($issueId) -> Presenter -> IssueEvent -> collect PDFDownloadFailed event: $event")
                    presenter.view?.onPdfDownloadFailed()
                }
                else -> {}
            }
        }
    }

    private fun launchProgressState(issueId: String, presenter: PdfReaderPresenter) = CoroutineScope(Dispatchers.Main).launch {
        StateBus.instance.stateUpdates().filterNotNull().collect { stateUpdate ->
            // filter on our issue id and only act when we need to
            if (stateUpdate.items.containsKey(issueId)) {
                // The map is checked for the key first, but a null value still reports 0f instead
                // of skipping the update.
                presenter.view?.onLoadingProgress(stateUpdate.items[issueId]?.value ?: 0f)
            }
        }
    }

    /**
     * Processes a page in a fixed order. First it checks that the page is complete in the database
     * and that superDoc exists. For the first page of a sub-issue it then corrects the page size,
     * after that it reloads the page from the database if needed, and finally it swaps a preview
     * thumbnail for the real PDF. index must be valid in pages, and pages[index] is read before
     * any null check.
     */
    suspend fun updatePage(issueId: String, pageName: String, superDoc: SuperDoc?, layoutView: PDFGLLayoutView?, pages: List<Page>, index: Int, isFirstPageInSubIssue: Boolean, docIndex: Int) {
        val isPageComplete = dataManager.databaseHelper.isPageComplete(pages[index].id, issueId)
        Logger2.logger.debug("PDF ($issueId) -> Presenter -> checkPageInitialization (replace page) pageIndex=$index, isPageComplete=$isPageComplete")
        if (!isPageComplete) {
            return
        }

        // This check runs after the database query, so a null superDoc still costs one
        // completeness lookup.
        if (superDoc == null) {
            return
        }
        val sume_page = pages[index]
        if (isFirstPageInSubIssue) {
            Logger2.logger.debug("PDF ($issueId) -> Presenter -> checkPageInitialization (page $pageName) -> firstPageInSubIssue pageIndex=$index")
            val loadPdf = Document()
            loadPdf.Open(superDoc.getPDFPath(index), "")
            // Ceil rounds the PDF size up to whole units before the comparison, for example 595.3
            // becomes 596.0.
            val pdfWidth = Math.ceil(loadPdf.GetPageWidth(0))
            val pdfHeight = Math.ceil(loadPdf.GetPageHeight(0))

            val width = superDoc.GetPageWidth(index).toInt()
            val height = superDoc.GetPageHeight(index).toInt()

            // The size the SuperDoc already holds for this index is compared with the size of the
            // downloaded PDF's first page. Only a mismatch of more than 10 units in both
            // dimensions triggers an update.
            if (isPageSizeCorrectionNeeded(issueId, pdfWidth, pdfHeight, width, height)) {
                val sizeOfSubIssue = dataManager.databaseHelper.getCountOfPagesInSubIssue(
                        sume_page.subIssueId, sume_page.owningIssueId).toInt()
                // End of the range of pages to resize. For example, index 10 in a sub-issue of 8
                // pages gives 18, so the update covers the whole sub-issue starting at its first
                // page.
                val newDocIndex = index + sizeOfSubIssue
                // Width ratio that the layout view scales by. For example, a PDF width of 596
                // against a stored width of 1192 gives 0.5.
                val factor = (pdfWidth / width).toFloat()
                Logger2.logger.warn("PDF ($issueId) -> Presenter -> checkPageInitialization (page $pageName) -> checkFirstPageInSubIssue"
                        + " -> change size of pdf pages! width from $width to  $pdfWidth, height from $height to $pdfHeight,"
                        + "  index: from $index to $newDocIndex (sizeOfSubIssue=$sizeOfSubIssue), factor: $factor")
                superDoc.updateWidthAndHeightForSubIssue(issueId, index, newDocIndex, pdfWidth.toInt(), pdfHeight.toInt())
                layoutView?.refreshAfterPageSizeReset(issueId, docIndex, factor)
            }
            loadPdf.Close()
        }
        var replacedPage: Page? = null

        // Pages already marked as fully loaded skip the database reload, so replacedPage stays
        // null and the view is not updated for them.
        if (!sume_page.isFullyLoadedInPDFReader) {
            Logger2.logger.debug("PDF ($issueId) -> Presenter -> checkPageInitialization (replace page $pageName)) pageIndex=$index is not fully loaded from database yet -> load and replace", index)
            replacedPage = dataManager.databaseHelper.getPageById(pages[index].id, issueId)
            if (replacedPage != null) {
                // The flags are set on the fresh database copy handed to the view; the element in
                // pages is not changed here.
                replacedPage.isFullyLoadedInPDFReader = true
                replacedPage.isComplete = true
            }
        }

        if (replacedPage != null) { //page are complete, set content to document
            Logger2.logger.debug("PDF ($issueId) -> Presenter -> checkPageInitialization (replace page $pageName) replace pageIndex=$index")
            view?.updatePageAfterDownload(replacedPage)
        }

        // The thumbnail swap needs a layout view, and the page is redrawn only when the
        // replacement succeeds.
        if (layoutView != null && superDoc.isPreviewThumbnail(index)) {
            val replaceSuccess = superDoc.replaceThumbnailWithPdf(issueId, index)
            Logger2.logger.debug("PDF ($issueId) -> Presenter -> checkPageInitialization: replaceThumbnailWithPdf=$index: $replaceSuccess")
            if (replaceSuccess) {
                layoutView.PDFUpdateCurrPage(issueId, index)
            }
        }
    }

    suspend fun loadIssue(issueId: String) {
        // Any non-empty maintenance URL disables the ad fetch, but the issue is still opened
        // without ads.
        val isLoadingInterrupted = preferencesHelper.maintenanceEmergencyUrl.isNotEmpty()
        val pdfAdContent = dataManager.databaseHelper.getApplicationFeatures()?.pdfAdContent ?: false
        Logger2.logger.debug("PDF ($issueId) -> Presenter -> loadIssue(issueId: $issueId), pdfAdContent=$pdfAdContent, maintenanceActive=$isLoadingInterrupted")
        view?.showProgress()
        // Recorded before the issue lookup, so the id is set even if the issue turns out to be
        // missing; onDestroy clears it again.
        preferencesHelper.currentlyOpenIssueId = issueId
        dataManager.databaseHelper.getFullIssueById(issueId)?.let { issue ->
            //check for adpages
            if (pdfAdContent && !isLoadingInterrupted) {
                val result = dataManager.fetchPdfAdContent(issueId)
                when (result) {
                    is RemoteResult.Success -> {
                        val adContentInfo = result.data
                        //convert AdContentInfo to PDFAdPage
                        val adPages = mutableListOf<PDFAdPage>()
                        // increase counts how often an ad repeats the position of the ad before
                        // it, and it never resets, so every later ad shifts too. For example,
                        // positions [3, 3, 5] give page indexes 3, 4 and 6. A first ad at position
                        // 0 already matches lastPos and lands at 1.
                        var lastPos = 0
                        var increase = 0
                        adContentInfo.pages.forEach { pdfAdPage ->
                            if (lastPos == pdfAdPage.pos) {
                                increase++
                            }
                            // Every ad page must reference a campaign id present in campaigns,
                            // otherwise first throws NoSuchElementException and the load fails.
                            val campaign = adContentInfo.campaigns.first { it.id == pdfAdPage.campaignId }
                            val adPage = PDFAdPage(
                                    campaignId = campaign.id,
                                    providerId = campaign.providerId,
                                    contentTtl = campaign.contentTtl,
                                    startDate = campaign.startDate,
                                    endDate = campaign.endDate,
                                    contentType = campaign.contentType,
                                    pageIndex = pdfAdPage.pos + increase,
                                    statsId = pdfAdPage.statsId,
                                    url = pdfAdPage.url
                            )
                            adPages.add(adPage)
                            lastPos = pdfAdPage.pos
                        }
                        if (adPages.isNotEmpty()) {
                            Logger2.logger.debug("PDF ($issueId) -> Presenter -> loadIssue issue=${issue.id} with adPages=$adPages")
                            // The placeholder pages are inserted before onIssueInitialized, so the
                            // document built afterwards from the page list already contains them.
                            addPdfAdsToIssue(issue, adPages)
                            view?.onIssueInitialized(issue, adPages)
                        } else {
                            Logger2.logger.debug("PDF ($issueId) -> Presenter -> loadIssue issue=${issue.id} without adPages (empty adContentInfo.pages)")
                            view?.onIssueInitialized(issue, null)
                        }
                    }
                    is RemoteResult.Failure -> {
                        val exception = result.error
                        Logger2.logger.error(exception, "PDF ($issueId) -> Presenter -> loadIssue issue=${issue.id} without adPages due to error=${exception.message}")
                        view?.hideProgress()
                        view?.onIssueInitialized(issue, null)
                    }
                }
                result
            } else {
                Logger2.logger.debug("PDF ($issueId) -> Presenter -> loadIssue issue=${issue.id} without adPages (pdfAdContent=$pdfAdContent)")
                view?.hideProgress()
                view?.onIssueInitialized(issue, null)
            }
        } ?: run {
            Logger2.logger.warn("PDF ($issueId) -> Presenter -> loadIssue issue=null")
            view?.hideProgress()
            view?.showErrorMessage(R.string.pdf_viewer_error_open_pdf)
        }
    }

    /**
     * Requires the attached view to be a PDFReaderActivity, because of the unchecked cast. When
     * online, the link is routed in this order: the external-link prefix (case-insensitive), then
     * the isExternal flag, then the internal-link prefix, then the in-app web view for everything
     * else. A stats event is logged for each of these. When offline, only a dialog is shown and
     * nothing is logged.
     */
    private fun openAddon(addOn: AddOn, actualPage: Page) {
        Logger2.logger.debug("PDF (${actualPage.owningIssueId}) -> Presenter -> openAddon=$addOn")
        view?.let {
            // A missing filename is handled like any other string that matches neither prefix.
            val filename = addOn.filename ?: ""
            val activity = it as PDFReaderActivity

            if (activity.isInternetConnected) {
                if (filename.lowercase(Locale.ROOT).startsWith("MPS.openLinkExternal://".lowercase(Locale.ROOT))) {
                    // The filename is passed on with its prefix still in place, unlike the
                    // internal branch, which strips it.
                    urlHelper.openExternalUrl(activity.viewContext, filename)
                } else if (addOn.isExternal == true) {
                    urlHelper.openExternalUrl(activity.viewContext, filename)
                } else if (filename.lowercase(Locale.ROOT).startsWith("MPS.openLinkInternal://".lowercase(Locale.ROOT))) {
                    // replace with ignoreCase removes every occurrence of the prefix, in any
                    // letter case, before the remaining address is opened in the in-app web view.
                    activity.viewContext.startActivity(InAppWebViewActivity.createIntent(activity.viewContext, false, false,
                            filename.replace("MPS.openLinkInternal://", "", ignoreCase = true), null))
                    //all other
                } else {
                    activity.viewContext.startActivity(InAppWebViewActivity.createIntent(activity.viewContext, false, false,
                            filename, null))
                }
                statsManager.logEvent(StatsWrapperIssue(StatsEvent.PageOpenAddonWeblink, actualPage.owningIssueId, null, actualPage.id, null, false, null, null, filename))
            } else {
                val builder = AlertDialog.Builder(activity.viewContext)
                builder.setMessage(activity.viewContext.resources.getString(R.string.addon_link_offline_dialog))
                        .setCancelable(true)
                        .setPositiveButton(R.string.ok) { dialog, id ->  /* user pressed button */
                        }
                builder.create().show()
            }
        }
    }

    /**
     * Opens the address without any connectivity check and logs it under the same event type as
     * add-on weblinks.
     */
    private fun openAnnotationWeblink(url: String, actualPage: Page) {
        urlHelper.openInternalUrlInInAppBrowser(view?.viewContext, url, false)
        statsManager.logEvent(StatsWrapperIssue(StatsEvent.PageOpenAddonWeblink, actualPage.owningIssueId, null, actualPage.id, null, false, null, null, url))
    }

    /**
     * Recycle scaled addon bitmaps
     */
    private fun recycleBitmaps() {
        // Recycled bitmaps stay in the map; drawAddons checks isRecycled before drawing.
        for (bitmap in bitmapCache.values) {
            bitmap?.recycle()
        }
    }

    /**
     * Placeholder pages go only into the first sub-issue (first throws if there is none). They are
     * inserted one at a time in list order, so each pageIndex refers to positions after the
     * earlier inserts and must not exceed the list size at that moment. The page id is statsId
     * when present, otherwise campaignId and pageIndex, for example "7_4".
     */
    private fun addPdfAdsToIssue(issue: Issue, adPages: List<PDFAdPage>) {
        Logger2.logger.debug("PDF (${issue.id}) -> Presenter -> loadIssue addPDFAdsToIssueModel")
        //fake adPage in real page-list in order to stuff it right into superdoc-creation
        val subIssue = issue.subIssueList.first()
        val pages = subIssue.pageList.toMutableList()
        adPages.forEach { adPage ->
            val id = adPage.campaignId.toString() + '_' + adPage.pageIndex
            val idToStats = adPage.statsId ?: id
            val fakeAdPage = Page(idToStats,
                    issue.id,
                    null, null, null, null, false, null, 0, null,
                    issue.width, issue.height, null, null, null, true,
                    null,
                    subIssue.id)
            fakeAdPage.isMPSAdPage = true
            fakeAdPage.mpsAdPageUrl = adPage.url
            pages.add(adPage.pageIndex, fakeAdPage)
        }
        // Assigns the new list back, because the insertions were made on a mutable copy of
        // pageList.
        subIssue.pageList = pages
    }

    /** Returns the cached add-on icon bitmap for the type and icon name, or null in case of NONE */
    private fun loadAddonBitmap(type: AddOn.TYPE, iconName: String?): Bitmap? {
        val iconNameUpper = iconName?.uppercase()
        if (iconNameUpper == "NONE") {
            return null
        }
        if (iconNameUpper == "ADVT") {
            // If drawableToBitmap returns null, also stores null, so the next call tries again.
            return bitmapCache["ADVT"]
                    ?: drawableToBitmap(R.drawable.ic_addon_advertisement).also {
                        bitmapCache["ADVT"] = it
                    }
        }

        val cacheKey = type.name + (iconNameUpper ?: "DEFAULT")
        if (bitmapCache[cacheKey] == null) {
            (view)?.viewContext?.run {
                val iconsRes = ADDON_ICON_ARRAYS[type]
                val icons = iconsRes?.let { resources.obtainTypedArray(it) }

                val index = ICON_NAME_INDEXES[iconNameUpper ?: "DEFAULT"] ?: 0

                icons?.let {
                    val res = icons.getResourceId(index, 0)
                    bitmapCache[cacheKey] = drawableToBitmap(res)
                    // Typed arrays must be recycled after use; this happens right after the
                    // resource id is read.
                    icons.recycle()
                }
            }
        }
        return bitmapCache[cacheKey]
    }

    /** Returns drawable as scaled bitmap */
    private fun drawableToBitmap(res: Int): Bitmap? {
        (view)?.viewContext?.let {
            // This is a process-wide setting that lets vector resources load through
            // ContextCompat.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
            ContextCompat.getDrawable(it, res)?.let {
                icon ->
                val bitmap = Bitmap.createBitmap(addonSize, addonSize, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                icon.setBounds(0, 0, canvas.width, canvas.height)
                icon.draw(canvas)
                return bitmap
            }
        }
        return null
    }

    /** Collects all add-ons of a page. NewsItems are preferred over blocks.*/
    private fun collectAddOns(page: Page): List<BlocksWithAddons> {
        return mutableListOf<BlocksWithAddons>().run {
            for (item in page.newsItemList) {
                if (item.addOnList.isNotEmpty()) {
                    page.blockList.filter {
                        item.id == it.assignedNewsItem
                    }.sortedWith(BlockFirstComparator()).run {
                        if (isNotEmpty()) {
                            APAWlApp.isDeveloperMode
                            add(BlocksWithAddons(AddOnOwner.NEWSITEM, last(), item.addOnList))
                        }
                    }
                }
            }
            for (block in page.blockList) {
                if (block.assignedNewsItem == null && block.addOnList.isNotEmpty()) {
                    add(BlocksWithAddons(AddOnOwner.BLOCK, block, listOf(block.addOnList[0])))
                }
            }
            this
        }
    }

    /**
     * pages holds up to two entries, index 0 for the left page and 1 for the right. Only the
     * tapped side is processed. An annotation link wins over block hit-testing. Incomplete pages
     * are skipped. Blocks are loaded from the database when the page has none. The first block
     * containing the point either opens its article or opens its weblink add-on.
     */
    suspend fun handleBlankTap(
        issueId: String,
        pages: List<Page?>,
        clickOnRightPage: Boolean,
        x: Float,
        y: Float,
        width: Int,
        height: Int,
        isPureEPaperEnabled: Boolean,
        newsItemCount: Int?,
        annotationUri: String?
) {
        val newsItemCountString = newsItemCount?.toString()
        Logger2.logger.debug("PDF ($issueId) -> Presenter -> OnPDFBlankTapped clickOnRightPage=$clickOnRightPage, x=$x, y=$y, width=$width, height=$height, isPureEPaperEnabled=$isPureEPaperEnabled, newsItemCount=$newsItemCountString, annotationURI=$annotationUri, currentPages=$pages")
        // In pure e-paper mode taps never open content, so the method only hides the progress
        // indicator.
        if (isPureEPaperEnabled) {
            view?.hideProgress()
            return
        }
        var clickedBlockFound = false
        for ((index, page) in pages.withIndex()) {
            if (page == null) {
                continue
            }
            Logger2.logger.debug("PDF ($issueId) -> OnPDFBlankTapped index=$index and page=${page.number}")
            // && binds tighter than ||, so a tap on the right side skips index 0 and a tap on the
            // left side skips index 1.
            if (clickOnRightPage && index == 0 || !clickOnRightPage && index == 1) {
                Logger2.logger.warn("PDF ($issueId) -> this click concerns the other page (clickOnRightPage=$clickOnRightPage but index=$index)")
                continue
            }

            Logger2.logger.debug("PDF ($issueId) -> this click concerns this page (clickOnRightPage=$clickOnRightPage and index=$index)")

            if (annotationUri != null && annotationUri.isNotEmpty()) {
                Logger2.logger.verbose("PDF ($issueId) -> Presenter -> annotationURI found ($annotationUri)")
                openAnnotationWeblink(annotationUri, page)
                break
            }
            if (!page.isComplete) {
                view?.hideProgress()
                continue
            }

            if (page.blockList.isEmpty()) {
                // The loaded blocks are stored on the page object, so later taps reuse them
                // without another query.
                page.blockList = dataManager.databaseHelper.getBlocksByPage(page.id, page.owningIssueId)
            }
            // Search for the touched Block
            if (annotationUri != null || page.blockList.isNotEmpty()) {
                // Check if a Block was clicked
                val blockIterator = page.blockList.iterator()
                var clickedBlock: Block? = null
                while (!clickedBlockFound && blockIterator.hasNext()) {
                    val block = blockIterator.next()
                    val point = Point()
                    point.x = x.toInt()
                    point.y = y.toInt()
                    // x is treated as a coordinate across both pages. For example, with a width of
                    // 1000 and a tap at 1300 on the right page, the block test uses 300.
                    if (index == 1 && x.toInt() > width) {
                        // subtract the width of Drawable(Page1) if current Page(Page2) was clicked
                        point.x = x.toInt() - width
                    }
                    clickedBlockFound = block.pointInPosition(point, width, height)
                    Logger2.logger.verbose("PDF ($issueId) -> clickedBlockFound=$clickedBlockFound, width: $width height: $height point: $point")
                    // clickedBlock is overwritten on each pass, but the loop stops as soon as a
                    // hit is found, so after the loop it is the hit block whenever
                    // clickedBlockFound is true.
                    clickedBlock = block
                }
                if (clickedBlockFound && clickedBlock != null) {
                    val assignedNewsItem = clickedBlock.assignedNewsItem
                    if (assignedNewsItem != null) {
                        //Open HTMLReader
                        Logger2.logger.verbose("PDF ($issueId) -> Presenter -> block.getAssignedNewsItem=$assignedNewsItem")
                        if (!preferencesHelper.isLockHtmlOpening) {
                            view?.openArticleReader(page.owningIssueId, assignedNewsItem)
                        } else {
                            Logger2.logger.warn("PDF ($issueId) -> Presenter -> OnPDFBlankTapped, article found, but locked from settings (lockHtmlOpening)")
                        }
                    } else if (clickedBlock.addOnList.isNotEmpty()) {
                        //internet connection is not required to be able to click on an addon-icon, the exact check is made in openAddon
                        if (clickedBlock.addOnList[0].type == "weblink") {
                            openAddon(clickedBlock.addOnList[0], page)
                        }
                    }
                    break
                }
            } else {
                // The message is suppressed only when the count is known to be 0; a null count
                // still shows it.
                if (newsItemCount == null || newsItemCount != 0) {
                    view?.showErrorMessage(R.string.pdf_viewer_openarticlereader_no_newsitems)
                }
            }
        }
        // clickedBlockFound carries across both pages, so a hit on either page requests the splash
        // hide instead of hiding the progress.
        if (clickedBlockFound) {
            view?.onSplashHideRequested()
        } else {
            view?.hideProgress()
        }
    }

    /**
     * Draws nothing when the layout mode is 0 or the document has blocks. Otherwise it places
     * icons for each page, with index 1 as the right page, using the block's normalized
     * coordinates scaled by the page size and shifted by the scroll offsets dx and dy.
     * addOnCounter counts the icons placed on one anchor and spaces them apart.
     */
    fun drawAddons(canvas: Canvas, dx: Float, dy: Float, leftW: Int, leftH: Int, rightW: Int, rightH: Int, documentHasBlocks: Boolean, adapterPages: List<Page>) {
        if (pageLayoutMode == 0) {
            return
        }
        if (documentHasBlocks) {
            return
        }
        for ((pageIndex, page) in adapterPages.withIndex()) {
            collectAddOns(page).forEach {
                var lastType = ""
                var addOnCounter = 1
                loop@for (addOn in it.addOn) {
                    var bitmap: Bitmap? = null
                    // Exit early if single addon display is active
                    if (assetsHelper.isPureEPaperEnabled && addOnCounter > 1) {
                        break
                    }

                    // ignore same type
                    if (addOn.type == lastType) {
                        continue@loop
                    }
                    // find bitmap for type
                    when (addOn.type) {
                        "slideshow" -> {
                            if (assetsHelper.isSlideshowEnabled) {
                                bitmap = loadAddonBitmap(AddOn.TYPE.slideshow, addOn.iconType)
                                lastType = "slideshow"
                            }
                        }
                        "image" -> {

                            // With a non-zero threshold, enough image add-ons on one anchor show
                            // the slideshow icon instead. For example, a threshold of 3 with 3
                            // images does this. This path does not check isSlideshowEnabled.
                            val numberOfAddonImagesForBlock = it.addOn.count { addOn -> addOn.type == "image" }
                            if (assetsHelper.slideshowThreshold != 0 && numberOfAddonImagesForBlock >= assetsHelper.slideshowThreshold) {
                                bitmap = loadAddonBitmap(AddOn.TYPE.slideshow, addOn.iconType)
                                lastType = "image"
                            } else if (assetsHelper.isImageEnabled) {
                                bitmap = loadAddonBitmap(AddOn.TYPE.image, addOn.iconType)
                                lastType = "image"
                            }
                        }
                        "video" -> {
                            if (assetsHelper.isVideoEnabled) {
                                bitmap = loadAddonBitmap(AddOn.TYPE.video, addOn.iconType)
                                lastType = "video"
                            }
                        }
                        "weblink" -> {
                            if ((it.addonOwner == AddOnOwner.NEWSITEM && assetsHelper.isWeblinkNewsItemEnabled) || (it.addonOwner != AddOnOwner.NEWSITEM && assetsHelper.isWeblinkBlockEnabled)) {
                                bitmap = loadAddonBitmap(AddOn.TYPE.weblink, addOn.iconType)
                                lastType = "weblink"
                            }
                        }
                    }

                    if (bitmap != null) {
                        val pw = if (pageIndex == 1) rightW else leftW
                        val ph = if (pageIndex == 1) rightH else leftH

                        val block = it.block
                        // A missing coordinate becomes 0. For example, a value of 0.25 with pw 800
                        // and dx 100 gives 200 - 100 = 100.
                        var left = block.blockTopLeftX?.let { value -> (value * pw).roundToInt() - dx.toInt() } ?: 0
                        var right = block.blockBottomRightX?.let { value -> (value * pw).roundToInt() - dx.toInt() } ?: 0
                        var y = block.blockTopLeftY?.let { value -> (value * ph).roundToInt() - dy.toInt() } ?: 0
                        val bottom = block.blockBottomRightY?.let { value -> (value * ph).roundToInt() - dy.toInt() } ?: 0
                        // Right-page blocks are shifted past the left page, whose width is leftW.
                        if (pageIndex == 1) {
                            left += leftW
                            right += leftW
                        }
                        val blockHeight = bottom - y
                        val blockWidth = right - left

                        val x: Int
                        when (assetsHelper.addonAlignment) {
                            "CENTER_RIGHT" -> {
                                // Right-aligned icons step leftwards from the block's right edge.
                                // For example, right 700 with size 48 puts counter 1 at 652 and
                                // counter 2 at 604.
                                x = right - addonSize * addOnCounter
                                y = y + blockHeight / 2 - addonSize / 2
                            }
                            "TOP_RIGHT" -> {
                                x = right - addonSize * addOnCounter
                            }
                            "CENTER_LEFT" -> {
                                // Left-aligned icons step rightwards from the left edge, with the
                                // first icon starting exactly at left.
                                x = (addOnCounter - 1) * addonSize + left
                                y = y + blockHeight / 2 - addonSize / 2
                            }
                            "TOP_LEFT" -> {
                                x = left + addonSize * (addOnCounter - 1)
                            }
                            "BOTTOM_RIGHT" -> {
                                x = right - addonSize * addOnCounter
                                y = bottom - addonSize
                            }
                            "BOTTOM_LEFT" -> {
                                x = left + (addOnCounter - 1) * addonSize
                                y = bottom - addonSize
                            }
                            "CENTER" -> {
                                // anchorsPerPageLayout is the number of type changes in the full
                                // add-on list, including types that are disabled and therefore
                                // never drawn.
                                var anchorsPerPageLayout: Int
                                if (assetsHelper.isPureEPaperEnabled) {
                                    anchorsPerPageLayout = 1
                                } else {
                                    // count the changes of add-on type
                                    var lastAnchorType = ""
                                    anchorsPerPageLayout = 0
                                    for (anchorAddOn in it.addOn) {
                                        if (anchorAddOn.type != lastAnchorType) {
                                            lastAnchorType = anchorAddOn.type.toString()
                                            anchorsPerPageLayout++
                                        }
                                    }
                                }
                                // Evenly distribute icons centered at the centre
                                x = (left + blockWidth / 2.0 - addonSize * addOnCounter + anchorsPerPageLayout / 2.0 * addonSize).toInt()
                                y = (y + blockHeight / 2.0 - addonSize / 2.0).toInt()
                            }
                            else -> {
                                // An unrecognised alignment draws the icon at the canvas origin.
                                y = 0
                                x = 0
                            }
                        }
                        if (!bitmap.isRecycled) {
                            canvas.drawBitmap(bitmap, x.toFloat(), y.toFloat(), iconPaint)
                        }
                        // The counter advances even when a recycled bitmap was skipped, so the
                        // next icon's slot still moves.
                        addOnCounter++
                    }
                }
            }
        }
    }

    /**
     * Builds the background box for text drawn with its baseline at y. The font metric top is
     * negative, so the box reaches above the baseline. The box is padded 5 pixels on the left and
     * 10 on the right of the measured width.
     */
    private fun textBounds(x: Float, y: Float, text: String, paint: TextPaint): Rect {
        val metricsInt = paint.fontMetrics
        return Rect(
                (x - 5).toInt(),
                (y + metricsInt.top).toInt(),
                (x + paint.measureText(text) + 10).toInt(),
                (y + metricsInt.bottom).toInt())

    }

    /**
     * Draws only when debugInfoEnabled is set. Each page gets a header line at baseline 35,
     * right-aligned against the canvas edge for the right page. Each block gets a red outline plus
     * its assigned news item and type as labels. All four block coordinates must be non-null,
     * because !! throws otherwise.
     */
    fun drawBlocks(canvas: Canvas, dx: Float, dy: Float, leftW: Int, leftH: Int, rightW: Int, rightH: Int, adapterPages: List<Page?>) {
        if (!debugInfoEnabled) {
            return
        }

        for ((pageIndex, page) in adapterPages.withIndex()) {
            if (page == null) {
                continue
            }
            val info = "page=${page.id}, nr=${page.number}, issue=${page.owningIssueId}"
            if (pageIndex == 1) {
                val xpos = canvas.width - textPaint.measureText(info)
                canvas.drawRect(textBounds(xpos - 10, 35f, info, textPaint), backgroundPaint)
                canvas.drawText(info, xpos - 5, 35f, textPaint)
            } else {
                canvas.drawRect(textBounds(5f, 35f, info, textPaint), backgroundPaint)
                canvas.drawText(info, 5f, 35f, textPaint)
            }
            val pw = if (pageIndex == 1) rightW else leftW
            val ph = if (pageIndex == 1) rightH else leftH
            for (block in page.blockList) {
                val x = (block.blockTopLeftX!! * pw).roundToInt() - dx.toInt() + (if (pageIndex == 1) leftW else 0)
                val x2 = (block.blockBottomRightX!! * pw).roundToInt() - dx.toInt() + (if (pageIndex == 1) leftW else 0)

                val y = (block.blockTopLeftY!! * ph).roundToInt() - dy.toInt()
                val y2 = (block.blockBottomRightY!! * ph).roundToInt() - dy.toInt()
                canvas.drawRect(x.toFloat(), y.toFloat(), x2.toFloat(), y2.toFloat(), borderPaint)
                val contentOfText = block.assignedNewsItem
                if (contentOfText != null) {
                    canvas.drawRect(textBounds((x + 5).toFloat(), (y + 46).toFloat(), contentOfText, textPaint), backgroundPaint)
                    canvas.drawText(contentOfText, (x + 5).toFloat(), (y + 46).toFloat(), textPaint)
                }
                val contentOfText2 = block.type
                if (contentOfText2 != null) {
                    canvas.drawRect(textBounds((x + 5).toFloat(), (y + 96).toFloat(), contentOfText2, textPaint), backgroundPaint)
                    canvas.drawText(contentOfText2, (x + 5).toFloat(), y + 96f, textPaint)
                }
            }
        }

    }

    /**
     * Returns true only when the PDF size is more than 10 units smaller in both dimensions, or
     * more than 10 units bigger in both. For example, 596x842 against 1190x1684 gives true, and
     * 600x800 against 605x900 gives false. Sizes of 1 or less always give false.
     */
    private fun isPageSizeCorrectionNeeded(issueId: String, pdfWidth: Double, pdfHeight: Double, xmlWidth: Int, xmlHeight: Int): Boolean {
        var correctionNeeded = false
        if (pdfWidth > 1 && pdfHeight > 1) {
            val delta = 10.0
            val smallerThanSource = pdfWidth + delta < xmlWidth && pdfHeight + delta < xmlHeight
            val biggerThanSource = pdfWidth - delta > xmlWidth && pdfHeight - delta > xmlHeight
            correctionNeeded = smallerThanSource || biggerThanSource
        }
        Logger2.logger.debug("PDF ($issueId) -> Presenter -> isPageSizeCorrectionNeeded=$correctionNeeded, pdfWidth: $pdfWidth, pdfHeight: $pdfHeight, xmlWidth: $xmlWidth xmlHeight: $xmlHeight")
        return correctionNeeded
    }

    /**
     * Creates one DocInfo per page across all sub-issues, with pageSize as the running index over
     * the whole issue. version is used only in the log line.
     */
    fun createDocument(issue: Issue, version: Int) : Document {
        val issueId = issue.id
        Logger2.logger.debug("PDF ($issueId -> Presenter -> createSuperDocForPDFLibrary with pageSize " + version)
        val docs = mutableListOf<SuperDoc.DocInfo>()
        var pageSize = 0
        var width = 0
        var height = 0

        for (subIssue in issue.subIssueList) {
            val path = fileUtil.getIssuesDir(subIssue.owningIssueId).toString()
            // True means that each page uses its own stored size. When the first page of a
            // sub-issue needs a correction, this becomes false, and all later pages in that
            // sub-issue keep the size read from the PDF.
            var correctionNeeded = true
            subIssue.pageList.forEachIndexed { indexInSubIssue, page ->
                var filePath = path + File.separator + page.directory + File.separator + page.pdf
                if (indexInSubIssue == 0) { //firstPage
                    // The stored size of the first page is the fallback used when the page is not
                    // complete yet or its PDF size is close enough.
                    width = page.width?.toInt() ?: 0
                    height = page.height?.toInt() ?: 0
                    if (page.isComplete) {
                        Logger2.logger.debug("PDF ($issueId) -> Presenter -> createSuperDocForPDFLibrary: firstPageInSubIssue (and complete)")
                        val loadPdf = Document()
                        loadPdf.Open(filePath, "")
                        val pdfWidth = Math.ceil(loadPdf.GetPageWidth(0))
                        val pdfHeight = Math.ceil(loadPdf.GetPageHeight(0))

                        if (isPageSizeCorrectionNeeded(issueId, pdfWidth, pdfHeight, width, height)) { //size changed
                            Logger2.logger.warn("PDF ($issueId) -> Presenter -> createSuperDocForPDFLibrary -> change size of pdf pages... width from $width to  $pdfWidth,height from $height to $pdfHeight")
                            width = pdfWidth.toInt()
                            height = pdfHeight.toInt()
                            correctionNeeded = false
                        }
                        loadPdf.Close()
                    }
                }

                if (correctionNeeded) {
                    width = page.width?.toInt() ?: 0
                    height = page.height?.toInt() ?: 0
                }

                val docInfo1 = SuperDoc.DocInfo()
                docInfo1.cachePath = fileUtil.tempDir.absolutePath
                // The thumbnail path uses the page's owning issue, while the PDF path above uses
                // the sub-issue's owning issue.
                val path2 = fileUtil.getIssuesDir(page.owningIssueId).toString() + File.separator
                docInfo1.thumbnailPath = path2 + page.directory + File.separator + page.thumbnail
                docInfo1.issueId = issue.id
                docInfo1.widthThumbnail = width
                docInfo1.heightThumbnail = height
                docInfo1.isDoublePage = page.isDoublePage ?: false
                docInfo1.isMPSAdPage = page.isMPSAdPage
                docInfo1.isPreviewThumbnail = false
                docInfo1.m_pstart = pageSize

                val pageInfo1 = SuperDoc.PageInfo()
                pageInfo1.width = width
                pageInfo1.height = height
                docInfo1.m_pages = arrayOf(pageInfo1)

                // Only double pages at an even overall index get the double-page file name; the
                // greedy pattern inserts the appendix right before the final ".pdf".
                if (page.isDoublePage == true && pageSize % 2 == 0) {
                    filePath = Regex("(?s)(.*).pdf").replace(filePath, "$1" + SuperDoc.DOUBLEPAGE_APPENDIX + ".pdf")
                }

                docInfo1.m_path = filePath
                Logger2.logger.info("PDF ($issueId) -> Presenter -> createSuperDocForPDFLibrary: count=$pageSize, isDoublePage=${page.isDoublePage}, width=$width, height=$height, path=$filePath")
                docs.add(docInfo1)
                // Increments after each page, so m_pstart of the next DocInfo equals the count of
                // pages added before it.
                pageSize ++
            }
        }
        return SuperDoc(docs.toTypedArray(), false)
    }
}
