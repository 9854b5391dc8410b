package app.di2;

import android.content.Context;

import app.prefs.AppPreferences;
import app.stats.StatsManager;
import app.support.ViewHelper;
import at.apa.pdfwlclient.ui.articlereader.ContentDrawerMenu;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies a ContentDrawerMenu from ActivityModule. It is built from a Context, a ViewHelper, a
 * StatsManager and AppPreferences.
 */
public final class ContentDrawerMenuFactory implements b_2<ContentDrawerMenu> {
  private final ActivityModule module;

  private final a_2<Context> contextProvider;

  private final a_2<ViewHelper> viewHelperProvider;

  private final a_2<StatsManager> statsManagerProvider;

  private final a_2<AppPreferences> appPreferencesProvider;

  public ContentDrawerMenuFactory(ActivityModule module, a_2<Context> contextProvider,
      a_2<ViewHelper> viewHelperProvider, a_2<StatsManager> statsManagerProvider,
      a_2<AppPreferences> appPreferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.viewHelperProvider = viewHelperProvider;
    this.statsManagerProvider = statsManagerProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  public static ContentDrawerMenuFactory create(ActivityModule module,
      a_2<Context> contextProvider, a_2<ViewHelper> viewHelperProvider,
      a_2<StatsManager> statsManagerProvider,
      a_2<AppPreferences> appPreferencesProvider) {
    return new ContentDrawerMenuFactory(module, contextProvider, viewHelperProvider, statsManagerProvider, appPreferencesProvider);
  }

  /**
   * Static so tests or other callers can supply the four instances directly, without a_2 wrappers.
   */
  public static ContentDrawerMenu provideContentDrawerMenu(ActivityModule instance,
      Context context, ViewHelper viewHelper, StatsManager statsManager,
      AppPreferences appPreferences) {
    return d_2.d(instance.provideContentDrawerMenu(context, viewHelper, statsManager, appPreferences));
  }

  @Override
  public ContentDrawerMenu get() {
    // Each call fetches all four dependencies in parameter order and asks the module for a menu.
    return provideContentDrawerMenu(module, contextProvider.get(), viewHelperProvider.get(), statsManagerProvider.get(), appPreferencesProvider.get());
  }
}
