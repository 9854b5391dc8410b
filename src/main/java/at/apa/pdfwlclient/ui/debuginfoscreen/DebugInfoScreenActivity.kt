/*
 * Shows debug details for one issue. start puts an IssueResponse into the intent, and onCreate
 * reads it back and launches the injected IssuePresenter's loadIssue in a coroutine. showIssue,
 * enableActiveButton and onActiveStateChanged implement DebugInfoScreenView and update the bound
 * layout. showIssue fills the summary from the first sub issue, adds one card per sub issue with
 * counts, and wires buttons that open URLs, share the issue XML, open a reader or start the
 * active-state toggle. currentIssue keeps the shown issue so a later active-state change can
 * update its flag.
 */
package at.apa.pdfwlclient.ui.debuginfoscreen

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import app.issue2.DebugInfoScreenView
import app.issue2.IssuePresenter
import app.prefs.AppPreferences
import app.support.DeviceHelper
import app.support.DownloadStorage
import app.support.FormatUtils
import app.ui.binding.DebugInfoScreenBinding
import app.ui.binding.DebugSubissueBinding
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.SubIssue
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.whitelabel.R
import java.io.File
import java.io.IOException
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger2

/**
 * This activity shows information about an Issue. It can be used to check if all
 * informations were correctly parsed or where which file is located.
 */
@SuppressLint("SetTextI18n")
class DebugInfoScreenActivity : BaseActivity(), DebugInfoScreenView {

    @Inject
    lateinit var debugInfoScreenPresenter: IssuePresenter

    @Inject
    lateinit var fileUtil: DownloadStorage

    @Inject
    lateinit var mDeviceHelper: DeviceHelper

    @Inject
    lateinit var dialogHelper: AppPreferences

    private lateinit var binding: DebugInfoScreenBinding

    /**
     * Set only by showIssue; before that it is null and onActiveStateChanged only updates the
     * label and button.
     */
    private var currentIssue: Issue? = null

    companion object {

        /**
         * The extra key must match the one onCreate reads, or the screen never loads anything.
         */
        fun start(context: Context, issueResponse: IssueResponse) {
            val intent = Intent(context, DebugInfoScreenActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("BUNDLE_ISSUERESPONSE", issueResponse)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding is inflated before injection and before setContentView, and the presenter is
        // attached only after the view exists.
        binding = DebugInfoScreenBinding.inflate(layoutInflater)

        activityComponent.inject(this)
        setContentView(binding.root)

        debugInfoScreenPresenter.attachView(this)

        // Hidden until showIssue makes it visible, so a missing or unloaded issue leaves an empty
        // screen rather than blank fields.
        binding.mainContent.visibility = View.INVISIBLE

        setSupportActionBar(binding.toolbarInclude.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.debug_screen_title)

        val issueResponse: IssueResponse? = IntentCompat.getParcelableExtra(
            intent,
            "BUNDLE_ISSUERESPONSE",
            IssueResponse::class.java
        )

        // Without the extra nothing is loaded and the content stays invisible.
        if (issueResponse != null) {
            // lifecycleScope cancels this load when the activity is destroyed.
            lifecycleScope.launch { debugInfoScreenPresenter.loadIssue(issueResponse) }
        }
    }

    override fun showIssue(issue: Issue) {
        Logger2.debug("showIssue -> issue: " + issue.id)

        binding.mainContent.visibility = View.VISIBLE
        this.currentIssue = issue

        // first sub issue holds issue data
        val mainIssue = issue.subIssueList[0]

        // Index 0 throws on an empty subIssueList. A null issueDate puts the literal "null" into
        // the template, e.g. "Name - null".
        val headerText = "${mainIssue.issueOrMutationName} - ${mainIssue.issueDate?.let { dateUtil.formatDate(it) }}"
        binding.issueHeader.text = headerText

        binding.issueId.text = issue.id
        binding.mutation.text = mainIssue.issueOrMutationName
        binding.mutationShortcut.text = mainIssue.mutationShortcut
        mainIssue.issueDate?.let { binding.issueDate.text = dateUtil.formatDate(it) }
        // With null bytesOfAllZips the size field keeps its layout text.
        issue.bytesOfAllZips?.let { binding.issueSize.text = FormatUtils.formatFileSize(it.toLong()) }
        binding.contentType.text = mainIssue.contentType

        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        if (!mainIssue.thumbnailUrl.isNullOrEmpty()) {
            binding.thumbnailUrl.text = mainIssue.thumbnailUrl
            binding.openThumbnailUrl.setOnClickListener { openThumbnailUrl(it) }
        } else {
            binding.openThumbnailUrl.visibility = View.INVISIBLE
        }

        if (!issue.banderoleUrl.isNullOrEmpty()) {
            binding.banderoleUrl.text = issue.banderoleUrl
            binding.openBanderoleUrl.setOnClickListener { openBanderoleUrl(it) }
        } else {
            binding.openBanderoleUrl.visibility = View.INVISIBLE
            // The click listener is not set in this branch, so openBanderoleUrl never parses the
            // "-" placeholder.
            binding.banderoleUrl.text = "-"
        }

        if (issue.isReadable) {
            // When pathOfIssueXml is null the name is built from the id, e.g. id "123" gives
            // "issue_123_AndroidNormal.xml" inside getIssuesDir("123").
            val filename = if (mainIssue.pathOfIssueXml != null) {
                mainIssue.pathOfIssueXml
            } else {
                "issue_" + issue.id + "_AndroidNormal.xml"
            }
            val issueXmlFilepath = (fileUtil.getIssuesDir(issue.id).absolutePath + File.separator + filename)
            binding.issueXml.text = issueXmlFilepath
            binding.openIssueXml.setOnClickListener { shareIssueFile(issueXmlFilepath, it) }
            binding.openIssue.setOnClickListener { openIssueReader(mainIssue, issue, it) }

            // Sub issue cards are filled only for readable issues.
            fillSubIssues(issue.subIssueList)
        } else {
            // Hides the whole row that contains the XML path, not just the text.
            hideParentView(binding.issueXml)

            binding.openIssue.isEnabled = false
            binding.openIssue.alpha = 0.1f
        }

        // The visibility date and activation toggle are shown only when hasPreferenceFlag returns
        // true.
        if (mDeviceHelper.hasPreferenceFlag()) {
            issue.visibilityDate?.let { binding.issueVisibilityDate.text = dateUtil.formatDate(it) }
            updateActiveLabel(issue.isActive)
            binding.issueAdminActive.setOnClickListener { toggleIssueActive(issue, it) }
        } else {
            hideParentView(binding.issueVisibilityDate)
            binding.issueAdminActive.visibility = View.GONE
        }

        // Reads every news item text file just to log a total.
        Logger2.debug("countCharacters(issue)=" + countCharacters(issue))
    }

    /**
     * Restores the button without touching its label.
     */
    override fun enableActiveButton() {
        binding.issueAdminActive.alpha = 1f
        binding.issueAdminActive.isEnabled = true
    }

    /**
     * Writes the new state into the stored issue so the next toggle passes the current value, then
     * relabels and re-enables the button.
     */
    override fun onActiveStateChanged(active: Boolean) {
        currentIssue?.isActive = active
        updateActiveLabel(active)
        binding.issueAdminActive.alpha = 1f
        binding.issueAdminActive.isEnabled = true
    }

    /**
     * Assumes the parent is a View; a null parent makes the cast throw.
     */
    private fun hideParentView(view: View) {
        (view.parent as View).visibility = View.GONE
    }

    /**
     * Sums the String length of every news item text file, at
     * getIssuesDir(owningIssueId)/directory/text. An IOException on one file is logged and that
     * file skipped; any other exception stops the loop and returns the total counted so far.
     */
    private fun countCharacters(issue: Issue): Int {
        var n = 0
        try {
            val sb = StringBuilder()
            for (subIssue in issue.subIssueList) {
                for (section in subIssue.sectionList) {
                    for (newsItem in section.newsItemList) {
                        // One builder is reused and cleared for each path.
                        sb.setLength(0)
                        sb.append(fileUtil.getIssuesDir(newsItem.owningIssueId))
                            .append(File.separator)
                            .append(newsItem.directory)
                            .append(File.separator)
                            .append(newsItem.text)
                        val path = sb.toString()
                        try {
                            val text = fileUtil.readFileToString(path)
                            n += text.length
                        } catch (ignore: IOException) {
                            Logger2.e(ignore, "IO Exception reading File: $path")
                        }
                    }
                }
            }
        } catch (ignore: Exception) {
        }
        return n
    }

    private fun fillSubIssues(issues: List<SubIssue>) {
        Logger2.debug("test: fillSubIssues() row. Size=" + issues.size)
        // Clearing first keeps repeated calls from stacking duplicate cards.
        binding.subIssues.removeAllViews()

        var i = 0
        for (subIssue in issues) {
            Logger2.debug("test: fillSubIssues() issue with id=" + subIssue.id)

            val pageList = subIssue.pageList
            val sections = subIssue.sectionList
            // Inflated with attachToRoot false and added explicitly once filled.
            val subIssueBinding = DebugSubissueBinding.inflate(LayoutInflater.from(this), binding.subIssues, false)

            // The first card is labelled as the main issue; later ones get their index, e.g. the
            // second sub issue is numbered 1.
            if (i == 0) {
                subIssueBinding.header.text = getString(R.string.debug_screen_mainissuedetails)
            } else {
                subIssueBinding.header.text = getString(R.string.debug_screen_subissuedetails, i)
            }

            subIssueBinding.issueId.text = subIssue.id
            subIssueBinding.issueName.text = subIssue.issueOrMutationName
            subIssueBinding.mutationShortcut.text = subIssue.mutationShortcut
            subIssue.issueDate?.let { subIssueBinding.issueDate.text = dateUtil.formatDate(it) }
            subIssueBinding.issueXmlPath.text = subIssue.pathOfIssueXml

            subIssueBinding.pageCount.text = pageList.size.toString()
            subIssueBinding.sectionCount.text = sections.size.toString()

            var count = 0
            var chapterCount = 0
            var addonsCount = 0
            var chapter = ""
            var blockcount = 0

            for (page in pageList) {
                count += page.newsItemList.size
                // Counts changes between consecutive non-null chapters, not distinct chapters:
                // pages A, A, B, A give 3. Null chapters are skipped and do not reset the last
                // chapter.
                if (page.chapter != null && chapter != page.chapter) {
                    chapterCount++
                    chapter = page.chapter ?: ""
                }
                blockcount += page.blockList.count()

                // Add-ons are counted from both the page's blocks and its news items.
                page.blockList.forEach { block -> block.addOnList.forEach { addonsCount++ } }
                page.newsItemList.forEach { newsitem -> newsitem.addOnList.forEach { addonsCount++ } }
            }

            subIssueBinding.articleCount.text = count.toString()
            subIssueBinding.ressortCount.text = chapterCount.toString()
            subIssueBinding.addonsCount.text = addonsCount.toString()
            subIssueBinding.blockCount.text = blockcount.toString()

            binding.subIssues.addView(subIssueBinding.root)
            i++
        }
    }

    private fun updateActiveLabel(active: Boolean) {
        if (active) {
            // The label names the action the button will perform, so an active issue offers "set
            // inactive".
            binding.issueAdminActive.text = getString(R.string.debug_screen_label_setinactive)
        } else {
            binding.issueAdminActive.text = getString(R.string.debug_screen_label_setactive)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the toolbar home arrow is handled; it closes the screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return false
    }

    private fun openThumbnailUrl(view: View) {
        // Reads the URL back from the TextView that showIssue filled.
        val uri = Uri.parse(binding.thumbnailUrl.text.toString())
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    private fun openBanderoleUrl(view: View) {
        val uri = Uri.parse(binding.banderoleUrl.text.toString())
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    private fun shareIssueFile(filepath: String, v: View) {
        // Delegates to DownloadStorage with both optional arguments null.
        fileUtil.showMatchingFilesDialog(this, filepath, null, null)
    }

    private fun openIssueReader(subIssue: SubIssue, issue: Issue, v: View) {
        val contentType = subIssue.contentType
        // The match is case-sensitive, so a content type such as "application/pdf" opens
        // ArticleReaderActivity.
        if (contentType != null && contentType.contains("PDF")) {
            startActivity(PDFReaderActivity.createIntent(this, issue.id, null, -1))
        } else {
            startActivity(ArticleReaderActivity.createIntent(this, issue.id, null, true, false))
        }
    }

    private fun toggleIssueActive(issue: Issue, v: View) {
        // The issue captured here is the same object as currentIssue, so after
        // onActiveStateChanged its isActive flag reflects the latest state.
        debugInfoScreenPresenter.showActivationDialog(issue.id, issue.isActive, binding.issueAdminActive)
    }
}

/** The debug screen shows dates in the app's default form. */
private fun app.support.DateUtil.formatDate(date: LocalDate): String = formatDefaultMpsDate(date)
