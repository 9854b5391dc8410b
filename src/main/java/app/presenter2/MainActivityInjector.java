/*
 * Static setters that fill MainActivity's fields from outside, one dependency each. The nine
 * methods write nine distinct fields without checks, so their order does not matter, and a null
 * argument leaves that field null.
 */
package app.presenter2;

import at.apa.pdfwlclient.ui.main.MainActivity;

import app.support.DownloadStorage;
import app.support.UrlHelper;
import app.support.ViewHelper;

import app.prefs.ClientSettingsHelper;

import app.stats.StatsManager;

import app.db.AuthViewLauncher;
import app.db.DataManager;

import app.support.DeviceHelper;

public abstract class MainActivityInjector {
    public static void injectPresenter(MainActivity mainActivity, AuthViewLauncher authViewLauncher) {
        mainActivity.authViewManager = authViewLauncher;
    }

    public static void injectLogger(MainActivity mainActivity, ClientSettingsHelper clientSettingsHelper) {
        mainActivity.clientSettingsHelper = clientSettingsHelper;
    }

    /**
     * Go by parameter type, not method name: this sets dataManager, injectLogger sets
     * clientSettingsHelper, and injectNavigator sets fileUtil from a DownloadStorage.
     */
    public static void injectRouter(MainActivity mainActivity, DataManager dataManager) {
        mainActivity.dataManager = dataManager;
    }

    public static void injectSettings(MainActivity mainActivity, DeviceHelper deviceHelper) {
        mainActivity.deviceHelper = deviceHelper;
    }

    public static void injectNavigator(MainActivity mainActivity, DownloadStorage downloadStorage) {
        mainActivity.fileUtil = downloadStorage;
    }

    public static void injectFlow(MainActivity mainActivity, MainPresenter mainPresenter) {
        mainActivity.mainPresenter = mainPresenter;
    }

    public static void injectTracker(MainActivity mainActivity, StatsManager statsManager) {
        mainActivity.statsManager = statsManager;
    }

    public static void injectDialogs(MainActivity mainActivity, UrlHelper urlHelper) {
        mainActivity.urlHelper = urlHelper;
    }

    /**
     * Stores the ViewHelper in viewUtil, the only field here set from a ViewHelper.
     */
    public static void injectToasts(MainActivity mainActivity, ViewHelper viewHelper) {
        mainActivity.viewUtil = viewHelper;
    }
}
