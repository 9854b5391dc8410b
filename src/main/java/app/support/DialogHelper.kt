/*
 * Builds AppCompat alert dialogs: a plain message dialog, a prompt about the store listing, and a
 * device-information dialog built from a view binding with its own toolbar menu. Only
 * createMessageDialog returns its dialog unshown; the other two show theirs at once. AlertDialog
 * dismisses a dialog after any of its buttons is clicked, so the OK buttons with a null listener
 * simply close it.
 */
package app.support

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.ui.binding.DeviceInfoDialogBinding
import at.apa.pdfwlclient.whitelabel.R as Rs

object DialogHelper {

    fun createMessageDialog(context: Context, message: String, title: String): Dialog {
        val builder = AlertDialog.Builder(context)

        // An empty title is skipped, so the dialog shows no title area at all.
        if (!title.isEmpty()) {
            builder.setTitle(title)
        }

        builder.setMessage(message)
                .setPositiveButton(Rs.string.ok, null)

        return builder.create()
    }

    fun showPlayStoreDialog(context: Context, positiveClick: () -> Unit) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(context.getString(Rs.string.playstore_download_app))
        // The callback runs when OK is tapped; whatever opening the store involves is left to it.
        builder.setPositiveButton(Rs.string.ok) { dialog, which -> positiveClick.invoke() }
        builder.setNegativeButton(Rs.string.cancel) { dialog, which -> dialog.dismiss() }
        builder.show()
    }

    @SuppressLint("InflateParams")
    fun showInfoDialog(context: Context, onMenuItemClick: Toolbar.OnMenuItemClickListener, title: String?, deviceID: String?, subscriberID: String?, loginName: String?, contactEmail: String?, contactPhoneNumber: String?, contactName: String?, deviceType: String?) {
        // The binding is inflated without a parent because setView below attaches its root to the
        // dialog.
        val infoDialogBinding = DeviceInfoDialogBinding.inflate(LayoutInflater.from(context))
        infoDialogBinding.toolbar.title = title

        infoDialogBinding.deviceIdText.text = deviceID
        infoDialogBinding.clientVersionText.text = subscriberID
        infoDialogBinding.versionText.text = loginName
        infoDialogBinding.gitRevisionText.text = contactEmail
        infoDialogBinding.fileSizeText.text = contactPhoneNumber
        infoDialogBinding.regionText.text = contactName

        with(infoDialogBinding) {
            deviceTypeText.text = deviceType
            // Menu item clicks are forwarded to the caller's listener; the dialog handles none
            // itself.
            toolbar.inflateMenu(Rs.menu.menu_infodialog)
            toolbar.setOnMenuItemClickListener(onMenuItemClick)
        }

        AlertDialog.Builder(context, Rs.style.AppCompatAlertDialogStyle)
                .setPositiveButton(Rs.string.ok, null)
                .setView(infoDialogBinding.root)
                .create()
                .show()
    }
}
