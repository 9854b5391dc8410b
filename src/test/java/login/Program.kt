package login

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.regions.RegionsActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.chip.Chip
import testsupport.AppRun

/**
 * From the start to the main screen as a first-time user gets there: the first region of the region choice, then
 * "Weiter"; the login the program offers once after that (web or native auth view) is declined with back.
 */
fun AppRun.mainScreen(): MainActivity {
    val offer = loginOffer()
    if (offer !is MainActivity) {
        offer.onBackPressedDispatcher.onBackPressed()
        runUntil("the main screen") { top is MainActivity }
    }
    idle()
    return top as MainActivity
}

/** From the start through the region choice to the screen that follows it: the login offered once after the first start. */
fun AppRun.loginOffer(): ComponentActivity {
    runUntil("the main screen or the region choice") { top is MainActivity || top is RegionsActivity }
    idle(500)
    (top as? RegionsActivity)?.let { regions ->
        val list = regions.findViewById<RecyclerView>(R.id.region_recyclerview)
        runUntil("the region list") { list.isShown && list.childCount > 0 }
        list.getChildAt(0).performClick()
        runUntil("the regions of the first group") { firstChip(list) != null }
        firstChip(list)!!.performClick()
        val next = regions.findViewById<View>(R.id.region_next)
        runUntil("the region is sent") { next.isShown }
        next.performClick()
        runUntil("the region choice closes") { top !is RegionsActivity }
    }
    runUntil("the login offer", 10) { top !is MainActivity }
    return top as ComponentActivity
}

private fun firstChip(view: View): Chip? {
    if (view is Chip && view.isShown) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) firstChip(view.getChildAt(i))?.let { return it }
    return null
}

