package push

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import at.apa.pdfwlclient.ui.appwidget.WidgetReceiver
import at.apa.pdfwlclient.ui.main.MainActivity
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendStandIn
import testsupport.AppRun
import testsupport.ProgramTestRunner

/** J34: the home-screen widget, placed as a launcher places it, renders. */
@RunWith(ProgramTestRunner::class)
class WidgetTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            BackendStandIn.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = BackendStandIn.stop()
    }

    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun placedWidgetRenders() {
        val run = AppRun().start()
        run.waitFor<MainActivity>(60)
        val manager = AppWidgetManager.getInstance(run.app)
        val provider = ComponentName(run.app, WidgetReceiver::class.java)
        val widgetId = 7
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { this.provider = provider })
        shadowOf(manager).bindAppWidgetId(widgetId, provider)
        run.app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId)))
        run.runUntil("the widget drawn", 30) { texts(shadowOf(manager).getViewFor(widgetId)).isNotEmpty() }
        println("WIDGET: " + texts(shadowOf(manager).getViewFor(widgetId)))
    }
}
