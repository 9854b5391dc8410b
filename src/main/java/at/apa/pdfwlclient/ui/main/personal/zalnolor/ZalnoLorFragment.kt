/*
 * Shows the issues stored on the device as a grid and lets the user select and delete them. The
 * issues are read from the database by loadIssues, turned into the shelf's IssueResponse model and
 * handed to an IssueItemAdapter. Taps and long presses arrive through IssueActionListener.
 * Selection mode exists while actionMode is non-null, and selectedPositions holds the chosen
 * adapter positions until the action bar closes and calls onActionModeDestroyed.
 */
package at.apa.pdfwlclient.ui.main.personal.zalnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.db.DataManager
import app.issues.IssueActionListener
import app.issues.IssueItemAdapter
import app.issues.IssueItemAdapterFactory
import app.issues.IssueListType
import app.ui.binding.ZalnoLorBinding
import app.zalnolor.ZalnoLorActionModeCallback
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.MutationResponse
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The issues stored on the device (second page of the personal tab). A tap opens the issue; a long
 * press starts the selection mode, whose action bar deletes the selected issues.
 */
class ZalnoLorFragment : MainBaseFragment(), IssueActionListener {

    @Inject
    lateinit var issueItemAdapterFactory: IssueItemAdapterFactory

    @Inject
    lateinit var actionModeCallback: ZalnoLorActionModeCallback

    @Inject
    lateinit var dataManager: DataManager

    /**
     * Held between onCreateView and onDestroyView, like adapter; both are null outside that span.
     */
    private var binding: ZalnoLorBinding? = null
    private var adapter: IssueItemAdapter? = null
    private var actionMode: ActionMode? = null
    private val selectedPositions = sortedSetOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ZalnoLorBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        actionModeCallback.setFragment(this)
        // The adapter is created per view and its subscriptions are unregistered in onDestroyView.
        val adapter = issueItemAdapterFactory(IssueListType.ZALNOLOR, 0)
        this.adapter = adapter
        // Columns are the screen width divided by the fixed item width, rounded down and at least
        // 1; for example, 1080 px / 300 px = 3.6 gives 3 columns, and a screen narrower than one
        // item still gets 1.
        val columns = maxOf(1, (resources.displayMetrics.widthPixels / resources.getDimension(R.dimen.issues_gridview_fixed_width)).toInt())
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), columns)
        binding.recyclerView.adapter = adapter
        binding.noContentLayout.header.setText(R.string.nocontent_zalnolor_header)
        binding.noContentLayout.subheader.setText(R.string.nocontent_zalnolor_subheader)
        binding.noContentLayout.text.setText(R.string.nocontent_zalnolor_text)
        binding.swipeToRefresh.setOnRefreshListener { loadIssues() }
        loadIssues()
    }

    override fun onDestroyView() {
        actionMode?.finish()
        // Releases the adapter's subscriptions before the adapter is dropped.
        adapter?.unregisterSubscriptions()
        adapter = null
        binding = null
        super.onDestroyView()
    }

    /** The tab is shown again: issues downloaded or deleted meanwhile show. */
    override fun onShelfVisible() {
        if (view != null) loadIssues()
    }

    private fun loadIssues() {
        lifecycleScope.launch {
            // Issues marked for deletion are left out, so deleted issues vanish from the grid even
            // before their files are removed.
            val issues = dataManager.databaseHelper.getPartialLocalIssuesWithFirstPage()
                .filter { !it.isMarkedForDeletion }
                .map { it.toIssueResponse() }
            // The null-safe calls let a load that finishes after onDestroyView do nothing.
            adapter?.setIssues(issues)
            adapter?.notifyDataSetChanged()
            binding?.swipeToRefresh?.isRefreshing = false
            binding?.noContentLayout?.root?.visibility = if (issues.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /** The stored issue as a shelf item (names, date and cover come from its first sub-issue). */
    private fun Issue.toIssueResponse(): IssueResponse {
        // An issue without sub-issues still gets an item: its name and cover are null, its date is
        // today and its mutation name and shortcut are empty.
        val subIssue = subIssueList.firstOrNull()
        return IssueResponse(
            issueId = id,
            issueName = subIssue?.issueOrMutationName,
            issueDate = subIssue?.issueDate ?: LocalDate.now(),
            mutation = MutationResponse(name = subIssue?.mutationName ?: "", shortcut = subIssue?.mutationShortcut ?: ""),
            firstPageThumbUrl = subIssue?.thumbnailUrl,
            banderoleUrl = banderoleUrl,
            statsId = statsId,
            newsItemCount = newsItemCount,
            pageCount = pageCount,
            isAlreadyPurchased = true
        ).also {
            it.isReadable = isReadable
            it.isActive = isActive
        }
    }

    // region IssueActionListener

    override fun onItemClicked(position: Int, issueResponse: IssueResponse, widget: DashboardWidget?) {
        // In selection mode a tap only toggles the row; otherwise it opens the issue.
        if (isSelectionMode()) {
            toggleSelection(position)
        } else {
            openIssue(issueResponse, true)
        }
    }

    override fun onItemLongClicked(position: Int, issueResponse: IssueResponse) {
        // The first long press starts the action bar and rebinds every row into selection look; a
        // later long press only toggles its row.
        if (!isSelectionMode()) {
            actionMode = (requireActivity() as AppCompatActivity).startSupportActionMode(actionModeCallback)
            adapter?.notifyDataSetChanged()
        }
        toggleSelection(position)
    }

    override fun onDetailsClicked(issueResponse: IssueResponse) {}

    // endregion

    fun isSelectionMode(): Boolean = actionMode != null

    fun isItemSelected(position: Int): Boolean = position in selectedPositions

    private fun toggleSelection(position: Int) {
        // Yields true for a newly added position and false for one that was removed; the row is
        // rebound with a different payload for each case.
        val selected = selectedPositions.add(position) || !selectedPositions.remove(position)
        adapter?.notifyItemChanged(position, if (selected) 2 else 3)
        actionModeCallback.setSelectedCount(selectedPositions.size)
    }

    /** Action bar: delete the selected issues from the device. */
    fun deleteSelectedIssues() {
        val adapter = adapter ?: return
        // Ids are taken before the rows are removed, while positions still match the adapter.
        val issueIds = selectedPositions.map { adapter.getIssue(it).issueId }
        // Deletes through the data manager and removes the rows at once, without reloading from
        // the database.
        dataManager.deleteIssues(issueIds)
        adapter.removeItems(issueIds)
        actionMode?.finish()
    }

    /** Action bar: select every issue. */
    fun selectAllIssues() {
        // With no adapter the count is 0, so nothing is selected or rebound.
        val count = adapter?.itemCount ?: 0
        selectedPositions.addAll(0 until count)
        adapter?.notifyItemRangeChanged(0, count, 2)
        actionModeCallback.setSelectedCount(selectedPositions.size)
    }

    /** The action bar closed: the selection mode ends. */
    fun onActionModeDestroyed() {
        // Called when the action bar closes, including when deleteSelectedIssues or onDestroyView
        // finishes it; all rows are rebound without selection.
        actionMode = null
        selectedPositions.clear()
        adapter?.notifyDataSetChanged()
    }

    companion object {
        fun newInstance() = ZalnoLorFragment()
    }
}
