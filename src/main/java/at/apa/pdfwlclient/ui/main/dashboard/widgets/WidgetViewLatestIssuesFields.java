/*
 * Static setters for the five dependency fields of WidgetViewLatestIssues. Each assigns its
 * argument directly, with no null check and no dependence on the other setters, so they can run in
 * any order.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.db.DataManager;
import app.prefs.AppPreferences;
import app.prefs.AssetsHelper;
import app.stats.StatsManager;
import app.support.ViewHelper;

public abstract class WidgetViewLatestIssuesFields {

    /**
     * The setter writes the field directly, so the field must stay visible from this package;
     * making it private would stop this from compiling.
     */
    public static void injectAssetsHelper(WidgetViewLatestIssues widgetViewLatestIssues, AssetsHelper assetsHelper) {
        widgetViewLatestIssues.assetsHelper = assetsHelper;
    }

    public static void injectDataManager(WidgetViewLatestIssues widgetViewLatestIssues, DataManager dataManager) {
        widgetViewLatestIssues.dataManager = dataManager;
    }

    public static void injectPreferencesHelper(WidgetViewLatestIssues widgetViewLatestIssues, AppPreferences appPreferences) {
        widgetViewLatestIssues.preferencesHelper = appPreferences;
    }

    public static void injectStatsManager(WidgetViewLatestIssues widgetViewLatestIssues, StatsManager statsManager) {
        widgetViewLatestIssues.statsManager = statsManager;
    }

    public static void injectViewUtil(WidgetViewLatestIssues widgetViewLatestIssues, ViewHelper viewHelper) {
        widgetViewLatestIssues.viewUtil = viewHelper;
    }
}
