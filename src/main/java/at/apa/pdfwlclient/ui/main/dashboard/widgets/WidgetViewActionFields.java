/*
 * Static setters that fill the four dependency fields of WidgetViewAction, one field per method.
 * Each writes its argument straight into the field with no check, so null is stored as given and a
 * repeated call overwrites the earlier value.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.prefs.AppPreferences;
import app.stats.StatsManager;
import app.support.ImageCache;
import app.support.UrlHelper;

public abstract class WidgetViewActionFields {

    public static void injectImageUtil(WidgetViewAction widgetViewAction, ImageCache imageCache) {
        widgetViewAction.imageUtil = imageCache;
    }

    public static void injectPreferencesHelper(WidgetViewAction widgetViewAction, AppPreferences appPreferences) {
        widgetViewAction.preferencesHelper = appPreferences;
    }

    public static void injectStatsManager(WidgetViewAction widgetViewAction, StatsManager statsManager) {
        widgetViewAction.statsManager = statsManager;
    }

    public static void injectUrlHelper(WidgetViewAction widgetViewAction, UrlHelper urlHelper) {
        widgetViewAction.urlHelper = urlHelper;
    }
}
