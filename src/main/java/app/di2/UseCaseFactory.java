/*
 * Supplies an IssueLoader from AppModule's provideIssueLoader, which takes nine inputs: a Context,
 * an app.db.DataManager, AppPreferences, a CachedOkHttpDownloader, a LoginManager, a
 * DownloadStorage, an IssueLoader2, a StatsManager and an app.issue.DataManager. Each input has
 * its own provider, stored at construction and read only inside get(), which passes the values to
 * provide in that order. provide forwards them unchanged to the module. Two different classes
 * named DataManager take part: one is imported and the other is written with its full package
 * name, which is how the two are told apart here.
 */
package app.di2;

import android.content.Context;
import app.download.CachedOkHttpDownloader;
import app.db.DataManager;
import app.issue.IssueLoader;
import app.issue.IssueLoader2;
import app.prefs.AppPreferences;
import app.prefs.LoginManager;
import app.stats.StatsManager;
import app.support.DownloadStorage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UseCaseFactory implements Factory<IssueLoader> {
  private final AppModule component;

  private final javax.inject.Provider<Context> contextProvider;

  /**
   * Delivers the imported app.db.DataManager argument.
   */
  private final javax.inject.Provider<DataManager> hostProvider;

  /**
   * Delivers the AppPreferences argument.
   */
  private final javax.inject.Provider<AppPreferences> configProvider;

  /**
   * Delivers the CachedOkHttpDownloader argument, named downloadHelper in provide.
   */
  private final javax.inject.Provider<CachedOkHttpDownloader> viewProvider;

  /**
   * Delivers the LoginManager argument, named subscriptionHelper in provide.
   */
  private final javax.inject.Provider<LoginManager> listenerProvider;

  /**
   * Delivers the DownloadStorage argument.
   */
  private final javax.inject.Provider<DownloadStorage> converterProvider;

  /**
   * Delivers the IssueLoader2 argument, named downloadMetaDataHelper in provide.
   */
  private final javax.inject.Provider<IssueLoader2> cacheProvider;

  /**
   * Delivers the StatsManager argument.
   */
  private final javax.inject.Provider<StatsManager> cryptoProvider;

  /**
   * Delivers the app.issue.DataManager argument, named issueLoadTracker in provide; it is a
   * different type from the one hostProvider supplies.
   */
  private final javax.inject.Provider<app.issue.DataManager> sessionProvider;

  public UseCaseFactory(AppModule component, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<DataManager> hostProvider, javax.inject.Provider<AppPreferences> configProvider,
      javax.inject.Provider<CachedOkHttpDownloader> viewProvider,
      javax.inject.Provider<LoginManager> listenerProvider,
      javax.inject.Provider<DownloadStorage> converterProvider,
      javax.inject.Provider<IssueLoader2> cacheProvider, javax.inject.Provider<StatsManager> cryptoProvider,
      javax.inject.Provider<app.issue.DataManager> sessionProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.hostProvider = hostProvider;
    this.configProvider = configProvider;
    this.viewProvider = viewProvider;
    this.listenerProvider = listenerProvider;
    this.converterProvider = converterProvider;
    this.cacheProvider = cacheProvider;
    this.cryptoProvider = cryptoProvider;
    this.sessionProvider = sessionProvider;
  }

  public static UseCaseFactory create(AppModule component, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<DataManager> hostProvider, javax.inject.Provider<AppPreferences> configProvider,
      javax.inject.Provider<CachedOkHttpDownloader> viewProvider,
      javax.inject.Provider<LoginManager> listenerProvider,
      javax.inject.Provider<DownloadStorage> converterProvider,
      javax.inject.Provider<IssueLoader2> cacheProvider, javax.inject.Provider<StatsManager> cryptoProvider,
      javax.inject.Provider<app.issue.DataManager> sessionProvider) {
    return new UseCaseFactory(component, contextProvider, hostProvider, configProvider, viewProvider, listenerProvider, converterProvider, cacheProvider, cryptoProvider, sessionProvider);
  }

  public static IssueLoader provide(AppModule instance, Context context, DataManager app,
      AppPreferences preferencesHelper, CachedOkHttpDownloader downloadHelper,
      LoginManager subscriptionHelper, DownloadStorage downloadStorage,
      IssueLoader2 downloadMetaDataHelper, StatsManager statsHelper,
      app.issue.DataManager issueLoadTracker) {
    // Arguments keep the parameter order of provideIssueLoader; a null IssueLoader raises
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideIssueLoader(context, app, preferencesHelper, downloadHelper, subscriptionHelper, downloadStorage, downloadMetaDataHelper, statsHelper, issueLoadTracker));
  }

  @Override
  public IssueLoader get() {
    // All nine providers are queried on every call and nothing is cached.
    return provide(component, contextProvider.get(), hostProvider.get(), configProvider.get(), viewProvider.get(), listenerProvider.get(), converterProvider.get(), cacheProvider.get(), cryptoProvider.get(), sessionProvider.get());
  }
}
