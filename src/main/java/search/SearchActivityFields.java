/*
 * Static setters for the seven dependency fields of SearchActivity, which sits in another package,
 * so each field must be public. Every setter is a bare assignment: null is kept, the last call for
 * a field wins, and the setters need no particular order.
 */
package search;

import at.apa.pdfwlclient.ui.search.SearchActivity;

import app.db.DataManager;
import app.issueopen.ActivityIssueOpenNavigator;
import app.issueopen.IssueOpenManager;
import app.prefs.AssetsHelper;
import app.stats.StatsManager;
import app.support.ViewHelper;

public abstract class SearchActivityFields {

    /**
     * Takes an AssetsHelper but writes it to the field named analyticsHelper.
     */
    public static void injectAnalyticsHelper(SearchActivity searchActivity, AssetsHelper assetsHelper) {
        searchActivity.analyticsHelper = assetsHelper;
    }

    public static void injectDataManager(SearchActivity searchActivity, DataManager dataManager) {
        searchActivity.dataManager = dataManager;
    }

    /**
     * ActivityIssueOpenNavigator goes into issueOpenActivityHandler.
     */
    public static void injectIssueOpenActivityHandler(SearchActivity searchActivity, ActivityIssueOpenNavigator activityIssueOpenNavigator) {
        searchActivity.issueOpenActivityHandler = activityIssueOpenNavigator;
    }

    public static void injectIssueOpenManager(SearchActivity searchActivity, IssueOpenManager issueOpenManager) {
        searchActivity.issueOpenManager = issueOpenManager;
    }

    /**
     * SearchPresenter is resolved from this package, where SearchPresenterFactory builds it.
     */
    public static void injectSearchPresenter(SearchActivity searchActivity, SearchPresenter searchPresenter) {
        searchActivity.searchPresenter = searchPresenter;
    }

    public static void injectStatsManager(SearchActivity searchActivity, StatsManager statsManager) {
        searchActivity.statsManager = statsManager;
    }

    public static void injectViewUtil(SearchActivity searchActivity, ViewHelper viewHelper) {
        searchActivity.viewUtil = viewHelper;
    }
}
