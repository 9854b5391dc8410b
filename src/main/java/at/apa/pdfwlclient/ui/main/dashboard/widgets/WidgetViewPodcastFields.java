/*
 * Static setters that fill WidgetViewPodcast's four dependency fields, one argument each, with no
 * checks. They use the same field names and types as the RSS feed and web view setters, so these
 * three widget kinds take the same set of helpers.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.prefs.AppPreferences;
import app.stats.StatsManager;
import app.support.UrlHelper;
import app.support.ViewHelper;

public abstract class WidgetViewPodcastFields {

    public static void injectPreferencesHelper(WidgetViewPodcast widgetViewPodcast, AppPreferences appPreferences) {
        widgetViewPodcast.preferencesHelper = appPreferences;
    }

    public static void injectStatsManager(WidgetViewPodcast widgetViewPodcast, StatsManager statsManager) {
        widgetViewPodcast.statsManager = statsManager;
    }

    public static void injectUrlHelper(WidgetViewPodcast widgetViewPodcast, UrlHelper urlHelper) {
        widgetViewPodcast.urlHelper = urlHelper;
    }

    public static void injectViewUtil(WidgetViewPodcast widgetViewPodcast, ViewHelper viewHelper) {
        widgetViewPodcast.viewUtil = viewHelper;
    }
}
