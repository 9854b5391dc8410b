/*
 * Builds a PremiumContentChecker from AppPreferences, a DataManager and a LoginManager. get()
 * reads routeProvider, presenterProvider and listenerProvider in that order, casts their values to
 * those types and passes them, with the AppModule2, to provideView. provideView calls
 * provideAuthenticator and rejects a null result with a NullPointerException.
 */
package app.di2;

import app.db.DataManager;
import app.prefs.AppPreferences;
import app.prefs.LoginManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import premium.PremiumContentChecker;

public final class ViewFactory implements Factory {
  private final AppModule2 component;

  private final Provider routeProvider;

  private final Provider presenterProvider;

  private final Provider listenerProvider;

  public ViewFactory(AppModule2 component, Provider routeProvider, Provider presenterProvider, Provider listenerProvider) {
    this.component = component;
    this.routeProvider = routeProvider;
    this.presenterProvider = presenterProvider;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public PremiumContentChecker get() {
    // A provider that holds the wrong type throws a ClassCastException at its cast, and the
    // providers after it are not read.
    return provideView(component, (AppPreferences) routeProvider.get(), (DataManager) presenterProvider.get(), (LoginManager) listenerProvider.get());
  }

  public static ViewFactory create(AppModule2 component, Provider routeProvider, Provider presenterProvider, Provider listenerProvider) {
    return new ViewFactory(component, routeProvider, presenterProvider, listenerProvider);
  }

  public static PremiumContentChecker provideView(AppModule2 instance, AppPreferences appPreferences, DataManager dataManager, LoginManager loginManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthenticator(appPreferences, dataManager, loginManager));
  }
}
