/*
 * Loads a full issue from the database and turns it into header data for an accessibility view.
 * loadIssueHeader reads the issue, takes its name, date and thumbnail, and passes the result to
 * the view. buildSectionItems flattens pages and sections across every sub-issue into section rows
 * with page ranges.
 */
package accessibility

import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.ui.BasePresenter
import app.db.DataManager
import logging.Logger2
import ui.issue.AccessibilityIssueUiData
import ui.issue.RessortWrapper
import app.support.DateUtil

class IssueHeaderPresenter(
    private val dataManager: DataManager,
    private val dateUtil: DateUtil
) : BasePresenter<IssueHeaderView>() {

    private fun buildSectionItems(issue: Issue): List<RessortWrapper> {
        val pages = mutableListOf<Page>()

        for (subIssue in issue.subIssueList) {
            pages.addAll(subIssue.pageList)
        }

        // Pages sharing an id keep the first page's number.
        val pageIdToNumberMap = pages.groupBy { it.id }
            .mapValues { map ->
                map.value.getOrNull(0)?.number ?: "-"
            }

        val sections = mutableListOf<Section>()

        for (subIssue in issue.subIssueList) {
            sections.addAll(subIssue.sectionList)
        }

        return sections.map {
            val title = it.title ?: "-"
            // The range runs from the first to the last news item's page, so items on pages
            // numbered 3 and 7 give 3 to 7; a section with no items, or a page id found in no
            // sub-issue, gets "-".
            val fromPage = it.newsItemList.firstOrNull()?.pageId?.let { pageIdToNumberMap[it] } ?: "-"
            val untilPage = it.newsItemList.lastOrNull()?.pageId?.let { pageIdToNumberMap[it] } ?: "-"

            RessortWrapper(title, fromPage, untilPage, it.newsItemList)
        }
    }

    suspend fun loadIssueHeader(issueId: String) {
        Logger2.logger.log("Accessibility -> fetchHeaderAndRessorts(issueId: $issueId)")
        checkViewAttached()

        val issue = dataManager.databaseHelper.getFullIssueById(issueId)

        // An unknown issue id leaves the view untouched.
        if (issue != null) {
            // With no sub-issues, name, date and thumbnail fall back to empty strings.
            val issueSubData = issue.subIssueList.getOrNull(0)
            val name = issueSubData?.issueName ?: ""
            val date = issueSubData?.issueDate?.let { dateUtil.formatDefaultMpsDateWithoutWeekDay(it) } ?: ""
            val sections = buildSectionItems(issue)

            val data = AccessibilityIssueUiData(
                issueName = name,
                issueDate = date,
                issueImage = issueSubData?.thumbnailUrl ?: "",
                ressorts = sections,
            )

            view?.showIssueHeader(data)
        }
    }
}
