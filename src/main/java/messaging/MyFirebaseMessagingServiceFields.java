/*
 * Static setters that fill six dependency fields of MyFirebaseMessagingService. That class lives
 * in another package, so every target field must be public for these assignments to compile. Each
 * setter stores its argument unchecked, nulls included, and a later call overwrites an earlier
 * one.
 */
package messaging;

import androidx.work.WorkManager;

import app.db.DataManager;
import app.prefs.AppPreferences;
import app.prefs.ClientSettingsHelper;
import app.stats.StatsManager;

import at.apa.pdfwlclient.gcm.MyFirebaseMessagingService;

public abstract class MyFirebaseMessagingServiceFields {

    public static void injectClientSettingsHelper(MyFirebaseMessagingService myFirebaseMessagingService, ClientSettingsHelper clientSettingsHelper) {
        myFirebaseMessagingService.clientSettingsHelper = clientSettingsHelper;
    }

    public static void injectDataManager(MyFirebaseMessagingService myFirebaseMessagingService, DataManager dataManager) {
        myFirebaseMessagingService.dataManager = dataManager;
    }

    /**
     * NotificationHelper is resolved from this messaging package rather than imported, and is
     * stored in notificationUtil.
     */
    public static void injectNotificationUtil(MyFirebaseMessagingService myFirebaseMessagingService, NotificationHelper notificationHelper) {
        myFirebaseMessagingService.notificationUtil = notificationHelper;
    }

    public static void injectPreferencesHelper(MyFirebaseMessagingService myFirebaseMessagingService, AppPreferences appPreferences) {
        myFirebaseMessagingService.preferencesHelper = appPreferences;
    }

    public static void injectStatsManager(MyFirebaseMessagingService myFirebaseMessagingService, StatsManager statsManager) {
        myFirebaseMessagingService.statsManager = statsManager;
    }

    /**
     * The WorkManager is taken as given rather than looked up inside the service.
     */
    public static void injectWorkManager(MyFirebaseMessagingService myFirebaseMessagingService, WorkManager workManager) {
        myFirebaseMessagingService.workManager = workManager;
    }
}
