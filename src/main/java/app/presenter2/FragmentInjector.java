/*
 * Static setters that fill MainBaseFragment's fields from outside, one dependency per method. Each
 * writes a different field and checks nothing, so they can run in any order, and a null argument
 * simply leaves that field null.
 */
package app.presenter2;

import at.apa.pdfwlclient.ui.main.MainBaseFragment;

import app.support.DateUtil;

import app.prefs.AppPreferences;

import app.stats.StatsManager;

import app.db.AuthViewLauncher;

import app.issueopen.ActivityIssueOpenNavigator;

import app.issueopen.IssueOpenManager;

public abstract class FragmentInjector {
    /**
     * Sets authViewLauncher on the fragment, not a presenter field; the presenter itself is set by
     * injectViewModel.
     */
    public static void injectPresenter(MainBaseFragment mainBaseFragment, AuthViewLauncher authViewLauncher) {
        mainBaseFragment.authViewLauncher = authViewLauncher;
    }

    public static void injectRouter(MainBaseFragment mainBaseFragment, DateUtil dateUtil) {
        mainBaseFragment.dateUtil = dateUtil;
    }

    public static void injectNavigator(MainBaseFragment mainBaseFragment, ActivityIssueOpenNavigator activityIssueOpenNavigator) {
        mainBaseFragment.issueOpenNavigator = activityIssueOpenNavigator;
    }

    public static void injectState(MainBaseFragment mainBaseFragment, IssueOpenManager issueOpenManager) {
        mainBaseFragment.issueOpenManager = issueOpenManager;
    }

    public static void injectViewModel(MainBaseFragment mainBaseFragment, MainBasePresenter presenter) {
        mainBaseFragment.presenter = presenter;
    }

    /**
     * Stores the AppPreferences instance in appPreferences; the parameter name dataManager does
     * not mean a DataManager is expected.
     */
    public static void injectTracker(MainBaseFragment mainBaseFragment, AppPreferences dataManager) {
        mainBaseFragment.appPreferences = dataManager;
    }

    public static void injectLogger(MainBaseFragment mainBaseFragment, StatsManager statsManager) {
        mainBaseFragment.statsManager = statsManager;
    }
}
