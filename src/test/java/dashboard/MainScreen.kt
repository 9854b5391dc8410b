package dashboard

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.regions.RegionsActivity
import at.apa.pdfwlclient.whitelabel.R
import testsupport.AppRun

/** The program from its launcher to the main screen: consent given, a region chosen with "Weiter". */
fun mainScreen(region: String = "City"): AppRun {
    val run = AppRun().start()
    run.waitFor<MainActivity>(60)
    run.runUntil("region choice or main screen") { run.top is RegionsActivity || run.top is MainActivity && run.idleOnce() }
    if (run.top is RegionsActivity) {
        run.runUntil("region $region listed") { shown(run.top.window.decorView, region) != null || expandGroups(run) }
        run.tapText(region)
        run.runUntil("region sent") { run.top.findViewById<View>(R.id.region_next).isShown }
        run.top.findViewById<View>(R.id.region_next).performClick()
        run.waitFor<MainActivity>()
    }
    return run
}

private fun AppRun.idleOnce(): Boolean { idle(500); return top is MainActivity }

/** Opens the region groups whose chips are hidden (a tap on their header). */
private fun expandGroups(run: AppRun): Boolean {
    listOf("North", "South").forEach { group -> shown(run.top.window.decorView, group)?.let { (it.parent as View).performClick() } }
    return false
}

/** Taps the shown view with this text (or the nearest clickable view around it). */
fun AppRun.tapText(text: String) {
    var view: View? = shown(top.window.decorView, text) ?: throw AssertionError("no \"$text\" on the screen of ${top.javaClass.simpleName}:\n${screenText()}")
    while (view != null && !view.isClickable) view = view.parent as? View
    checkNotNull(view) { "\"$text\" cannot be tapped" }.performClick()
}

fun shown(view: View, text: String): View? {
    if (!view.isShown) return null
    if (view is TextView && view.text.toString() == text) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) shown(view.getChildAt(i), text)?.let { return it }
    return null
}

/** Taps a tab of the main screen's bottom navigation. */
fun AppRun.tab(itemId: Int) {
    val item = top.findViewById<View>(itemId) ?: throw AssertionError("tab ${app.resources.getResourceEntryName(itemId)} not shown")
    item.performClick()
}

/**
 * Starts the backend stand-in on the port the app's settings name (R.string.backend_base_url); other test runs on
 * this machine may hold it for a while, so the start is tried again until it is free.
 */
fun startBackendWhenFree(minutes: Int = 10) {
    val until = System.currentTimeMillis() + minutes * 60_000L
    while (true) {
        try {
            standin.backend.BackendStandIn.start()
            return
        } catch (e: java.net.BindException) {
            if (System.currentTimeMillis() > until) throw e
            Thread.sleep(2000)
        }
    }
}
