/*
 * Connects issue opening to one Android Activity: it starts the reader, audio and accessibility
 * screens, shows dialogs and error messages, and dismisses a bottom sheet. Dialog buttons hand the
 * user's choice back to the caller through Action2 callbacks. handleActivityResult reads an issue
 * id from a returned result and passes this navigator back into IssueOpenManager.openIssue, so the
 * manager's later navigation and dialogs come back through the same object. Every method logs its
 * call and arguments first.
 */
package app.issueopen

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.invoke.Action2
import app.support.createSnackbarFromResource
import app.support.createSnackbarFromText
import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.pdfwlclient.ui.dialog.offline.OfflineInfoBottomSheetFragment
import at.apa.pdfwlclient.ui.zenvano.ZenvaNoFragment
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityIssueActivity
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger2

/**
 * The activity is the context for every intent, dialog, snackbar and fragment lookup below.
 */
class ActivityIssueOpenNavigator(private val activity: Activity, private val issueOpenManager: IssueOpenManager) : IssueOpenCallback {
	
	override fun openAccessibilityIssue(issueId: String) {
		Logger2.logger.info("IssueOpen: openAccessibilityIssue(issueId: $issueId)")
		activity.startActivity(
				AccessibilityIssueActivity.newIntent(activity,
						issueId))
	}
	
	override fun openAccessibilityAudioPlayer(issueId: String, newsItemId: String) {
		Logger2.logger.info("IssueOpen: openAccessibilityAudioPlayer(issueId: $issueId, newsItemId: $newsItemId)")
		AudioTTSPlaylistActivity.launch(
			activity,
			AudioTTSPlaylistActivity.TTSType.Accessibility,
			issueId,
			newsItemId = newsItemId,
		)
	}
	
	override fun openArticleReader(issueId: String, newsItemToOpen: String?, isHtmlOnly: Boolean, showEPaperButton: Boolean) {
		Logger2.logger.info("IssueOpen: openArticleReader(issueId: $issueId, newsItemToOpen: $newsItemToOpen, isHtmlOnly: $isHtmlOnly, showEPaperButton: $showEPaperButton)")
		val i = ArticleReaderActivity.createIntent(activity, issueId, newsItemToOpen, isHtmlOnly, showEPaperButton)
		activity.startActivity(i)
	}
	
	override fun openPdfReader(issueId: String, pageIdToOpen: String?, pagePositionToOpen: Int?) {
		Logger2.logger.info("IssueOpen: openPdfReader(issueId: $issueId, pageIdToOpen: $pageIdToOpen, pagePositionToOpen: $pagePositionToOpen)")
		// A null pagePositionToOpen is passed on as -1, so openPdfReader("x", null, null) builds
		// an intent with page id null and position -1.
		val i = PDFReaderActivity.createIntent(activity, issueId, pageIdToOpen, pagePositionToOpen ?: -1)
		activity.startActivity(i)
	}
	
	override fun closeZenvaNo() {
		Logger2.logger.info("IssueOpen: closeZenvaNo()")
		// If the activity is not an AppCompatActivity, no fragment manager is searched and nothing
		// is dismissed.
		val fromActivity = activity as? AppCompatActivity
		if (null !== fromActivity) {
			// The lookup finds a sheet only if it was added under exactly this tag; the activity's
			// own fragment manager is tried before any child manager.
			val activityBottomSheetFragment = fromActivity.supportFragmentManager.findFragmentByTag("ZenvaNoFragment_FLAG") as? ZenvaNoFragment
			if (null !== activityBottomSheetFragment) {
				Logger2.logger.info("IssueOpen: closeZenvaNo() via activity/supportFragmentManager")
				activityBottomSheetFragment.dismiss()
			} else {
				// the bottom sheet may also live in the child fragment manager of one of the activity's fragments
				fromActivity.supportFragmentManager.fragments.forEach { activeFragment ->
					if (!activeFragment.isAdded) {
						Logger2.logger.warn("IssueOpen: closeZenvaNo(): do not call, fragment is not added!")
					} else {
						val subFragmentBottomSheetFragment = activeFragment.childFragmentManager.findFragmentByTag("ZenvaNoFragment_FLAG") as? ZenvaNoFragment
						if (null !== subFragmentBottomSheetFragment) {
							Logger2.logger.info("IssueOpen: closeZenvaNo() via fragment/childFragmentManager")
							subFragmentBottomSheetFragment.dismiss()
							// Returning here stops the loop, so at most one sheet found in a child
							// manager is dismissed, even if several fragments hold one.
							return
						}
					}
				}
			}
		}
	}
	
	/**
	 * Because the dialog cannot be cancelled, it closes only through a button, so exactly one of
	 * the two callbacks runs.
	 */
	override fun showUpdatedIssueVersionDialog(onUpdateLocalIssue: Action2, onOpenOutdatedLocalIssue: Action2) {
		Logger2.logger.info("IssueOpen: showUpdatedIssueVersionDialog()")
		AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
				.setMessage(R.string.update_issue_dialog_text)
				.setTitle(R.string.update_issue_dialog_header)
				.setCancelable(false)
				.setPositiveButton(R.string.update_issue_dialog_update) { _, _ ->
					onUpdateLocalIssue.invoke()
				}
				.setNegativeButton(R.string.update_issue_dialog_keepold) { _, _ ->
					onOpenOutdatedLocalIssue.invoke()
				}
				.create().show()
	}
	
	override fun showErrorMessage(error: OpenResult) {
		Logger2.logger.info("IssueOpen: showErrorMessage(error: $error)")
		// The three cases show different things: Idle opens the offline info bottom sheet, Loading
		// shows a fixed not-available snackbar, and Other shows its own message text.
		when (error) {
			is OpenResult.Idle -> {
				OfflineInfoBottomSheetFragment.create().showIfNotShown((activity as BaseActivity).supportFragmentManager, "IssueOpen")
			}
			OpenResult.Loading -> {
				activity.createSnackbarFromResource(R.string.error_issuenotavailable).show()
			}
			is OpenResult.Other -> {
				activity.createSnackbarFromText(error.message).show()
			}
		}
	}
	
	override fun showDeleteBookmarkDialog(deleteCount: Int, deleteClickedNewsItem: Boolean, onDelete: Action2) {
		Logger2.logger.info("IssueOpen: showDeleteBookmarkDialog(deleteCount: $deleteCount, deleteClickedNewsItem: $deleteClickedNewsItem)")
		AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
				.apply {
					// The count is formatted into the string resource as text, so a deleteCount of
					// 3 puts "3" where the placeholder is.
					val deleteMessage = String.format(activity.getString(R.string.update_issue_delete_bookmark_not_found), deleteCount.toString())
					// When the clicked news item is among the deleted ones, the appendix string
					// follows the main message after one space.
					val message =
							if (deleteClickedNewsItem) {
								"${deleteMessage} ${activity.getString(R.string.update_issue_delete_bookmark_not_found_appendix)}"
							} else {
								deleteMessage
							}
					setMessage(message)
				}
				.setCancelable(false)
				.setPositiveButton(R.string.ok) { _, _ ->
					onDelete.invoke()
				}
				.create().show()
	}
	
	override fun showNotEnoughDownloadSpaceDialog() {
		Logger2.logger.info("IssueOpen: showNotEnoughDownloadSpaceDialog()")
		AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
				.setMessage(R.string.error_not_enough_free_space_dialog_text)
				.setCancelable(false)
				.setPositiveButton(R.string.ok) { dialog, _ ->
					dialog.dismiss()
				}
				.create().show()
	}
	
	override fun showDeviceLimitDialog(onEnsureDeviceLimit: Action2, onCancel: Action2) {
		Logger2.logger.info("IssueOpen: showDeviceLimitDialog()")
		// Unlike the other dialogs, this one can be cancelled, so dismissing it with back or an
		// outside tap runs neither onEnsureDeviceLimit nor onCancel.
		AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
				.setMessage(R.string.error_subscriptionusedontoomanydevices)
				.setCancelable(true)
				.setPositiveButton(R.string.ok) { _, _ ->
					onEnsureDeviceLimit.invoke()
				}
				.setNegativeButton(R.string.no) { _, _ ->
					onCancel.invoke()
				}
				.create().show()
	}
	
	override fun showDownloadSizeWarningDialog(issueDetailsResponseWrapper: IssueDetailsResponseWrapper, onAccept: Action2, onDecline: Action2) {
		Logger2.logger.info("IssueOpen: showDownloadSizeWarningDialog(issueDetailsResponseWrapper: $issueDetailsResponseWrapper)")
		// The zip size in bytes is divided by 1024 * 1024 to show megabytes. The value is placed
		// after text part a and a space, and text part b follows with no space between.
		val message = activity.getString(R.string.error_issuesize_warning_dialog_text_a) + " " +
				(issueDetailsResponseWrapper.issue.zipBytes / (1024 * 1024)).toString() +
				activity.getString(R.string.error_issuesize_warning_dialog_text_b)
		AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.download) { _, _ ->
					onAccept.invoke()
				}
				.setNegativeButton(at.apa.pdfwlclient.whitelabel.R.string.cancel) { _, _ ->
					onDecline.invoke()
				}
				.create().show()
	}
	
	/**
	 * Only result codes 3081, 3085 and 3080 that also carry an issue id extra lead to a reopen.
	 * Any other result, or a missing id, is ignored.
	 */
	suspend fun handleActivityResult(result: ActivityResult) {
		Logger2.logger.info("handleOnActivityResultForIssueOpening(${result.resultCode},${result.data}")
		if (result.resultCode == 3081
				|| result.resultCode == 3085
			|| result.resultCode == 3080) {
			result.data?.getStringExtra("BUNDLE_ISSUE_ID")?.let { newIssueId ->
				val newNewsItemId = result.data?.getStringExtra("BUNDLE_NEWSITEM_ID")
				// The news item id extra may be missing; the metadata then holds a null newsItemId
				// and the issue is opened without a target item.
				val metaData = IssueOpenMetaData(newsItemId = newNewsItemId)
				issueOpenManager.openIssue(newIssueId, metaData, this, null)
			}
		}
	}
	
	companion object
}
