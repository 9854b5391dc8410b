/*
 * Every dialog method takes its follow-up as Action2 lambdas instead of returning an answer. The
 * implementer shows the dialog and runs the lambda that matches the user's choice, so the caller's
 * next step happens inside that lambda. In openArticleReader and openPdfReader, the article, page
 * and position arguments are nullable and may be left out.
 */
package app.issueopen

import app.invoke.Action2
import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper

/**
 * What opening an issue asks of the screen it was started from: the reader to open and the
 * dialogs to show. ActivityIssueOpenNavigator implements it on top of an Activity.
 */
interface IssueOpenCallback {

    fun openAccessibilityIssue(issueId: String)

    fun openAccessibilityAudioPlayer(issueId: String, newsItemId: String)

    fun openArticleReader(issueId: String, newsItemToOpen: String?, isHtmlOnly: Boolean, showEPaperButton: Boolean)

    fun openPdfReader(issueId: String, pageIdToOpen: String?, pagePositionToOpen: Int?)

    fun closeZenvaNo()

    fun showUpdatedIssueVersionDialog(onUpdateLocalIssue: Action2, onOpenOutdatedLocalIssue: Action2)

    fun showErrorMessage(error: OpenResult)

    fun showDeleteBookmarkDialog(deleteCount: Int, deleteClickedNewsItem: Boolean, onDelete: Action2)

    fun showNotEnoughDownloadSpaceDialog()

    fun showDeviceLimitDialog(onEnsureDeviceLimit: Action2, onCancel: Action2)

    fun showDownloadSizeWarningDialog(issueDetailsResponseWrapper: IssueDetailsResponseWrapper, onAccept: Action2, onDecline: Action2)
}
