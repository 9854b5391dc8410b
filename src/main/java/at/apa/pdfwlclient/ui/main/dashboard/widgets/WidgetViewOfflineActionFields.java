/*
 * Static setters for the seven dependency fields of WidgetViewOfflineAction, each a plain
 * assignment with no checks, so null is stored and a second call replaces the first. Several
 * setter names follow the argument type while the field keeps another name.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.bookmarks.AddOnDownloader;
import app.db.DataManager;
import app.prefs.AppPreferences;
import app.support.DateUtil;
import app.support.DownloadStorage;
import app.support.ImageCache;
import app.support.UrlHelper;

public abstract class WidgetViewOfflineActionFields {

    public static void injectDataManager(WidgetViewOfflineAction widgetViewOfflineAction, DataManager dataManager) {
        widgetViewOfflineAction.dataManager = dataManager;
    }

    public static void injectDateUtil(WidgetViewOfflineAction widgetViewOfflineAction, DateUtil dateUtil) {
        widgetViewOfflineAction.dateUtil = dateUtil;
    }

    /**
     * Stores the AddOnDownloader in the downloadHelper field.
     */
    public static void injectAddOnDownloader(WidgetViewOfflineAction widgetViewOfflineAction, AddOnDownloader addOnDownloader) {
        widgetViewOfflineAction.downloadHelper = addOnDownloader;
    }

    /**
     * DownloadStorage lands in the field named fileUtil, not in a field named after its type.
     */
    public static void injectDownloadStorage(WidgetViewOfflineAction widgetViewOfflineAction, DownloadStorage downloadStorage) {
        widgetViewOfflineAction.fileUtil = downloadStorage;
    }

    /**
     * ImageCache lands in imageUtil, the same field name WidgetViewAction uses for its ImageCache.
     */
    public static void injectImageCache(WidgetViewOfflineAction widgetViewOfflineAction, ImageCache imageCache) {
        widgetViewOfflineAction.imageUtil = imageCache;
    }

    public static void injectPreferencesHelper(WidgetViewOfflineAction widgetViewOfflineAction, AppPreferences appPreferences) {
        widgetViewOfflineAction.preferencesHelper = appPreferences;
    }

    public static void injectUrlHelper(WidgetViewOfflineAction widgetViewOfflineAction, UrlHelper urlHelper) {
        widgetViewOfflineAction.urlHelper = urlHelper;
    }
}
