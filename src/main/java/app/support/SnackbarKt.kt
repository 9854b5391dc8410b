/*
 * Creates styled Snackbars and attaches their single action. Every create function ends in
 * buildSnackbar, anchored on an activity's content view or on a dialog fragment's own root view,
 * and returns the snackbar unshown. The add... functions and showAsError set an action and show
 * it, so a snackbar is normally created first and then finished by one of them. The close action
 * ends the whole process, not just the snackbar.
 */
package app.support

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.whitelabel.R as Rs
import com.google.android.material.R
import com.google.android.material.snackbar.Snackbar
import kotlin.system.exitProcess

/*-----------------------------------------------------
Helper functions for displaying snackbars
-----------------------------------------------------*/

fun Activity.createSnackbarFromResource(snackbarText: Int) =
        createSnackbarFromText(getString(snackbarText))

/**
 * android.R.id.content is the activity's root content container, so it is available whenever the
 * activity has a content view.
 */
fun Activity.createSnackbarFromText(message: String): Snackbar {
    val layout = findViewById<View>(android.R.id.content)
    return buildSnackbar(layout, message)
}

fun DialogFragment.createFragmentSnackbarFromResource(snackbarText: Int): Snackbar {
    val context = requireView().context
    return createFragmentSnackbarFromText(context.getString(snackbarText))
}

/**
 * Call this only once the fragment has a view that is a ViewGroup; otherwise the cast throws.
 */
fun DialogFragment.createFragmentSnackbarFromText(message: String): Snackbar {
    val layout = view as ViewGroup
    return buildSnackbar(layout, message)
}


/**
 * BaseFragment snackbars anchor on the host activity rather than on the fragment's view;
 * requireActivity throws when the fragment is detached.
 */
fun BaseFragment.createSnackbarForFragmentResource(snackbarText: Int): Snackbar {
    val activity = requireActivity()
    return activity.createSnackbarFromResource(snackbarText)
}

fun BaseFragment.createSnackbarForFragmentText(message: String): Snackbar {
    val activity = requireActivity()
    return activity.createSnackbarFromText(message)
}


fun buildSnackbar(layout: View, message: String): Snackbar {
    val duration = 3_000 // 3s
    val snackbar = Snackbar.make(layout, message, duration)
    snackbar.view.setBackgroundColor(ContextCompat.getColor(layout.context, Rs.color.snackbar_background))
    // The text view is looked up by the Material library's own ID, so this styling depends on that
    // library's snackbar layout.
    val textView = snackbar.view.findViewById<TextView>(R.id.snackbar_text)
    textView.setTextColor(ContextCompat.getColor(layout.context, Rs.color.snackbar_text))
    textView.setMinLines(2)
    textView.setMaxLines(6)
    textView.gravity = Gravity.CENTER_VERTICAL
    snackbar.setActionTextColor(ContextCompat.getColor(layout.context, Rs.color.snackbar_actiontext))
    return snackbar
}


fun Snackbar.addCloseAction(activity: Activity) {
    setAction(Rs.string.close) { v -> exitApp(activity, v) }.show()
}

private fun exitApp(activity: Activity, view: View) {
    // All activities of the task affinity are finished first, then the process exits with status
    // 0, which closes the app entirely.
    activity.finishAffinity()
    exitProcess(0)
}

fun Snackbar.addActionButton(actionText: Int, listener: View.OnClickListener) {
    setAction(actionText, listener).show()
}

/** The plain-function form of [Snackbar.addOkAction]. */
@JvmName("addOkActionTo")
fun addOkAction(snackbar: Snackbar) = snackbar.addOkAction()

fun Snackbar.addOkAction() {
    // The action only dismisses this snackbar.
    setAction(Rs.string.ok) { v -> dismissSnackbar(this@addOkAction, v) }.show()
}

private fun dismissSnackbar(snackbar: Snackbar, view: View) {
    snackbar.dismiss()
}

/**
 * The plain-function form of [Activity.createSnackbarFromResource] some callers use.
 */
@JvmName("createSnackbarFromResourceFor")
fun createSnackbarFromResource(activity: Activity, snackbarText: Int) =
        activity.createSnackbarFromResource(snackbarText)

/**
 * The plain-function form of [Activity.createSnackbarFromText] some callers use.
 */
@JvmName("createSnackbarFromTextFor")
fun createSnackbarFromText(activity: Activity, message: String) = activity.createSnackbarFromText(message)

/**
 * Shows an error message; it gets an OK button that dismisses it.
 */
fun showAsError(snackbar: Snackbar) = snackbar.addOkAction()

/**
 * Shows a message built on the activity's content view.
 */
fun showOnActivity(snackbar: Snackbar, activity: Activity) = snackbar.show()
