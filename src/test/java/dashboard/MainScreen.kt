package dashboard

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.regions.RegionsActivity
import at.apa.pdfwlclient.whitelabel.R
import testsupport.AppRun

/** The program from its launcher to the main screen: consent given, a region chosen with "Weiter". */
fun mainScreen(region: String = "City"): AppRun {
    val run = AppRun().start()
    run.waitFor<MainActivity>(60)
    // what the first start asks on the main screen: the region (chosen, "Weiter"), the login offer (declined: back)
    var settled = 0
    while (settled < 10) {
        run.idle(200)
        when (val top = run.top) {
            is RegionsActivity -> { chooseRegion(run, region); settled = 0 }
            is AuthActivity -> { top.onBackPressedDispatcher.onBackPressed(); settled = 0 }
            is MainActivity -> settled++
            else -> throw AssertionError("unexpected ${top.javaClass.simpleName} on the way to the main screen:\n${run.screenText()}")
        }
    }
    return run
}

private fun chooseRegion(run: AppRun, region: String) {
    run.runUntil("region groups listed") { shown(run.top.window.decorView, region) != null || shown(run.top.window.decorView, "North") != null }
    if (shown(run.top.window.decorView, region) == null) run.tap("North")
    run.runUntil("region $region listed") { shown(run.top.window.decorView, region) != null }
    run.tap(region)
    run.runUntil("region sent") { run.top.findViewById<View>(R.id.region_next).isShown }
    run.top.findViewById<View>(R.id.region_next).performClick()
    run.runUntil("region screen closed") { run.top !is RegionsActivity }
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
