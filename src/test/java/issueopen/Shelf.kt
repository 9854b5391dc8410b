/*
 * Shelf and dialog actions shared by the issue-opening tests, all built on AppRun.runUntil polling
 * the view tree of the top activity or the latest dialog. tapIssue searches every shown
 * RecyclerView backed by IssueItemAdapter for the issue and scrolls the outer lists when none
 * holds it yet. tapInDialog finds a visible TextView with the exact text in the newest showing
 * dialog. download chains both with the PDF reader's OK dialog, then waits until the issue's
 * directory stops growing.
 */
package issueopen

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.issues.IssueItemAdapter
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import testsupport.AppRun

/** A tap on the issue's cover in a row of the shelf. */
fun AppRun.tapIssue(issueId: String) {
    lateinit var card: View
    runUntil("issue $issueId on the shelf") {
        shelfLists(top.window.decorView).firstNotNullOfOrNull { list ->
            val adapter = list.adapter as IssueItemAdapter
            // A negative index means this row does not hold the issue, so the next row is tried.
            val position = adapter.indexOfIssue(issueId)
            if (position < 0) null else {
                // Scrolling first lets the row lay out the cover's view holder; until then
                // findViewHolderForAdapterPosition gives null and the poll repeats.
                list.scrollToPosition(position)
                list.findViewHolderForAdapterPosition(position)?.itemView?.let { clickable(it) }
            }
        }?.also { card = it } != null || scrollRows(top.window.decorView)
    }
    card.performClick()
}

/** The shelf's list of rows scrolled on (rows further down are laid out only when they come into view). */
private fun scrollRows(view: View): Boolean {
    if (view is RecyclerView && view.adapter !is IssueItemAdapter) view.scrollBy(0, 400)
    if (view is ViewGroup) for (i in 0 until view.childCount) scrollRows(view.getChildAt(i))
    // Always false, so in tapIssue's condition it only scrolls and never ends the wait by itself.
    return false
}

private fun tap(view: View) {
    var target: View? = view
    // Walks up from the matched text to the nearest clickable ancestor, since a label's TextView
    // may not take clicks itself.
    while (target != null && !target.isClickable) target = target.parent as? View
    target!!.performClick()
}

private fun clickable(view: View): View? {
    // Depth-first, returning the first view with a click listener, which may be the card itself or
    // one of its children.
    if (view.hasOnClickListeners()) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) clickable(view.getChildAt(i))?.let { return it }
    return null
}

private fun shelfLists(view: View): List<RecyclerView> {
    // Hidden subtrees are skipped whole, so shelf rows on another tab are never matched.
    if (!view.isShown) return emptyList()
    val own = if (view is RecyclerView && view.adapter is IssueItemAdapter) listOf(view) else emptyList()
    return own + if (view is ViewGroup) (0 until view.childCount).flatMap { shelfLists(view.getChildAt(it)) } else emptyList()
}

private fun shown(view: View, text: String): View? {
    if (!view.isShown) return null
    if (view is TextView && view.text.toString() == text) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) shown(view.getChildAt(i), text)?.let { return it }
    return null
}

/** A tap on the button with this text in the dialog or sheet on top. */
fun AppRun.tapInDialog(text: String) {
    lateinit var button: View
    runUntil("\"$text\" in a dialog") {
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        dialog?.takeIf { it.isShowing }?.window?.decorView?.let { shown(it, text) }?.also { button = it } != null
    }
    tap(button)
}

/**
 * A free issue downloaded as a user does: a tap on it in the shelf, "Herunterladen" in its sheet; the PDF reader it
 * opens says it has no licence, "OK" closes it; back on the main screen once the issue is fully stored.
 */
fun AppRun.download(issueId: String) {
    tapIssue(issueId)
    tapInDialog("Herunterladen")
    waitFor<at.apa.pdfwlclient.pdfreader.PDFReaderActivity>()
    tapInDialog(app.getString(R.string.ok))
    waitFor<MainActivity>()
    // the rest of its files (pages, sections) follow in the background: until no more come
    val dir = (app as at.apa.pdfwlclient.APAWlApp).sessionHelper.getIssuesDir(issueId)
    var files = -1
    var same = 0
    runUntil("issue $issueId fully downloaded") {
        val now = dir.walk().count { it.isFile }
        // same counts consecutive polls with an unchanged file count; ten in a row ends the wait,
        // and any new file resets it to zero.
        same = if (now == files) same + 1 else 0
        files = now
        same >= 10
    }
}

/** The personal tab shown and its page [index] (0 bookmarks, 1 downloaded issues) swiped to. */
inline fun <reified F : androidx.fragment.app.Fragment> AppRun.personalPage(index: Int): F {
    top.findViewById<View>(R.id.action_personal)!!.performClick()
    lateinit var page: F
    runUntil("page $index of the personal tab") {
        val personal = (top as MainActivity).supportFragmentManager.fragments
            .filterIsInstance<at.apa.pdfwlclient.ui.main.personal.PersonalFragment>().firstOrNull()
        (personal?.view as? ViewGroup)?.getChildAt(0)?.let { it as? androidx.viewpager2.widget.ViewPager2 }
            ?.let { if (it.currentItem != index) it.currentItem = index }
        personal?.childFragmentManager?.fragments?.filterIsInstance<F>()?.firstOrNull { it.isResumed }?.also { page = it } != null
    }
    return page
}
