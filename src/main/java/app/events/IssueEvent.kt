/*
 * Describes the events about issues and their content. Each one is a data class, so two events
 * with equal payloads compare equal.
 */
package app.events

import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.apacontentloader.models.ContentGroupWithLoadableItems

sealed class IssueEvent {
  data class ActiveStatus(val isActive: Boolean, val issueId: String) : IssueEvent()
  data class CenterSpinner(val issueId: String, val showSpinner: Boolean) : IssueEvent()
  data class CloseIssue(val issueId: String) : IssueEvent()
  /**
   * Unlike the other events, this one carries several issue ids at once.
   */
  data class DeletedStatus(val issueIds: List<String>) : IssueEvent()
  data class DownloadFailed(val issueId: String) : IssueEvent()
  data class FullyDownloaded(val issueId: String) : IssueEvent()
  data class IsReadable(val issue: Issue) : IssueEvent()
  /**
   * eventType holds one of the constants below. The other fields default to null, and nothing here
   * ties a field to a type.
   */
  data class LoaderEvent(val eventType: Int, val contentGroup: ContentGroupWithLoadableItems? = null, val loadableItemIds: List<String>? = null, val groupId: String? = null) : IssueEvent() {
    /** The event types IssueLoader handles, in the numbers IssueLoaderController sends. */
    companion object {
      const val START_LOADER = 1
      const val STOP_LOADER = 2
      const val PAUSE_DOWNLOAD = 3
      const val RESUME_DOWNLOAD = 4
      const val ADD_ITEMS = 5
      const val REMOVE_ITEMS = 6
      const val DELETE_ITEMS = 7
      const val PRIORITIZE_ITEMS = 8
    }
  }
  data class PageReady(val pageId: String) : IssueEvent()
  data class SectionReady(val sectionId: String) : IssueEvent()

  /**
   * Carries no payload, so it does not say which issue failed.
   */
  data object PDFDownloadFailed : IssueEvent()
}
