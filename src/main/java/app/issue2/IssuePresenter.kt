/*
 * Shows an issue to an IssueView, either read from the local database or assembled from a server
 * IssueResponse, and runs a debug dialog that refreshes an issue's active status. loadIssue calls
 * checkViewAttached first and wraps its work between showLoading and hideLoading. The dialog's OK
 * handler fetches status off the main thread, then returns to it to update the view and post an
 * IssueEvent so other listeners learn the new state.
 */
package app.issue2

import android.content.DialogInterface
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.SubIssue
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import app.db.DataManager
import app.events.IssueEvent
import app.events.IssueEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date
import timber.log.Timber

class IssuePresenter(
    private val dataManager: DataManager
) : BasePresenter<IssueView>() {

    // ---------------------------------------------
    // load from the database if stored, else build the issue from the response
    // ---------------------------------------------
    suspend fun loadIssue(item: IssueResponse) {
        checkViewAttached()
        view?.showLoading()
        Timber.v("getIssue issueId=" + item.issueId)
        // Only an issue whose content is fully stored is read from the database; any other issue
        // is shown from the response alone, and nothing is written here.
        if (dataManager.getDatabaseHelper().isFullyDownloaded(item.issueId)) {
            val persistedIssue: Issue? = dataManager.getDatabaseHelper().getFullIssueById(item.issueId)
            if (persistedIssue != null) {
                Timber.i("getIssue from db completed: issue = " + persistedIssue.id)
                // The stored copy's active flag and visibility date are replaced with the response
                // values, so the server state wins over what was saved.
                persistedIssue.isActive = item.isActive
                persistedIssue.visibilityDate = item.visibleDate
                view?.showIssue(persistedIssue)
                view?.hideLoading()
            }
        } else {
            // The new issue takes the current time from Date(), and thumbnail sizes are converted
            // to Double for the constructor.
            val issue = Issue(
                item.issueId,
                item.zipBytes,
                true,
                false,
                Date(),
                false,
                "",
                item.banderoleUrl,
                item.statsId,
                item.thumbWidth.toDouble(),
                item.thumbHeight.toDouble(),
                item.newsItemCount,
                item.pageCount
            )
            issue.isActive = item.isActive
            issue.visibilityDate = item.visibleDate
            // Null content types become an empty string; a list of pdf and epub joins to "pdf,
            // epub".
            val subIssue = SubIssue(
                "",
                issue.id,
                null,
                null,
                item.mutation.name,
                item.mutation.shortcut,
                TextUtils.join(", ", item.contentTypes ?: emptyList<String>()),
                null,
                item.issueDate,
                item.firstPageThumbUrl,
                ""
            )
            // An issue built from a response always carries exactly one sub-issue, holding the
            // mutation and first-page thumbnail.
            issue.subIssueList = listOf(subIssue)
            subIssue.mutationName = item.mutation.name
            subIssue.mutationShortcut = item.mutation.shortcut
            subIssue.issueDate = item.issueDate
            subIssue.contentType = TextUtils.join(
                ", ",
                item.contentTypes ?: emptyList<String>()
            )
            subIssue.thumbnailUrl = item.firstPageThumbUrl
            view?.showIssue(issue)
            view?.hideLoading()
            return
        }
    }

    // -----------------------------------------------------
    // Debug Activation
    // -----------------------------------------------------
    fun showActivationDialog(issueId: String, active: Boolean, issueAdminActive: android.widget.Button) {
        // Nothing is shown when no view or context is available.
        view?.getViewContext()?.let { context ->
            val alertDialogBuilder = AlertDialog.Builder(context)
            // The prompt follows the current state: an active issue is offered deactivation, an
            // inactive one activation.
            if(active) {
                alertDialogBuilder.setMessage(R.string.debug_screen_deactivate)
            } else {
                alertDialogBuilder.setMessage(R.string.debug_screen_activate)
            }
            // Not cancelable, so the dialog closes only through OK or Cancel.
            alertDialogBuilder.setCancelable(false)
                    .setPositiveButton(R.string.ok) { dialogInterface: DialogInterface, i: Int ->
                        confirmToggle(this, issueAdminActive, issueId, dialogInterface, i)
                    }
                    .setNegativeButton(R.string.cancel) { dialogInterface, i -> dismissDialog(dialogInterface, i) }
            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()
        }
    }

    private fun confirmToggle(presenter: IssuePresenter, button: android.widget.Button, issueId: String, dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
        presenter.view?.showLoading()
        // Disabling the button and dimming it to alpha 0.1 blocks further taps while the request
        // runs.
        button.isEnabled = false
        button.alpha = 0.1f
        // The status request runs on the IO dispatcher, and results come back on Main because the
        // view calls touch Android UI.
        CoroutineScope(Dispatchers.IO).launch {
            val issueStatus = presenter.dataManager.getPaymentStatus(issueId)
            withContext(Dispatchers.Main) {
                if(issueStatus is RemoteResult.Success) {
                    // On success, the isActive value returned by the server, not a locally flipped
                    // one, goes to the view and is broadcast with the issueId.
                    presenter.view?.onIssueActiveStatusChanged(issueStatus.data.isActive)
                    presenter.view?.hideLoading()
                    IssueEventBus.sendEvent(
                        IssueEvent.ActiveStatus(issueStatus.data.isActive, issueId)
                    )
                }
                // On failure, the exception is logged and shown, and the view is told the change
                // failed.
                if(issueStatus is RemoteResult.Failure) {
                    Timber.e(issueStatus.exception, "toggleIssueActiveStatus Error")
                    presenter.view?.showError("toggleIssueActiveStatus Error: " + issueStatus.exception)
                    presenter.view?.onIssueActiveStatusFailed()
                    presenter.view?.hideLoading()
                }
            }
        }
    }

    /**
     * Cancel only closes the dialog and changes no state.
     */
    private fun dismissDialog(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }

}
