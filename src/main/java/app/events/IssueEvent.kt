package app.events

import at.apa.pdfwlclient.data.model.issue.Issue
import content.ContentGroup2

/**
 * Events sent through IssueEventBus; sealed, so a when over them must handle every subclass.
 */
sealed class IssueEvent {
  data class ActiveStatus(val isActive: Boolean, val issueId: String) : IssueEvent()
  data class CenterSpinner(val issueId: String, val showSpinner: Boolean) : IssueEvent()
  data class CloseIssue(val issueId: String) : IssueEvent()
  data class DeletedStatus(val issueIds: List<String>) : IssueEvent()
  data class DownloadFailed(val issueId: String) : IssueEvent()
  data class FullyDownloaded(val issueId: String) : IssueEvent()
  data class IsReadable(val issue: Issue) : IssueEvent()
  data class LoaderEvent(val eventType: Int, val contentGroup: ContentGroup2? = null, val loadableItemIds: List<String>? = null, val groupId: String? = null) : IssueEvent()
  data class PageReady(val pageId: String) : IssueEvent()
  data class SectionReady(val sectionId: String) : IssueEvent()

  /**
   * Carries no issue id, unlike DownloadFailed, so it cannot be tied to one issue.
   */
  data object PDFDownloadFailed : IssueEvent()
}
