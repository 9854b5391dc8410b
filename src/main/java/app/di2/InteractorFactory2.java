/*
 * Supplies a BookmarkSync from AppModule2's provideBookmarkSyncHelper, which needs a DataManager,
 * AppPreferences and a DateUtil. The three providers are kept from construction and queried inside
 * get() in the parameter order of provide. The dependencies are therefore resolved only when a
 * BookmarkSync is requested.
 */
package app.di2;

import app.bookmarks.BookmarkSync;
import app.db.DataManager;
import app.prefs.AppPreferences;
import app.support.DateUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InteractorFactory2 implements Factory<BookmarkSync> {
  private final AppModule2 module;

  /**
   * Delivers the DataManager argument.
   */
  private final javax.inject.Provider<DataManager> hostProvider;

  /**
   * Delivers the AppPreferences argument.
   */
  private final javax.inject.Provider<AppPreferences> configProvider;

  /**
   * Delivers the DateUtil argument.
   */
  private final javax.inject.Provider<DateUtil> sessionProvider;

  public InteractorFactory2(AppModule2 module, javax.inject.Provider<DataManager> hostProvider,
      javax.inject.Provider<AppPreferences> configProvider, javax.inject.Provider<DateUtil> sessionProvider) {
    this.module = module;
    this.hostProvider = hostProvider;
    this.configProvider = configProvider;
    this.sessionProvider = sessionProvider;
  }

  public static InteractorFactory2 create(AppModule2 module,
      javax.inject.Provider<DataManager> hostProvider, javax.inject.Provider<AppPreferences> configProvider,
      javax.inject.Provider<DateUtil> sessionProvider) {
    return new InteractorFactory2(module, hostProvider, configProvider, sessionProvider);
  }

  public static BookmarkSync provide(AppModule2 instance, DataManager app,
      AppPreferences preferencesHelper, DateUtil sessionRetainHelper) {
    // Rejects a null result from the module with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideBookmarkSyncHelper(app, preferencesHelper, sessionRetainHelper));
  }

  @Override
  public BookmarkSync get() {
    // Each call resolves all three dependencies again.
    return provide(module, hostProvider.get(), configProvider.get(), sessionProvider.get());
  }
}
