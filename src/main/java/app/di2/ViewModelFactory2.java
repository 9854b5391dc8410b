/*
 * Assembles an IssueOpenPresenter from twelve dependencies held as providers, from the Context
 * through the NotificationHelper. get() reads every provider in constructor order, casts each
 * result to its type and passes all twelve, with the AppModule2, to provideViewModel. That static
 * method forwards them unchanged to provideReaderPresenter and turns a null presenter into a
 * NullPointerException. Nothing is cached, so each get() reads all the providers and asks the
 * module for a presenter again.
 */
package app.di2;

import android.content.Context;
import app.bookmarks.BookmarkSync;
import app.db.DataManager;
import app.issueopen.DownloadAnnouncer;
import app.issueopen.DownloadHandler;
import app.issueopen.IssueOpenPresenter;
import app.prefs.AppPreferences;
import app.prefs.AssetsHelper;
import app.prefs.LoginManager;
import app.stats.StatsManager;
import app.support.DownloadStorage;
import messaging.NotificationHelper;
import network.NetworkHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ViewModelFactory2 implements Factory {
  /**
   * The module that builds the presenter; the field is final, so it is never replaced after
   * construction.
   */
  private final AppModule2 component;

  private final Provider contextProvider;

  private final Provider downloadHandlerProvider;

  private final Provider dataManagerProvider;

  private final Provider assetsHelperProvider;

  private final Provider appPreferencesProvider;

  private final Provider downloadStorageProvider;

  private final Provider loginManagerProvider;

  private final Provider bookmarkSyncProvider;

  private final Provider networkHelperProvider;

  private final Provider statsManagerProvider;

  private final Provider downloadAnnouncerProvider;

  private final Provider notificationHelperProvider;

  /**
   * Each provider is stored as given. The constructor reads none of them, so no dependency is
   * created until get() runs.
   */
  public ViewModelFactory2(AppModule2 component, Provider contextProvider, Provider downloadHandlerProvider, Provider dataManagerProvider, Provider assetsHelperProvider, Provider appPreferencesProvider, Provider downloadStorageProvider, Provider loginManagerProvider, Provider bookmarkSyncProvider, Provider networkHelperProvider, Provider statsManagerProvider, Provider downloadAnnouncerProvider, Provider notificationHelperProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.downloadHandlerProvider = downloadHandlerProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.assetsHelperProvider = assetsHelperProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.downloadStorageProvider = downloadStorageProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.bookmarkSyncProvider = bookmarkSyncProvider;
    this.networkHelperProvider = networkHelperProvider;
    this.statsManagerProvider = statsManagerProvider;
    this.downloadAnnouncerProvider = downloadAnnouncerProvider;
    this.notificationHelperProvider = notificationHelperProvider;
  }

  @Override
  public IssueOpenPresenter get() {
    // Arguments are evaluated left to right, so the Context provider is read first and the
    // NotificationHelper provider last. If one provider yields another type, its cast throws a
    // ClassCastException and the later providers are not read.
    return provideViewModel(component, (Context) contextProvider.get(), (DownloadHandler) downloadHandlerProvider.get(), (DataManager) dataManagerProvider.get(), (AssetsHelper) assetsHelperProvider.get(), (AppPreferences) appPreferencesProvider.get(), (DownloadStorage) downloadStorageProvider.get(), (LoginManager) loginManagerProvider.get(), (BookmarkSync) bookmarkSyncProvider.get(), (NetworkHelper) networkHelperProvider.get(), (StatsManager) statsManagerProvider.get(), (DownloadAnnouncer) downloadAnnouncerProvider.get(), (NotificationHelper) notificationHelperProvider.get());
  }

  /**
   * Takes the same arguments in the same order as the constructor and only forwards them.
   */
  public static ViewModelFactory2 create(AppModule2 component, Provider contextProvider, Provider downloadHandlerProvider, Provider dataManagerProvider, Provider assetsHelperProvider, Provider appPreferencesProvider, Provider downloadStorageProvider, Provider loginManagerProvider, Provider bookmarkSyncProvider, Provider networkHelperProvider, Provider statsManagerProvider, Provider downloadAnnouncerProvider, Provider notificationHelperProvider) {
    return new ViewModelFactory2(component, contextProvider, downloadHandlerProvider, dataManagerProvider, assetsHelperProvider, appPreferencesProvider, downloadStorageProvider, loginManagerProvider, bookmarkSyncProvider, networkHelperProvider, statsManagerProvider, downloadAnnouncerProvider, notificationHelperProvider);
  }

  /**
   * Parameter order matches provideReaderPresenter. All twelve parameter types differ, so swapping
   * two arguments fails to compile rather than passing the wrong object.
   */
  public static IssueOpenPresenter provideViewModel(AppModule2 instance, Context context, DownloadHandler downloadHandler, DataManager dataManager, AssetsHelper assetsHelper, AppPreferences appPreferences, DownloadStorage downloadStorage, LoginManager loginManager, BookmarkSync bookmarkSync, NetworkHelper networkHelper, StatsManager statsManager, DownloadAnnouncer downloadAnnouncer, NotificationHelper notificationHelper) {
    return Preconditions.checkNotNullFromProvides(instance.provideReaderPresenter(context, downloadHandler, dataManager, assetsHelper, appPreferences, downloadStorage, loginManager, bookmarkSync, networkHelper, statsManager, downloadAnnouncer, notificationHelper));
  }
}
