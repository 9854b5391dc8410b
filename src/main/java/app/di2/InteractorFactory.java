/*
 * Assembles a LoginManager from six dependencies: a Context, DataManager, StatsManager,
 * AppPreferences, AssetsHelper and BookmarkSync. get() reads the six providers in that order,
 * casts each result and passes them, with the AppModule2, to provideInteractor. That method calls
 * provideLoginHelper and rejects a null result with a NullPointerException. The class keeps only
 * the module and the providers, so every get() repeats the whole chain.
 */
package app.di2;

import android.content.Context;
import app.bookmarks.BookmarkSync;
import app.db.DataManager;
import app.prefs.AppPreferences;
import app.prefs.AssetsHelper;
import app.prefs.LoginManager;
import app.stats.StatsManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class InteractorFactory implements Factory {
  private final AppModule2 component;

  private final Provider contextProvider;

  private final Provider dataManagerProvider;

  private final Provider statsManagerProvider;

  private final Provider appPreferencesProvider;

  private final Provider assetsHelperProvider;

  private final Provider bookmarkSyncProvider;

  public InteractorFactory(AppModule2 component, Provider contextProvider, Provider dataManagerProvider, Provider statsManagerProvider, Provider appPreferencesProvider, Provider assetsHelperProvider, Provider bookmarkSyncProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.statsManagerProvider = statsManagerProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.assetsHelperProvider = assetsHelperProvider;
    this.bookmarkSyncProvider = bookmarkSyncProvider;
  }

  @Override
  public LoginManager get() {
    // Arguments are evaluated left to right, so the Context provider is read first and the
    // BookmarkSync provider last. A provider that yields the wrong type throws a
    // ClassCastException at its cast, before any later provider is read.
    return provideInteractor(component, (Context) contextProvider.get(), (DataManager) dataManagerProvider.get(), (StatsManager) statsManagerProvider.get(), (AppPreferences) appPreferencesProvider.get(), (AssetsHelper) assetsHelperProvider.get(), (BookmarkSync) bookmarkSyncProvider.get());
  }

  public static InteractorFactory create(AppModule2 component, Provider contextProvider, Provider dataManagerProvider, Provider statsManagerProvider, Provider appPreferencesProvider, Provider assetsHelperProvider, Provider bookmarkSyncProvider) {
    return new InteractorFactory(component, contextProvider, dataManagerProvider, statsManagerProvider, appPreferencesProvider, assetsHelperProvider, bookmarkSyncProvider);
  }

  /**
   * Parameters pass to provideLoginHelper unchanged and in the same order.
   */
  public static LoginManager provideInteractor(AppModule2 instance, Context context, DataManager dataManager, StatsManager statsManager, AppPreferences appPreferences, AssetsHelper assetsHelper, BookmarkSync bookmarkSync) {
    return Preconditions.checkNotNullFromProvides(instance.provideLoginHelper(context, dataManager, statsManager, appPreferences, assetsHelper, bookmarkSync));
  }
}
