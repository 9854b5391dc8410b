/*
 * Does by hand what a launcher does when a widget is placed: it registers and binds a widget id to
 * WidgetReceiver, opens WidgetConfigActivity for that id, and picks a channel. It then broadcasts
 * an update for that id only. The widget's views are read back through the AppWidgetManager
 * shadow. Their texts, including the rows its list adapter produces, are polled until the channel
 * name and two news titles appear in order.
 */
package push

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import at.apa.pdfwlclient.ui.appwidget.WidgetReceiver
import at.apa.pdfwlclient.ui.appwidget.config.WidgetConfigActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import testsupport.AppRun
import testsupport.ProgramTestRunner

/** J34: the home-screen widget, placed and configured as a launcher does it, shows the news of its ticker channel. */
@RunWith(ProgramTestRunner::class)
class WidgetTest {

    /** The texts the widget shows, its list's rows included (as the launcher's list view would draw them). */
    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is AdapterView<*> -> (0 until (view.adapter?.count ?: 0)).flatMap { texts(view.adapter.getView(it, null, view)) }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aWidgetPlacedAndGivenAChannelShowsItsNews() {
        val run = AppRun().start().mainScreen()
        val manager = AppWidgetManager.getInstance(run.app)
        val provider = ComponentName(run.app, WidgetReceiver::class.java)
        // Any id works, as long as the same one is bound, configured and updated.
        val widgetId = 7
        // as a launcher places a widget: the id bound to the provider, its configuration screen, then its first update
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { this.provider = provider })
        shadowOf(manager).bindAppWidgetId(widgetId, provider)
        // FLAG_ACTIVITY_NEW_TASK is needed because the configuration screen is started from the
        // application context rather than from an activity.
        run.app.startActivity(Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(run.app, WidgetConfigActivity::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        run.waitFor<WidgetConfigActivity>()
        // The channel list appears only after the configuration screen has loaded it.
        run.runUntil("the ticker's channels") { "Sports" in run.screenText() }
        // Tapping Sports is the configuration choice that the update below is expected to show.
        run.tap("Sports")
        // The update broadcast is addressed explicitly to the provider and carries only this
        // widget's id.
        run.app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId)))
        // the channel's items as the stand-in's feed has them, newest first
        run.runUntil("the widget showing the channel's news") {
            // getViewFor gives the views last applied to this widget id; texts also expands the
            // rows of the list adapter.
            val shown = texts(shadowOf(manager).getViewFor(widgetId))
            // The first text must be the channel name. Filtering down to the two titles checks
            // that both are present and in this order, while any other texts are ignored.
            shown.firstOrNull() == "Sports" && shown.filter { it == "City club in the cup final" || it == "Ski lifts open early" } ==
                listOf("City club in the cup final", "Ski lifts open early")
        }
    }
}
