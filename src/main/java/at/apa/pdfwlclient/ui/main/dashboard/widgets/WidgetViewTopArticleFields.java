/*
 * Static setters for the six dependency fields of WidgetViewTopArticle, including the two
 * issue-opening helpers. Each is a direct assignment that stores null unchecked and overwrites any
 * earlier value.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.db.DataManager;
import app.issueopen.ActivityIssueOpenNavigator;
import app.issueopen.IssueOpenManager;
import app.prefs.AppPreferences;
import app.stats.StatsManager;
import app.support.DateUtil;

public abstract class WidgetViewTopArticleFields {

    public static void injectDataManager(WidgetViewTopArticle widgetViewTopArticle, DataManager dataManager) {
        widgetViewTopArticle.dataManager = dataManager;
    }

    public static void injectDateUtil(WidgetViewTopArticle widgetViewTopArticle, DateUtil dateUtil) {
        widgetViewTopArticle.dateUtil = dateUtil;
    }

    /**
     * Takes an ActivityIssueOpenNavigator but stores it in issueOpenActivityHandler, the same
     * pairing SearchActivityFields uses.
     */
    public static void injectIssueOpenActivityHandler(WidgetViewTopArticle widgetViewTopArticle, ActivityIssueOpenNavigator activityIssueOpenNavigator) {
        widgetViewTopArticle.issueOpenActivityHandler = activityIssueOpenNavigator;
    }

    public static void injectIssueOpenManager(WidgetViewTopArticle widgetViewTopArticle, IssueOpenManager issueOpenManager) {
        widgetViewTopArticle.issueOpenManager = issueOpenManager;
    }

    /**
     * The field here is prefsHelper, unlike the preferencesHelper field that the other widget
     * setters write.
     */
    public static void injectPrefsHelper(WidgetViewTopArticle widgetViewTopArticle, AppPreferences appPreferences) {
        widgetViewTopArticle.prefsHelper = appPreferences;
    }

    public static void injectStatsManager(WidgetViewTopArticle widgetViewTopArticle, StatsManager statsManager) {
        widgetViewTopArticle.statsManager = statsManager;
    }
}
