/*
 * Creates a ContentDrawerMenu through ActivityModule.provideContentDrawerMenu. Four Providers, for
 * a Context, a ViewHelper, a StatsManager and AppPreferences, are stored at construction and each
 * asked once per get(). Their values go to the static provideContentDrawerMenu, which forwards
 * them and throws a NullPointerException if the module returns null.
 */
package app.di2;

import android.content.Context;

import app.prefs.AppPreferences;
import app.stats.StatsManager;
import app.support.ViewHelper;
import at.apa.pdfwlclient.ui.articlereader.ContentDrawerMenu;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContentDrawerMenuFactory implements Factory<ContentDrawerMenu> {
  private final ActivityModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ViewHelper> viewHelperProvider;

  private final Provider<StatsManager> statsManagerProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  /**
   * All four Provider types differ, so arguments passed in swapped positions fail to compile;
   * nothing is resolved here.
   */
  public ContentDrawerMenuFactory(ActivityModule module, Provider<Context> contextProvider,
      Provider<ViewHelper> viewHelperProvider, Provider<StatsManager> statsManagerProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.viewHelperProvider = viewHelperProvider;
    this.statsManagerProvider = statsManagerProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  public static ContentDrawerMenuFactory create(ActivityModule module,
      Provider<Context> contextProvider, Provider<ViewHelper> viewHelperProvider,
      Provider<StatsManager> statsManagerProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    return new ContentDrawerMenuFactory(module, contextProvider, viewHelperProvider, statsManagerProvider, appPreferencesProvider);
  }

  /**
   * Static so tests or other callers can supply the four instances directly, without Provider wrappers.
   */
  public static ContentDrawerMenu provideContentDrawerMenu(ActivityModule instance,
      Context context, ViewHelper viewHelper, StatsManager statsManager,
      AppPreferences appPreferences) {
    return Preconditions.checkNotNullFromProvides(instance.provideContentDrawerMenu(context, viewHelper, statsManager, appPreferences));
  }

  @Override
  public ContentDrawerMenu get() {
    // Arguments are evaluated left to right, so the Context is obtained before the ViewHelper,
    // StatsManager and AppPreferences; if one Provider throws, the later ones are not asked and
    // the module is not called.
    return provideContentDrawerMenu(module, contextProvider.get(), viewHelperProvider.get(), statsManagerProvider.get(), appPreferencesProvider.get());
  }
}
