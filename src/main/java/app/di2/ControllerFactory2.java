/*
 * Supplies an AuthViewLauncher built by AppModule2's provideClientRepository from a
 * ClientSettingsHelper, a UrlHelper and a RoomLocalRepository. Those three inputs come from
 * providers stored at construction and resolved on every get() call, so the launcher receives
 * whatever those providers return at that moment.
 */
package app.di2;

import app.db.AuthViewLauncher;
import app.db.RoomLocalRepository;
import app.prefs.ClientSettingsHelper;
import app.support.UrlHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ControllerFactory2 implements Factory<AuthViewLauncher> {
  private final AppModule2 module;

  /**
   * Source of the ClientSettingsHelper argument.
   */
  private final javax.inject.Provider<ClientSettingsHelper> listenerProvider;

  /**
   * Source of the UrlHelper argument.
   */
  private final javax.inject.Provider<UrlHelper> syncProvider;

  /**
   * Source of the RoomLocalRepository argument.
   */
  private final javax.inject.Provider<RoomLocalRepository> viewProvider;

  public ControllerFactory2(AppModule2 module,
      javax.inject.Provider<ClientSettingsHelper> listenerProvider,
      javax.inject.Provider<UrlHelper> syncProvider, javax.inject.Provider<RoomLocalRepository> viewProvider) {
    this.module = module;
    this.listenerProvider = listenerProvider;
    this.syncProvider = syncProvider;
    this.viewProvider = viewProvider;
  }

  public static ControllerFactory2 create(AppModule2 module,
      javax.inject.Provider<ClientSettingsHelper> listenerProvider,
      javax.inject.Provider<UrlHelper> syncProvider, javax.inject.Provider<RoomLocalRepository> viewProvider) {
    return new ControllerFactory2(module, listenerProvider, syncProvider, viewProvider);
  }

  public static AuthViewLauncher provide(AppModule2 instance,
      ClientSettingsHelper configurationHelper, UrlHelper authorizationHelper,
      RoomLocalRepository viewHelper) {
    // The module method takes the three arguments in this order; a null result raises
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideClientRepository(configurationHelper, authorizationHelper, viewHelper));
  }

  @Override
  public AuthViewLauncher get() {
    return provide(module, listenerProvider.get(), syncProvider.get(), viewProvider.get());
  }
}
