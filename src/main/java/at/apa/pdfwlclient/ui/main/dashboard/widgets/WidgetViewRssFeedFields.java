/*
 * Static setters that fill WidgetViewRssFeed's four dependency fields by direct assignment.
 * Nothing is validated, so a null argument stays null in the field, and the calls can happen in
 * any order.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.prefs.AppPreferences;
import app.stats.StatsManager;
import app.support.UrlHelper;
import app.support.ViewHelper;

public abstract class WidgetViewRssFeedFields {

    public static void injectPreferencesHelper(WidgetViewRssFeed widgetViewRssFeed, AppPreferences appPreferences) {
        widgetViewRssFeed.preferencesHelper = appPreferences;
    }

    public static void injectStatsManager(WidgetViewRssFeed widgetViewRssFeed, StatsManager statsManager) {
        widgetViewRssFeed.statsManager = statsManager;
    }

    public static void injectUrlHelper(WidgetViewRssFeed widgetViewRssFeed, UrlHelper urlHelper) {
        widgetViewRssFeed.urlHelper = urlHelper;
    }

    /**
     * ViewHelper goes into the field named viewUtil.
     */
    public static void injectViewUtil(WidgetViewRssFeed widgetViewRssFeed, ViewHelper viewHelper) {
        widgetViewRssFeed.viewUtil = viewHelper;
    }
}
