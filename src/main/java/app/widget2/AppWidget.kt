/*
 * Glance home-screen widget that renders news-ticker state. Each time content is provided, the
 * widget injects its updater, maps the Glance id to the updater's widget id and reads an initial
 * state. It then composes WidgetContent from the updater's shared state map. A refresh callback
 * asks the updater to reload this widget.
 */
package app.widget2

import android.content.Context
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import app.newsticker.widget.NewsTickerWidgetUpdater
import app.newsticker.widget.WidgetContent
import at.apa.pdfwlclient.APAWlApp
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger2

class AppWidget : GlanceAppWidget() {

	@Inject
	lateinit var widgetStateHelper: NewsTickerWidgetUpdater

	override suspend fun provideGlance(context: Context, id: GlanceId) {
		Logger2.logger.debug("AppWidget -> widget added, id: $id")

		// Injection must run before widgetStateHelper is used, otherwise accessing the lateinit
		// field throws.
		APAWlApp.from(context).applicationComponent.inject(this)

		val widgetId=widgetStateHelper.getWidgetId(id)
		val initialState=widgetStateHelper.getInitialState()

		provideContent {
			val coroutineScope=rememberCoroutineScope()

			// collectAsState subscribes to the updater's StateFlow, so each new map recomposes the
			// widget.
			val widgetStateMap by widgetStateHelper.state.collectAsState()
			// A widget with no entry in the map yet shows the initial state.
			val widgetState=widgetStateMap[widgetId] ?: initialState

			val refresh: () -> Unit={
				coroutineScope.launch {
					widgetStateHelper.updateWidget(widgetId)
				}
			}

			WidgetContent(widgetState, refresh)
		}
	}
}
