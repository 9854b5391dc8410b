/*
 * Clicks a bottom-navigation item by id, failing with its resource name when it is not shown.
 */
package dashboard

import android.view.View
import testsupport.AppRun

/** Taps a tab of the main screen's bottom navigation. */
fun AppRun.tab(itemId: Int) {
    val item = top.findViewById<View>(itemId) ?: throw AssertionError("tab ${app.resources.getResourceEntryName(itemId)} not shown")
    item.performClick()
}
