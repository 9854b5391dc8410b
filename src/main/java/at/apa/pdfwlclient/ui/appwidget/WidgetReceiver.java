/*
 * Ties a Glance home-screen widget to background work: rendering is handed to a fresh AppWidget,
 * and the receiver starts the WidgetWorker schedule when the widget is enabled and cancels it when
 * it is disabled.
 */
package at.apa.pdfwlclient.ui.appwidget;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.glance.appwidget.GlanceAppWidget;
import androidx.glance.appwidget.GlanceAppWidgetReceiver;

import app.widget2.AppWidget;

@StabilityInferred(parameters = 1)
public final class WidgetReceiver extends GlanceAppWidgetReceiver {

    @Override
    public GlanceAppWidget getGlanceAppWidget() {
        return new AppWidget();
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        if (context != null)
            WidgetWorker.Companion.cancelWork(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // A null context skips scheduling instead of throwing.
        if (context != null)
            WidgetWorker.Companion.scheduleWork(context);
    }


}
