package app.di2;

import android.content.Context;
import app.bookmarks.BookmarkSync;
import db.DataManager;
import app.prefs.AppPreferences;
import app.prefs.AssetsHelper;
import app.prefs.LoginManager;
import stats.StatsManager;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies a LoginManager through AppModule2.provideLoginHelper, which needs six dependencies.
 */
public final class InteractorFactory implements b_2 {
  private final AppModule2 component;

  private final a_2 contextProvider;

  private final a_2 dataManagerProvider;

  private final a_2 statsManagerProvider;

  private final a_2 appPreferencesProvider;

  private final a_2 assetsHelperProvider;

  private final a_2 bookmarkSyncProvider;

  /**
   * Parameter order here matches create and provideInteractor; the six provider arguments share
   * one static type, so a swapped pair compiles and only fails at the casts in get().
   */
  public InteractorFactory(AppModule2 component, a_2 contextProvider, a_2 dataManagerProvider, a_2 statsManagerProvider, a_2 appPreferencesProvider, a_2 assetsHelperProvider, a_2 bookmarkSyncProvider) {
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
    // Providers are read in parameter order on every call and cast to their types; this class
    // keeps no LoginManager between calls.
    return provideInteractor(component, (Context) contextProvider.get(), (DataManager) dataManagerProvider.get(), (StatsManager) statsManagerProvider.get(), (AppPreferences) appPreferencesProvider.get(), (AssetsHelper) assetsHelperProvider.get(), (BookmarkSync) bookmarkSyncProvider.get());
  }

  public static InteractorFactory create(AppModule2 component, a_2 contextProvider, a_2 dataManagerProvider, a_2 statsManagerProvider, a_2 appPreferencesProvider, a_2 assetsHelperProvider, a_2 bookmarkSyncProvider) {
    return new InteractorFactory(component, contextProvider, dataManagerProvider, statsManagerProvider, appPreferencesProvider, assetsHelperProvider, bookmarkSyncProvider);
  }

  public static LoginManager provideInteractor(AppModule2 instance, Context context, DataManager dataManager, StatsManager statsManager, AppPreferences appPreferences, AssetsHelper assetsHelper, BookmarkSync bookmarkSync) {
    return d_2.d(instance.provideLoginHelper(context, dataManager, statsManager, appPreferences, assetsHelper, bookmarkSync));
  }
}
