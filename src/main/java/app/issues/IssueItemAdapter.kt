/*
 * Feeds a RecyclerView with IssueResponse items and keeps the rows in step with app-wide download
 * and issue events. The list type picks one IssueItemConfig at construction, which sets the
 * layout, size mode and fixed width or height, and every IssueItemViewHolder created here receives
 * it. The issues list backs every bind; setIssues fills it and also starts two Main-dispatcher
 * coroutines that collect StateBus progress and IssueEventBus events. Those collectors change the
 * IssueResponse objects in place and request partial rebinds with integer payloads, which
 * bindViewHolderWithPayloads maps to narrow holder updates. unregisterSubscriptions cancels both
 * collectors, and a later setIssues starts them again.
 */
package app.issues

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.main.submutationsdialog.SubmutationsDialog
import at.apa.pdfwlclient.whitelabel.R
import app.events.IssueEvent
import app.events.IssueEventBus
import app.events.ProgressItem
import app.events.StateBus
import app.issue.IssueLoaderController
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.support.DateUtil
import app.support.DeviceHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.launch
import logging.Logger2
import java.util.Hashtable

/**
 * adapter for issues, supports:
 *  - multi shelf, fixed height
 *  - grid shelf, fixed width
 *  - my issues view, fixed width
 *  - issue bottom sheet, fixed height
 *  - submutations dialog, fixed height
 *  - latest issues widget, fixed height
 *  - latest issues widget as pager, fixed height and width
 */
class IssueItemAdapter(
    private val type: IssueListType,
    private val position: Int,    // shelf position
    private val width: Int,
    private val height: Int,
    private val widget: DashboardWidget?,
    private val context: Context,
    private val layoutInflater: LayoutInflater,
    private val listener: Fragment,
    private val deviceHelper: DeviceHelper,
    private val assetsHelper: AssetsHelper,
    private val dateUtil: DateUtil,
    private val preferencesHelper: AppPreferences,
    private val issueDownloadManager: IssueLoaderController) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Job of the IssueEventBus collector; null means it is not running, so registerSubscriptions
     * launches it only once and unregisterSubscriptions resets it.
     */
    private var eventJob: Job? = null
    /**
     * Job of the StateBus progress collector, with the same null-means-stopped rule as eventJob.
     */
    private var progressJob: Job? = null
    /**
     * Backs getItemCount and all binds; it holds references to the IssueResponse objects it is
     * given, so the in-place changes made by the update methods also show in other holders of
     * those objects.
     */
    val issues = arrayListOf<IssueResponse>()
    private val logTag get() = "IssueItemAdapter (${type})"

    init {
        Logger2.log("IssueItemAdapter -> type=${type}")
    }

    /**
     * Chosen once from type. The constructor width and height are used only by the two widget
     * types; the others read dimension resources, and -1 is given for whichever dimension the mode
     * does not fix.
     */
    private val config = when (type) {

        IssueListType.GRIDSHELF -> {
            val width = context.resources.getDimension(R.dimen.issues_gridview_fixed_width).toInt()
            // The hero height is the Calvitra fixed height divided by a float divisor and
            // truncated, e.g. 300 px / 1.5 gives 200; without hero the height stays -1.
            val height = if (assetsHelper.isGridshelfHeroEnabled()) {
                (context.resources.getDimension(R.dimen.calvitra_recyclerview_fixed_height) / ResourcesCompat.getFloat(context.resources, R.dimen.calvitra_fixedissueheight_divisor)).toInt()
            } else {
                -1
            }
            val layoutType = if (assetsHelper.isGridshelfHeroEnabled()) ItemSizeMode.FIXED_WIDTH_HERO else ItemSizeMode.FIXED_WIDTH
            IssueItemConfig(
                viewResource = R.layout.item_issue_fixedwidth,
                adapterType = IssueListType.GRIDSHELF,
                layoutType = layoutType,
                width = width,
                height = height
            )
        }

        IssueListType.CALVITRA -> {
            val height = (context.resources.getDimension(R.dimen.calvitra_recyclerview_fixed_height) / ResourcesCompat.getFloat(context.resources, R.dimen.calvitra_fixedissueheight_divisor)).toInt()
            // Only the first shelf (position 0) gets the hero variant, and only when it is
            // enabled; every later shelf uses plain FIXED_HEIGHT.
            val layoutType = if (assetsHelper.isCalvitraHeroEnabled() && position == 0) ItemSizeMode.FIXED_HEIGHT_HERO else ItemSizeMode.FIXED_HEIGHT
            IssueItemConfig(
                viewResource = R.layout.item_issue_fixedheight,
                adapterType = IssueListType.CALVITRA,
                layoutType = layoutType,
                width = -1,
                height = height
            )
        }

        IssueListType.ZALNOLOR -> {
            // Same fixed width as the grid shelf but with no hero variant, so the height is always
            // -1.
            val width = context.resources.getDimension(R.dimen.issues_gridview_fixed_width).toInt()
            val height = -1
            IssueItemConfig(
                viewResource = R.layout.item_issue_fixedwidth,
                adapterType = IssueListType.ZALNOLOR,
                layoutType = ItemSizeMode.FIXED_WIDTH,
                width = width,
                height = height
            )
        }

        IssueListType.ISSUE_BOTTOMSHEET -> {
            val width = -1
            val height = context.resources.getDimension(R.dimen.bottomsheet_issue_fixed_height).toInt()
            IssueItemConfig(
                viewResource = R.layout.item_issue_fixedheight,
                adapterType = IssueListType.ISSUE_BOTTOMSHEET,
                layoutType = ItemSizeMode.FIXED_HEIGHT,
                width = width,
                height = height
            )
        }

        IssueListType.SUBMUTATION_DIALOG -> {
            val width = -1
            // Uses the Calvitra height with its own divisor, e.g. 300 px / 2.0 gives 150.
            val height = (context.resources.getDimension(R.dimen.calvitra_recyclerview_fixed_height) / ResourcesCompat.getFloat(context.resources, R.dimen.submutations_shelf_fixedissueheight_divisor)).toInt()
            IssueItemConfig(
                viewResource = R.layout.item_issue_fixedheight,
                adapterType = IssueListType.SUBMUTATION_DIALOG,
                layoutType = ItemSizeMode.FIXED_HEIGHT,
                width = width,
                height = height
            )
        }

        // Only the two widget types pass the widget along and take their size from the
        // constructor.
        IssueListType.WIDGET_LATESTISSUES_PAGER -> {
            IssueItemConfig(
                viewResource = R.layout.item_issue_viewpager,
                adapterType = IssueListType.WIDGET_LATESTISSUES_PAGER,
                layoutType = ItemSizeMode.FIXED_HEIGHT,
                width = width,
                height = height,
                widget = widget
            )
        }

        IssueListType.WIDGET_LATESTISSUES_LIST -> {
            IssueItemConfig(
                viewResource = R.layout.item_issue_fixedheight,
                adapterType = IssueListType.WIDGET_LATESTISSUES_LIST,
                layoutType = ItemSizeMode.FIXED_HEIGHT,
                width = width,
                height = height,
                widget = widget
            )
        }
    }

    companion object {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns IssueItemViewHolder.
        bindViewHolder(holder as IssueItemViewHolder, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        bindViewHolderWithPayloads(holder as IssueItemViewHolder, position, payloads)
    }

    override fun getItemCount(): Int {
        return issues.size
    }

    /**
     * viewType is ignored: the whole adapter uses the one layout from config.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IssueItemViewHolder {
        val view = layoutInflater.inflate(config.viewResource, parent, false)
        return IssueItemViewHolder(view, listener, config, deviceHelper, assetsHelper, dateUtil, preferencesHelper, issueDownloadManager)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        recycleHolder(holder as IssueItemViewHolder)
    }

    /*
        public methods
     */

    fun addIssues(list: List<IssueResponse>) {
        // Appends without notifying RecyclerView and without starting the collectors, unlike
        // setIssues.
        this.issues.addAll(list)
    }

    /**
     * Throws IndexOutOfBoundsException when position is outside the list.
     */
    fun getIssue(position: Int): IssueResponse {
        return issues[position]
    }

    fun indexOfIssue(issueId: String): Int {
        // Returns the first match for duplicate ids and -1 when no issue has that id.
        val position = issues.withIndex().indexOfFirst {
            it.value.issueId == issueId
        }
        return position
    }

    fun bindViewHolder(holder: IssueItemViewHolder, position: Int) {
        holder.bind(issues[position], position)
    }

    fun bindViewHolderWithPayloads(holder: IssueItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads the base implementation forwards to the two-argument onBindViewHolder,
        // which leads to a full bindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // RecyclerView can merge several notifyItemChanged payloads into one list, so each is
            // applied in turn; non-Int payloads and numbers not listed below are ignored.
            for (payload in payloads) {
                if (payload is Int) {
                    // 1: download progress, 2/3: selection, 6/7: center spinner, 10: active icon
                    when (payload) {
                        // Sent by updateDownloadProgress, updateDownloadIconAfterDelete and
                        // updateIssueDownloaded.
                        1 -> {
                            holder.bindDownloadProgress(issues[position], true)
                        }

                        2 -> {
                            holder.bindSelectionOnly(position, true)
                        }

                        3 -> {
                            holder.bindSelectionOnly(position, false)
                        }

                        // Sent for CenterSpinner events: 6 shows the spinner and 7 hides it.
                        6 -> {
                            holder.bindCenterSpinnerOnly(position, true)
                        }

                        7 -> {
                            holder.bindCenterSpinnerOnly(position, false)
                        }

                        // Sent by updateActiveIcon after the active flag is changed.
                        10 -> {
                            holder.bindActiveIconOnly(issues[position])
                        }
                    }

                }
            }
        }
    }

    fun recycleHolder(holder: IssueItemViewHolder) {
        super.onViewRecycled(holder)
        Logger2.log("$logTag -> onViewRecycled position=${holder.layoutPosition}")
    }

    fun removeItems(issuesToDelete: List<String>) {
        Logger2.log("$logTag -> removeItems ${issuesToDelete}")
        // delete in reverse order
        for (index in issues.size -1 downTo 0) {
            val issue = issues[index]
            if (issuesToDelete.contains(issue.issueId)) {
                issues.removeAt(index)
                notifyItemRemoved(index)
            } else {
                // Every kept item gets a full rebind with no payload.
                notifyItemChanged(index)
            }
        }
    }

    fun setIssues(list: List<IssueResponse>) {
        // Registering first is harmless on repeat calls because registerSubscriptions skips jobs
        // that already exist; the contents are replaced without any notify call.
        registerSubscriptions()
        this.issues.clear()
        this.issues.addAll(list)
    }

    fun updateActiveIcon(issueId: String, active: Boolean) {
        // Does nothing when no issue has this id.
        val issue = issues.find { it.issueId == issueId }
        issue?.let {
            Logger2.log("$logTag -> toggleActiveIcon $issueId")
            it.active = active
            notifyItemChanged(indexOfIssue(issueId), 10)
        }
    }

    /**
     * set an issue to not downloaded, after a delete event
     */
    fun updateDownloadIconAfterDelete(issueId: String) {
        val issue = issues.find { it.issueId == issueId }
        issue?.let {
            Logger2.log("$logTag -> toggleDownloadIconAfterDelete $issueId")
            // Leaves the issue purchased but no longer readable; a -1 progress is also the value
            // updateDownloadProgress declines to notify for.
            it.readable = false
            it.alreadyPurchased = true
            it.downloadProgress = -1f
            notifyItemChanged(indexOfIssue(issueId), 1)
        }
    }

    fun unregisterSubscriptions() {
        Logger2.log("$logTag -> unregisterSubscriptions")
        // The jobs run in standalone scopes, so they keep collecting until cancelled here; setting
        // them to null lets the next setIssues launch fresh collectors.
        eventJob?.cancel()
        eventJob = null
        progressJob?.cancel()
        progressJob = null
    }

    /**
     * set an issue to downloaded (readable)
     */
    fun updateIssueDownloaded(issueId: String) {
        // The loop does not stop at a match: one entry can match as a bundle whose first sub-issue
        // has the id, and another entry as the issue itself, and each gets payload 1.
        for ((index, issue) in issues.withIndex()) {
            if (issue.subIssues?.firstOrNull()?.issueId == issueId) {
                Logger2.log("$logTag -> updateIssueDownloaded update buendel: ${issue.issueId}")
                // A bundle is only marked purchased, not readable.
                issue.alreadyPurchased = true
                notifyItemChanged(index, 1)
            }
            if (issue.issueId == issueId) {
                Logger2.log("$logTag -> updateIssueDownloaded $issueId")
                issue.readable = true
                notifyItemChanged(index, 1)
            }
        }
    }

    /*
        private methods
     */

    private fun handleDeleteIssueEvent(issueIds: List<String>) {
        Logger2.log("$logTag -> handleDeleteIssueEvent issueIds: ${issueIds}")
        if (issueIds.isEmpty()) return
        // ZALNOLOR lists drop the deleted issues, while every other type keeps them and resets
        // their download state.
        if(type == IssueListType.ZALNOLOR) {
            Logger2.log("IssueEvent -> Removing deleted issue (triggered from automatic deletion) from my issues view")
            removeItems(issueIds)
        } else {
            for (issueId in issueIds) {
                updateDownloadIconAfterDelete(issueId)
            }
        }
    }

    private fun registerSubscriptions() {
        Logger2.log("$logTag -> registerSubscriptions")

        // The null checks stop repeated setIssues calls from launching duplicate collectors.
        if (progressJob == null) {
            // Collecting on Dispatchers.Main keeps list changes and notify calls on the main
            // thread.
            progressJob = CoroutineScope(Dispatchers.Main).launch {
                StateBus.progressStates().collect {
                    // Empty progress snapshots are skipped.
                    if (it.hashTable.isNotEmpty()) {
                        updateDownloadProgress(it.hashTable)
                    }
                }
            }
        }

        if (eventJob == null) {
            eventJob = CoroutineScope(Dispatchers.Main).launch {
                IssueEventBus.instance.events.collect {
                    // Event types other than these four are ignored.
                    when (it) {
                        is IssueEvent.ActiveStatus -> {
                            Logger2.log("$logTag -> IssueEvent -> collect ActiveStatus event: $it")
                            updateActiveIcon(it.issueId, it.isActive)
                        }

                        is IssueEvent.DeletedStatus -> {
                            Logger2.log("$logTag -> IssueEvent -> collect DeletedStatus event: $it")
                            handleDeleteIssueEvent(it.issueIds)
                        }

                        is IssueEvent.IsReadable -> {
                            Logger2.log("$logTag -> IssueEvent.IsReadable -> issueId=${it.issue.id}")
                            updateIssueDownloaded(it.issue.id)
                        }

                        is IssueEvent.CenterSpinner -> {
                            Logger2.log("$logTag -> IssueEvent -> collect CenterSpinner event: $it")
                            val id = indexOfIssue(it.issueId)
                            notifyItemChanged(id, if(it.showSpinner) 6 else 7)
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    private fun updateDownloadProgress(hashtable: Map<String, ProgressItem>) {
        for ((index, issue) in issues.withIndex()) {
            // Only issues present in the progress map are changed.
            val item = hashtable[issue.issueId]
            if (item != null) {
                // Progress is capped at 100, e.g. 104.5 becomes 100, and the paused flag is copied
                // over.
                issue.downloadProgress = item.value.coerceAtMost(100f)
                issue.downloadPaused = item.isPaused
                // Finished downloads always refresh. Below 100, a refresh happens only if the
                // listening fragment or dialog reports itself visible, and never for any other
                // listener, though the new values are still stored for the next full bind.
                val shouldShow = if (issue.downloadProgress >= 100) {
                    true
                } else {
                    when (listener) {
                        is BaseFragment -> listener.isIssueOpenVisible()
                        is SubmutationsDialog -> listener.isShelfVisible()
                        else -> false
                    }
                }
                // A progress of -1 never triggers a rebind, even at full visibility.
                if (shouldShow && issue.downloadProgress != -1f) {
                    notifyItemChanged(index, 1)
                }
            }
        }
    }
}
