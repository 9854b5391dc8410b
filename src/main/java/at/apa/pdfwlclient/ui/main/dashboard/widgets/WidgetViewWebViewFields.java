/*
 * Static setters that fill WidgetViewWebView's four dependency fields by direct assignment,
 * without null checks. Each call overwrites whatever the field held before, so the last call for a
 * field wins.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.prefs.AppPreferences;
import app.stats.StatsManager;
import app.support.UrlHelper;
import app.support.ViewHelper;

public abstract class WidgetViewWebViewFields {

    /**
     * Targets the field preferencesHelper, whereas the top-article setters write to prefsHelper.
     */
    public static void injectPreferencesHelper(WidgetViewWebView widgetViewWebView, AppPreferences appPreferences) {
        widgetViewWebView.preferencesHelper = appPreferences;
    }

    public static void injectStatsManager(WidgetViewWebView widgetViewWebView, StatsManager statsManager) {
        widgetViewWebView.statsManager = statsManager;
    }

    public static void injectUrlHelper(WidgetViewWebView widgetViewWebView, UrlHelper urlHelper) {
        widgetViewWebView.urlHelper = urlHelper;
    }

    public static void injectViewUtil(WidgetViewWebView widgetViewWebView, ViewHelper viewHelper) {
        widgetViewWebView.viewUtil = viewHelper;
    }
}
