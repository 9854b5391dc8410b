package app.di2;

import db.DataManager;
import app.prefs.AppPreferences;
import app.prefs.LoginManager;
import k7.b_2;
import k7.d_2;
import u9.a_2;
import premium.PremiumContentChecker;

/**
 * Supplies a PremiumContentChecker built by AppModule2.provideAuthenticator.
 */
public final class ViewFactory implements b_2 {
  private final AppModule2 component;

  private final a_2 routeProvider;

  private final a_2 presenterProvider;

  private final a_2 listenerProvider;

  public ViewFactory(AppModule2 component, a_2 routeProvider, a_2 presenterProvider, a_2 listenerProvider) {
    this.component = component;
    this.routeProvider = routeProvider;
    this.presenterProvider = presenterProvider;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public PremiumContentChecker get() {
    // routeProvider yields AppPreferences, presenterProvider DataManager and listenerProvider
    // LoginManager, in the order provideAuthenticator expects; wrong types throw at the cast.
    return provideView(component, (AppPreferences) routeProvider.get(), (DataManager) presenterProvider.get(), (LoginManager) listenerProvider.get());
  }

  public static ViewFactory create(AppModule2 component, a_2 routeProvider, a_2 presenterProvider, a_2 listenerProvider) {
    return new ViewFactory(component, routeProvider, presenterProvider, listenerProvider);
  }

  public static PremiumContentChecker provideView(AppModule2 instance, AppPreferences appPreferences, DataManager dataManager, LoginManager loginManager) {
    return d_2.d(instance.provideAuthenticator(appPreferences, dataManager, loginManager));
  }
}
