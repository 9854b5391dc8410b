/*
 * Lists the accessibility shelf's issues as text rows and sends a tap to
 * AccessibilityIssueActivity when the issue is downloaded, or to showIssue otherwise. onCreateView
 * inflates the layout and wires the adapter, then onViewCreated attaches the presenter and
 * launches separate loads for the issues and for the region name. The presenter answers through
 * showAccessibilityIssues and setRegionHeader. The last list received is kept so onShelfVisible
 * can ask the presenter to refresh download flags, and the presenter is detached again in
 * onDestroyView.
 */
package at.apa.pdfwlclient.ui.main.accessibility

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.events.AuthEvent
import app.stats.StatsWrapperDefault
import app.support.accessibilityFocus
import app.support.addDivider
import app.ui.binding.AccessibilityFragmentBinding
import accessibility.AccessibilityPresenter
import accessibility.AccessibilityShelfView
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.AccessibilityIssue
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.launch

class AccessibilityShelfFragment : MainBaseFragment(), AccessibilityShelfView {

    lateinit var accessibilityShelfPresenter: AccessibilityPresenter

    private lateinit var binding: AccessibilityFragmentBinding

    /**
     * Created in initRecyclerView; showAccessibilityIssues uses a safe call, so an answer arriving
     * with no adapter only stores the list.
     */
    private var adapter: IssueAdapter? = null

    /**
     * Empty until the first showAccessibilityIssues; while empty, onShelfVisible skips the
     * download-flag update.
     */
    private var issues = emptyList<AccessibilityIssue>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injected in onCreate so the presenter exists by the time onViewCreated attaches it.
        fragmentComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AccessibilityFragmentBinding.inflate(layoutInflater, container, false)

        // The adapter is in place before the presenter is attached, so the first issue list has
        // somewhere to go.
        initRecyclerView()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        accessibilityShelfPresenter.attachView(this)

        // Two separate launches let the issue list and the region name load independently; neither
        // waits for the other.
        lifecycleScope.launch {
            accessibilityShelfPresenter.getIssuesForFirstCalviTraRow()
        }

        lifecycleScope.launch {
            accessibilityShelfPresenter.loadRegionName()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attachView in onViewCreated so the presenter stops calling into a view whose
        // binding is gone.
        accessibilityShelfPresenter.detachView()
    }

    override fun getScreenTitle(): String? {
        return getString(R.string.bottombar_menu_accessibilityshelf)
    }

    private fun initRecyclerView() {
        adapter = IssueAdapter().also { adapter ->
            adapter.setListener { accessibilityIssue ->
                openIssue(accessibilityIssue)
            }
            binding.recyclerView.apply {
                layoutManager = LinearLayoutManager(requireActivity())
                this.adapter = adapter
                addDivider(R.drawable.divider_accessibility_shelf)
            }
        }
    }

    override fun showAccessibilityIssues(accessibilityIssues: List<AccessibilityIssue>) {
        issues = accessibilityIssues
        adapter?.updateIssues(accessibilityIssues)
    }

    override fun showLoading() {
        super.showLoading()
        binding.accessibilityCoordinator.visibility = View.VISIBLE;
    }

    override fun hideLoading() {
        super.hideLoading()
        // INVISIBLE rather than GONE keeps the coordinator's space in the layout.
        binding.accessibilityCoordinator.visibility = View.INVISIBLE;
    }

    override fun onShelfVisible() {
        super.onShelfVisible()

        // Rechecks which stored issues are downloaded each time the shelf becomes visible, so row
        // text and tap routing follow downloads made elsewhere.
        if (issues.isNotEmpty()) {
            lifecycleScope.launch {
                accessibilityShelfPresenter.updateDownloadedFlag(issues)
            }
        }

        statsManager.logEvent(StatsWrapperDefault(StatsEvent.AccessibilityShelf))
    }

    private fun openIssue(accessibilityIssue: AccessibilityIssue) {
        if (accessibilityIssue.isDownloaded) {
            startActivity(AccessibilityIssueActivity.newIntent(requireActivity(), accessibilityIssue.issueId))
        } else {
            // Not downloaded: passes only the issue id to the base class's showIssue, with null
            // for the two middle arguments and -1 for the last.
            showIssue(accessibilityIssue.issueId, null, null, -1)
        }
    }

    override fun getRegionName(): String {
        // Fixed key for this shelf, not a display text; the visible header comes from
        // setRegionHeader.
        return "MAIN_ACCESSIBILITYSHELF"
    }

    override fun setRegionHeader(regionName: String) {
        binding.accessibilityHeader.apply {
            text = regionName
            accessibilityFocus()
        }
    }

    /**
     * Left empty so auth events bypass the base fragment's handling on this screen.
     */
    override fun onEvent(event: AuthEvent) {
        // do nothing, overrides the base event handling
    }

    /**
     * Declared inner so bindIssue can call the fragment's getString.
     */
    inner class IssueAdapter(private var dataSet: List<AccessibilityIssue> = emptyList()) :
        RecyclerView.Adapter<IssueAdapter.IssueViewHolder>() {

        inner class IssueViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val text: TextView = view.findViewById(R.id.accessibility_shelf_issuename)
        }

        private var listener: ((AccessibilityIssue) -> Unit)? = null

        fun setListener(listener: (AccessibilityIssue) -> Unit) {
            this.listener = listener
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): IssueViewHolder {
            return LayoutInflater.from(viewGroup.context).inflate(R.layout.item_accessibilityshelf, viewGroup, false)
                .let { view ->
                    IssueViewHolder(view)
                }
        }

        override fun getItemCount() = dataSet.size

        fun updateIssues(accessibilityIssues: List<AccessibilityIssue>) {
            dataSet = accessibilityIssues
            // Replaces the whole list and redraws every row; no per-item change is computed.
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(IssueViewHolder: IssueViewHolder, position: Int) {
            bindIssue(IssueViewHolder, position)
        }

        /**
         * Row text is the date, plus a space and the readable note when the issue is downloaded,
         * e.g. date "X" gives "X <note>" if downloaded and just "X" if not. Unlike the ressort
         * rows, every issue row gets a click listener.
         */
        fun bindIssue(IssueViewHolder: IssueViewHolder, position: Int) {
            dataSet[position].let { issue ->
                val downloadedTalkback =
                    if (issue.isDownloaded) " " + getString(R.string.accessibility_talkback_shelf_readable) else ""
                IssueViewHolder.text.text = issue.date + downloadedTalkback
                IssueViewHolder.text.setOnClickListener {
                    notifyClick(issue, it)
                }

            }
        }

        /**
         * With no listener set, the tap is ignored.
         */
        private fun notifyClick(issue: AccessibilityIssue, view: View) {
            listener?.invoke(issue)
        }
    }

    companion object {

        fun newInstance(): AccessibilityShelfFragment {
            return AccessibilityShelfFragment()
        }
    }
}
