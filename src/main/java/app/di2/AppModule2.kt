/*
 * Builds the app's service objects by plain constructor calls. Each method takes the objects a
 * class needs as parameters and returns a new instance, and the class keeps no fields or cached
 * results, so every call makes a fresh object unless the caller reuses one. The methods form a
 * dependency chain, so upstream results must be built first: AppPreferences needs only a Context,
 * DateUtil needs AppPreferences, BookmarkSync needs DateUtil, and LoginManager needs BookmarkSync.
 * UrlHelper then needs LoginManager and DateUtil before NewsTickerWidgetUpdater or
 * AuthViewLauncher can be made.
 */
package app.di2

import android.content.Context
import app.billing.BillingManager
import app.bookmarks.AddOnDownloader
import app.bookmarks.BookmarkSync
import app.db.AuthViewLauncher
import app.download.CachedOkHttpDownloader
import app.download.OkHttpDownloader
import app.issue.IssueLoader2
import app.issue.IssueXmlParser
import app.issueopen.DownloadAnnouncer
import app.issueopen.IssueDownloadHandler
import app.issueopen.IssueOpenPresenter
import app.newsticker.widget.NewsTickerWidgetUpdater
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.prefs.ClientSettingsHelper
import app.support.CrashReporter
import app.support.FeedbackMailer
import app.support.ImageCache
import premium.PremiumContentChecker
import print.PrintHelper

/**
 * Has no constructor parameters or fields, so one instance can serve every call, and calling a
 * method twice builds two separate objects.
 */
class AppModule2 {

    fun provideRemoteRepository(
        context: Context,
        dataManager: app.db.DataManager,
        appPreferences: app.prefs.AppPreferences,
        clientSettingsHelper: app.prefs.ClientSettingsHelper,
        dateUtil: app.support.DateUtil,
        urlHelper: app.support.UrlHelper
    ): app.newsticker.widget.NewsTickerWidgetUpdater {
        // Forwards all six arguments in the order received; the UrlHelper must already exist, and
        // since it needs a LoginManager and DateUtil, those come earlier in the build order.
        return NewsTickerWidgetUpdater(context, dataManager, appPreferences, clientSettingsHelper, dateUtil, urlHelper)
    }

    fun provideIssueXmlParser(
        dateUtil: app.support.DateUtil
    ): app.issue.IssueXmlParser {
        // The parser keeps the DateUtil the caller passes, so it shares that instance with other
        // holders only if the caller hands the same object to each.
        return IssueXmlParser(dateUtil)
    }

    fun provideAccessibilityHelper(context: Context): app.issueopen.DownloadAnnouncer {
        return DownloadAnnouncer(context)
    }

    fun provideAssetsHelper(context: Context): AssetsHelper {
        return AssetsHelper(context)
    }

    fun provideClientRepository(
        clientSettingsHelper: app.prefs.ClientSettingsHelper,
        urlHelper: app.support.UrlHelper,
        databaseHelper: app.db.RoomLocalRepository
    ): app.db.AuthViewLauncher {
        // Takes the RoomLocalRepository directly rather than a DataManager; no method here returns
        // one, so the caller supplies it.
        return AuthViewLauncher(clientSettingsHelper, urlHelper, databaseHelper)
    }

    fun provideSessionManager(
        context: Context,
        dataManager: app.db.DataManager,
        statsManager: app.stats.StatsManager
    ): BillingManager {
        // No method here returns a StatsManager, so the caller must already hold one before
        // building the BillingManager.
        return BillingManager(context, dataManager, statsManager)
    }

    fun provideBookmarkSyncHelper(
        dataManager: app.db.DataManager,
        preferencesHelper: app.prefs.AppPreferences,
        dateUtil: app.support.DateUtil
    ): BookmarkSync {
        // Needs a DateUtil, so provideDateUtil must run first; the result then feeds
        // provideLoginHelper and provideReaderPresenter.
        return BookmarkSync(dataManager, preferencesHelper, dateUtil)
    }

    fun provideClientSettingsHelper(context: Context): app.prefs.ClientSettingsHelper {
        return app.prefs.ClientSettingsHelper(context)
    }

    fun provideDateUtil(
        context: Context,
        preferencesHelper: app.prefs.AppPreferences,
        databaseHelper: app.db.RoomLocalRepository
    ): app.support.DateUtil {
        // Needs AppPreferences, so providePreferencesHelper comes first; IssueXmlParser,
        // BookmarkSync, ImageCache, IssueLoader2 and UrlHelper all take this result in turn.
        return app.support.DateUtil(context, preferencesHelper, databaseHelper)
    }

    fun provideDeviceHelper(
        context: Context,
        prefsHelper: app.prefs.AppPreferences
    ): app.support.DeviceHelper {
        return app.support.DeviceHelper(context, prefsHelper)
    }

    fun provideDownloadHelper(
        fileUtil: app.support.DownloadStorage,
        okHttpSingleDownloader: OkHttpDownloader
    ): AddOnDownloader {
        // Takes the OkHttpDownloader made by provideOkHttpSingleDownloader, not the
        // CachedOkHttpDownloader made by provideOkHttpClient.
        return AddOnDownloader(fileUtil, okHttpSingleDownloader)
    }

    fun provideDownloadManager(
        dataManager: app.db.DataManager,
        statsManager: app.stats.StatsManager,
        issueDownloadManager: app.issue.IssueLoaderController
    ): app.issueopen.DownloadHandler {
        // Builds an IssueDownloadHandler but returns it as a DownloadHandler, so
        // provideReaderPresenter receives only that wider type.
        return IssueDownloadHandler(dataManager, statsManager, issueDownloadManager)
    }

    fun provideSyncHelper(
        dataManager: app.db.DataManager,
        dateUtil: app.support.DateUtil,
        preferencesHelper: app.prefs.AppPreferences,
        fileUtil: app.support.DownloadStorage,
        clientSettingsHelper: app.prefs.ClientSettingsHelper,
        loginHelper: app.prefs.LoginManager,
        statsManager: app.stats.StatsManager
    ): FeedbackMailer {
        // Needs a LoginManager, which in turn needs BookmarkSync and DateUtil, so this sits late
        // in the build order.
        return FeedbackMailer(dataManager, dateUtil, preferencesHelper, fileUtil, clientSettingsHelper, loginHelper, statsManager)
    }

    fun provideFileUtil(context: Context): app.support.DownloadStorage {
        return app.support.DownloadStorage(context)
    }

    fun provideAppStartHelper(
        context: Context,
        dataManager: app.db.DataManager,
        deviceHelper: app.support.DeviceHelper,
        prefsHelper: app.prefs.AppPreferences,
        assetsHelper: AssetsHelper,
        loginHelper: app.prefs.LoginManager
    ): CrashReporter {
        // DeviceHelper, AssetsHelper and LoginManager come from methods here; the DataManager
        // comes from the caller.
        return CrashReporter(context, dataManager, deviceHelper, prefsHelper, assetsHelper, loginHelper)
    }

    fun provideIssueHelper(
        downloadHelper: AddOnDownloader,
        dataManager: app.db.DataManager,
        dateUtil: app.support.DateUtil
    ): app.support.ImageCache {
        // Passes dateUtil before dataManager, the reverse of this method's parameter order,
        // because the ImageCache constructor takes DateUtil second; keep that order when either
        // list changes.
        return ImageCache(downloadHelper, dateUtil, dataManager)
    }

    fun bindReaderView(readerPresenter: app.issueopen.IssueOpenPresenter): app.issueopen.IssueOpenManager {
        // Returns the very presenter it receives, only typed as IssueOpenManager, so code asking
        // for the manager and code holding the presenter share one object and its state.
        return readerPresenter
    }

    fun provideReaderPresenter(
        context: Context,
        downloadManager: app.issueopen.DownloadHandler,
        dataManager: app.db.DataManager,
        assetsHelper: AssetsHelper,
        prefsHelper: app.prefs.AppPreferences,
        fileUtil: app.support.DownloadStorage,
        loginHelper: app.prefs.LoginManager,
        bookmarkSyncHelper: BookmarkSync,
        networkHelper: network.NetworkHelper,
        statsManager: app.stats.StatsManager,
        accessibilityHelper: app.issueopen.DownloadAnnouncer,
        notificationUtil: messaging.NotificationHelper
    ): app.issueopen.IssueOpenPresenter {
        // Forwards twelve arguments in parameter order; provideDownloadManager,
        // provideAccessibilityHelper and provideBookmarkSyncHelper must have run first to supply
        // the DownloadHandler, DownloadAnnouncer and BookmarkSync.
        return IssueOpenPresenter(
            context,
            downloadManager,
            dataManager,
            assetsHelper,
            prefsHelper,
            fileUtil,
            loginHelper,
            bookmarkSyncHelper,
            networkHelper,
            statsManager,
            accessibilityHelper,
            notificationUtil
        )
    }

    fun provideIssueManager(
        dataManager: app.db.DataManager,
        deviceHelper: app.support.DeviceHelper,
        dateUtil: app.support.DateUtil,
        issueXmlParser: app.issue.IssueXmlParser
    ): app.issue.IssueLoader2 {
        // Passing the same DateUtil here and to provideIssueXmlParser lets the loader and its
        // parser share one instance.
        return IssueLoader2(dataManager, deviceHelper, dateUtil, issueXmlParser)
    }

    fun provideLoginHelper(
        context: Context,
        dataManager: app.db.DataManager,
        statsManager: app.stats.StatsManager,
        prefsHelper: app.prefs.AppPreferences,
        assetsHelper: AssetsHelper,
        syncHelper: BookmarkSync
    ): app.prefs.LoginManager {
        // Takes the BookmarkSync last, so provideBookmarkSyncHelper must run before this;
        // UrlHelper, FeedbackMailer, CrashReporter, PremiumContentChecker and the presenter all
        // then depend on the result.
        return app.prefs.LoginManager(context, dataManager, statsManager, prefsHelper, assetsHelper, syncHelper)
    }

    fun provideMaintenanceHelper(
        prefsHelper: app.prefs.AppPreferences,
        maintenanceApi: at.apa.pdfwlclient.data.remote.MaintenanceApiService,
        databaseHelper: app.db.RoomLocalRepository,
        assetsHelper: AssetsHelper
    ): app.db.MaintenanceManager {
        // The maintenance API service is taken as given; no method here creates it.
        return app.db.MaintenanceManager(prefsHelper, maintenanceApi, databaseHelper, assetsHelper)
    }

    fun provideOkHttpClient(): CachedOkHttpDownloader {
        // Takes no arguments, so each call builds a new downloader with whatever setup its own
        // constructor applies; nothing is shared between calls.
        return CachedOkHttpDownloader()
    }

    fun provideOkHttpSingleDownloader(): OkHttpDownloader {
        return OkHttpDownloader()
    }


    fun provideAuthenticator(
        prefsHelper: app.prefs.AppPreferences,
        dataManager: app.db.DataManager,
        loginHelper: app.prefs.LoginManager
    ): PremiumContentChecker {
        // Needs a LoginManager, so it can only be built after provideLoginHelper.
        return PremiumContentChecker(prefsHelper, dataManager, loginHelper)
    }

    fun providePreferencesHelper(context: Context): AppPreferences {
        // Needs only a Context and is an input to DateUtil, DeviceHelper, BookmarkSync,
        // LoginManager and most others, so it is among the first objects to build.
        return AppPreferences(context)
    }


    fun provideStatsHelper(statsManager: app.stats.StatsManager): PrintHelper {
        return PrintHelper(statsManager)
    }

    fun provideUrlHelper(
        context: Context,
        dataManager: app.db.DataManager,
        prefsHelper: app.prefs.AppPreferences,
        assetsHelper: AssetsHelper,
        clientSettingsHelper: ClientSettingsHelper,
        loginHelper: app.prefs.LoginManager,
        statsManager: app.stats.StatsManager,
        dateUtil: app.support.DateUtil
    ): app.support.UrlHelper {
        // Needs both LoginManager and DateUtil, and NewsTickerWidgetUpdater and AuthViewLauncher
        // take its result, so it sits between them in the build order.
        return app.support.UrlHelper(
            context,
            dataManager,
            prefsHelper,
            assetsHelper,
            clientSettingsHelper,
            loginHelper,
            statsManager,
            dateUtil
        )
    }

    fun provideConnectivityHelper(context: Context): app.support.ViewHelper {
        return app.support.ViewHelper(context)
    }

}
