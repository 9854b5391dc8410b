/*
 * Supplies a NewsTickerWidgetUpdater through AppModule2's provideRemoteRepository, which takes six
 * inputs: a Context, a DataManager, AppPreferences, a ClientSettingsHelper, a DateUtil and a
 * UrlHelper. Each input has its own provider, stored at construction and read only inside get().
 * get() passes the values to provide in that order, and provide forwards them unchanged to the
 * module. Nothing is resolved until an updater is actually requested.
 */
package app.di2;

import android.content.Context;
import app.db.DataManager;
import app.newsticker.widget.NewsTickerWidgetUpdater;
import app.prefs.AppPreferences;
import app.prefs.ClientSettingsHelper;
import app.support.DateUtil;
import app.support.UrlHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PresenterFactory2 implements Factory<NewsTickerWidgetUpdater> {
  private final AppModule2 module;

  private final javax.inject.Provider<Context> contextProvider;

  /**
   * Delivers the DataManager argument.
   */
  private final javax.inject.Provider<DataManager> hostProvider;

  /**
   * Delivers the AppPreferences argument, which provide names subscriptionHelper.
   */
  private final javax.inject.Provider<AppPreferences> configProvider;

  /**
   * Delivers the ClientSettingsHelper argument.
   */
  private final javax.inject.Provider<ClientSettingsHelper> listenerProvider;

  /**
   * Delivers the DateUtil argument.
   */
  private final javax.inject.Provider<DateUtil> syncProvider;

  /**
   * Delivers the UrlHelper argument.
   */
  private final javax.inject.Provider<UrlHelper> sessionProvider;

  public PresenterFactory2(AppModule2 module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<DataManager> hostProvider, javax.inject.Provider<AppPreferences> configProvider,
      javax.inject.Provider<ClientSettingsHelper> listenerProvider, javax.inject.Provider<DateUtil> syncProvider,
      javax.inject.Provider<UrlHelper> sessionProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.hostProvider = hostProvider;
    this.configProvider = configProvider;
    this.listenerProvider = listenerProvider;
    this.syncProvider = syncProvider;
    this.sessionProvider = sessionProvider;
  }

  public static PresenterFactory2 create(AppModule2 module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<DataManager> hostProvider, javax.inject.Provider<AppPreferences> configProvider,
      javax.inject.Provider<ClientSettingsHelper> listenerProvider, javax.inject.Provider<DateUtil> syncProvider,
      javax.inject.Provider<UrlHelper> sessionProvider) {
    return new PresenterFactory2(module, contextProvider, hostProvider, configProvider, listenerProvider, syncProvider, sessionProvider);
  }

  public static NewsTickerWidgetUpdater provide(AppModule2 instance, Context context,
      DataManager app, AppPreferences subscriptionHelper,
      ClientSettingsHelper configurationHelper, DateUtil sessionRetainHelper,
      UrlHelper authorizationHelper) {
    // Arguments pass through in the module method's own parameter order; a null result from the
    // module raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteRepository(context, app, subscriptionHelper, configurationHelper, sessionRetainHelper, authorizationHelper));
  }

  @Override
  public NewsTickerWidgetUpdater get() {
    // All six providers are resolved on every call and nothing is cached.
    return provide(module, contextProvider.get(), hostProvider.get(), configProvider.get(), listenerProvider.get(), syncProvider.get(), sessionProvider.get());
  }
}
