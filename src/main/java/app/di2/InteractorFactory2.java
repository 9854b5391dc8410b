package app.di2;

import app.bookmarks.BookmarkSync;
import app.db.DataManager;
import app.prefs.AppPreferences;
import app.support.DateUtil;
import k7.Factory;
import k7.Preconditions;

/**
 * Supplies BookmarkSync through provideBookmarkSyncHelper on AppModule2, from a DataManager,
 * AppPreferences and DateUtil; no Context is involved.
 */
public final class InteractorFactory2 implements Factory<BookmarkSync> {
  private final AppModule2 module;

  private final u9.Provider<DataManager> hostProvider;

  private final u9.Provider<AppPreferences> configProvider;

  private final u9.Provider<DateUtil> sessionProvider;

  public InteractorFactory2(AppModule2 module, u9.Provider<DataManager> hostProvider,
      u9.Provider<AppPreferences> configProvider, u9.Provider<DateUtil> sessionProvider) {
    this.module = module;
    this.hostProvider = hostProvider;
    this.configProvider = configProvider;
    this.sessionProvider = sessionProvider;
  }

  public static InteractorFactory2 create(AppModule2 module,
      u9.Provider<DataManager> hostProvider, u9.Provider<AppPreferences> configProvider,
      u9.Provider<DateUtil> sessionProvider) {
    return new InteractorFactory2(module, hostProvider, configProvider, sessionProvider);
  }

  /**
   * Order must follow provideBookmarkSyncHelper. The three types differ, so a swap does not
   * compile.
   */
  public static BookmarkSync provide(AppModule2 instance, DataManager app,
      AppPreferences preferencesHelper, DateUtil sessionRetainHelper) {
    return Preconditions.checkNotNullFromProvides(instance.provideBookmarkSyncHelper(app, preferencesHelper, sessionRetainHelper));
  }

  @Override
  public BookmarkSync get() {
    // Each provider is asked in order on every call.
    return provide(module, hostProvider.get(), configProvider.get(), sessionProvider.get());
  }
}
