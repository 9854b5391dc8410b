/*
 * Shows one issue's ressorts as a spoken-friendly list and opens a text-to-speech playlist when a
 * ressort that has news items is tapped. onCreate reads the issue id from the launching intent,
 * attaches this view to the presenter and calls loadIssue, which shows the spinner and asks the
 * presenter for the header inside lifecycleScope. The presenter answers through
 * onAccessibilityIssueUiDataFetched, which hides the spinner, fills the header and builds a
 * RessortAdapter for the ressorts. A tap on a row goes through the adapter's listener to
 * openTtsPlaylist, which reads issueId from the activity, so the id must be set before any list is
 * built.
 */
package at.apa.pdfwlclient.ui.main.accessibility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.stats.StatsWrapperDefault
import app.stats.StatsManager
import app.support.accessibilityFocus
import app.support.addDivider
import app.ui.binding.AccessibilityIssueBinding
import accessibility.AccessibilityIssueView
import accessibility.IssueHeaderPresenter
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.launch
import logging.Logger2
import ui.issue.AccessibilityIssueUiData
import ui.issue.RessortWrapper

class AccessibilityIssueActivity : BaseActivity(), AccessibilityIssueView {

    /**
     * Filled by activityComponent.inject in onCreate; reading it before that throws
     * UninitializedPropertyAccessException, as for every lateinit field here.
     */
    lateinit var accessibilityIssuePresenter: IssueHeaderPresenter

    lateinit var statsManager: StatsManager

    private lateinit var binding: AccessibilityIssueBinding

    /**
     * Set once in onCreate from the intent extra and read later by openTtsPlaylist when a ressort
     * is tapped.
     */
    private lateinit var issueId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to come before attachView below and before onResume, which uses
        // statsManager.
        activityComponent.inject(this)

        binding = AccessibilityIssueBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra stops the activity with an exception instead of loading without an id;
        // newIntent is what supplies it.
        issueId = intent.getStringExtra(EXTRA_ISSUE_ID)
            ?: throw IllegalStateException("Must pass issue id with key $EXTRA_ISSUE_ID to activity.")

        Logger2.logger.log("Accessibility -> issue id: $issueId")

        setSupportActionBar(binding.toolbarContainer.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The toolbar keeps only the up arrow; the issue name and date are shown in the header
        // view instead.
        supportActionBar?.setTitle("")

        // attachView must run before loadIssue so the presenter has a view to deliver
        // onAccessibilityIssueUiDataFetched to.
        accessibilityIssuePresenter.attachView(this)
        loadIssue()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The toolbar's up arrow simply closes this screen and returns to whatever started it.
        if (menuItem.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(menuItem)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the playlist logs the overview event again.
        statsManager.logEvent(StatsWrapperDefault(StatsEvent.AccessibilityRessortOverview))
    }

    private fun loadIssue() {
        // The list stays hidden until data arrives; onAccessibilityIssueUiDataFetched reverses
        // both visibilities.
        binding.progressLoading.visibility = View.VISIBLE
        binding.ressortRecyclerView.visibility = View.GONE

        // The coroutine belongs to the activity's lifecycle and is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            accessibilityIssuePresenter.loadIssueHeader(issueId)
        }
    }

    override fun onAccessibilityIssueUiDataFetched(accessibilityIssueUiData: AccessibilityIssueUiData) {
        Logger2.logger.log("Accessibility -> onAccessibilityIssueUiDataFetched() with ui data: $accessibilityIssueUiData")

        binding.apply {
            progressLoading.visibility = View.GONE
            ressortRecyclerView.visibility = View.VISIBLE

            // Name and date joined by one space, e.g. issueName "A" and issueDate "B" give "A B".
            accessibilityIssueHeader.text =
                "${accessibilityIssueUiData.issueName} ${accessibilityIssueUiData.issueDate}"
            // Moves screen-reader focus to the header so the issue title is announced before the
            // list.
            accessibilityIssueHeader.accessibilityFocus()

            // use the created adapter to display the list of ressorts
            RessortAdapter(
                this@AccessibilityIssueActivity,
                accessibilityIssueUiData.ressorts
            ).apply {
                // set listener so the clicks can be handled properly
                setListener { ressort ->
                    openTtsPlaylist(this@AccessibilityIssueActivity, ressort)
                }
            }.also { adapter ->
                ressortRecyclerView.layoutManager = LinearLayoutManager(this@AccessibilityIssueActivity)
                ressortRecyclerView.adapter = adapter
                ressortRecyclerView.addDivider(R.drawable.divider_accessibility_shelf)
            }
        }
    }

    /**
     * One row per ressort; the row text comes from a format string filled with name, first page,
     * last page and number of news items.
     */
    private class RessortAdapter(private val context: Context, private val ressorts: List<RessortWrapper>) :
        RecyclerView.Adapter<RessortAdapter.RessortViewHolder>() {

        class RessortViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val text: TextView = view.findViewById(R.id.accessibility_issue_ressort_wrapper)
        }

        private var listener: ((RessortWrapper) -> Unit)? = null

        fun setListener(listener: (RessortWrapper) -> Unit) {
            this.listener = listener
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RessortViewHolder {
            return LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_accessibility_issue_ressort, viewGroup, false).let { view ->
                    RessortViewHolder(view)
                }
        }

        override fun getItemCount() = ressorts.size

        override fun onBindViewHolder(holder: RessortViewHolder, position: Int) {
            bindRessort(holder, position)
        }

        /**
         * A row whose ressort has no news items gets its click listener cleared, because a
         * recycled holder may still carry the listener of an earlier ressort; such rows do nothing
         * when tapped.
         */
        fun bindRessort(RessortViewHolder: RessortViewHolder, position: Int) {
            ressorts[position].let { ressort ->
                RessortViewHolder.text.text =
                    context.getString(
                        R.string.accessibility_issue_ressort_description,
                        ressort.name,
                        ressort.fromPage,
                        ressort.untilPage,
                        ressort.newsItems.size
                    )
                if (ressort.newsItems.isNotEmpty()) {
                    RessortViewHolder.text.setOnClickListener {
                        notifyClick(ressort, it)
                    }
                } else {
                    RessortViewHolder.text.setOnClickListener(null)
                }
            }
        }

        /**
         * If setListener was never called, listener is null and the click is ignored.
         */
        private fun notifyClick(ressort: RessortWrapper, view: View) {
            listener?.invoke(ressort)
        }
    }

    companion object {

        private const val EXTRA_ISSUE_ID = "EXTRA_ISSUE_ID"

        /**
         * The only way shown to put the issue id under the key that onCreate requires.
         */
        fun newIntent(activity: Activity, issueId: String): Intent {
            return Intent(activity, AccessibilityIssueActivity::class.java).apply {
                putExtra(EXTRA_ISSUE_ID, issueId)
            }
        }

        /**
         * Starts the playlist at the ressort's first news item, passing this activity's issue id
         * plus that item's ownerId and id; a ressort with no items opens nothing.
         */
        private fun openTtsPlaylist(activity: AccessibilityIssueActivity, ressort: RessortWrapper) {
            ressort.newsItems.firstOrNull()?.also { newsItem ->
                AudioTTSPlaylistActivity.launch(
                    activity,
                    AudioTTSPlaylistActivity.TTSType.Accessibility,
                    activity.issueId,
                    newsItem.ownerId,
                    newsItem.id
                )
            }
        }
    }
}
