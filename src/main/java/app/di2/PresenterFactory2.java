package app.di2;

import android.content.Context;
import app.db.DataManager;
import app.newsticker.widget.NewsTickerWidgetUpdater;
import app.prefs.AppPreferences;
import app.prefs.ClientSettingsHelper;
import app.support.DateUtil;
import app.support.UrlHelper;
import k7.Factory;
import k7.Preconditions;

/**
 * Supplies NewsTickerWidgetUpdater through provideRemoteRepository on AppModule2. It takes a
 * UrlHelper, the type RepositoryFactory2 builds, plus several of that type's own inputs.
 */
public final class PresenterFactory2 implements Factory<NewsTickerWidgetUpdater> {
  private final AppModule2 module;

  private final u9.Provider<Context> contextProvider;

  private final u9.Provider<DataManager> hostProvider;

  private final u9.Provider<AppPreferences> configProvider;

  private final u9.Provider<ClientSettingsHelper> listenerProvider;

  private final u9.Provider<DateUtil> syncProvider;

  private final u9.Provider<UrlHelper> sessionProvider;

  /**
   * Six providers of distinct types are stored without checks; a null one shows up only at get().
   */
  public PresenterFactory2(AppModule2 module, u9.Provider<Context> contextProvider,
      u9.Provider<DataManager> hostProvider, u9.Provider<AppPreferences> configProvider,
      u9.Provider<ClientSettingsHelper> listenerProvider, u9.Provider<DateUtil> syncProvider,
      u9.Provider<UrlHelper> sessionProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.hostProvider = hostProvider;
    this.configProvider = configProvider;
    this.listenerProvider = listenerProvider;
    this.syncProvider = syncProvider;
    this.sessionProvider = sessionProvider;
  }

  public static PresenterFactory2 create(AppModule2 module, u9.Provider<Context> contextProvider,
      u9.Provider<DataManager> hostProvider, u9.Provider<AppPreferences> configProvider,
      u9.Provider<ClientSettingsHelper> listenerProvider, u9.Provider<DateUtil> syncProvider,
      u9.Provider<UrlHelper> sessionProvider) {
    return new PresenterFactory2(module, contextProvider, hostProvider, configProvider, listenerProvider, syncProvider, sessionProvider);
  }

  /**
   * Arguments reach provideRemoteRepository in this order: Context, DataManager, AppPreferences,
   * ClientSettingsHelper, DateUtil, UrlHelper.
   */
  public static NewsTickerWidgetUpdater provide(AppModule2 instance, Context context,
      DataManager app, AppPreferences subscriptionHelper,
      ClientSettingsHelper configurationHelper, DateUtil sessionRetainHelper,
      UrlHelper authorizationHelper) {
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteRepository(context, app, subscriptionHelper, configurationHelper, sessionRetainHelper, authorizationHelper));
  }

  @Override
  public NewsTickerWidgetUpdater get() {
    // All six are fetched on every call, UrlHelper last; a throw earlier leaves it unrequested.
    return provide(module, contextProvider.get(), hostProvider.get(), configProvider.get(), listenerProvider.get(), syncProvider.get(), sessionProvider.get());
  }
}
