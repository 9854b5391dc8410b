/*
 * Assembles a MaintenanceManager from four inputs. get() reads the AppPreferences,
 * MaintenanceApiService, RoomLocalRepository and AssetsHelper providers in that order, casts each
 * value and passes them, with the AppModule2, to provideController. That static method forwards
 * them to provideMaintenanceHelper and rejects a null result with a NullPointerException. Nothing
 * is stored between calls.
 */
package app.di2;

import app.db.MaintenanceManager;
import app.db.RoomLocalRepository;
import app.prefs.AppPreferences;
import app.prefs.AssetsHelper;
import at.apa.pdfwlclient.data.remote.MaintenanceApiService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ControllerFactory implements Factory {
  private final AppModule2 component;

  /**
   * Yields the AppPreferences. As the casts in get() show, configProvider yields the
   * RoomLocalRepository and listenerProvider yields the AssetsHelper.
   */
  private final Provider routeProvider;

  private final Provider serviceProvider;

  private final Provider configProvider;

  private final Provider listenerProvider;

  public ControllerFactory(AppModule2 component, Provider routeProvider, Provider serviceProvider, Provider configProvider, Provider listenerProvider) {
    this.component = component;
    this.routeProvider = routeProvider;
    this.serviceProvider = serviceProvider;
    this.configProvider = configProvider;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public MaintenanceManager get() {
    return provideController(component, (AppPreferences) routeProvider.get(), (MaintenanceApiService) serviceProvider.get(), (RoomLocalRepository) configProvider.get(), (AssetsHelper) listenerProvider.get());
  }

  public static ControllerFactory create(AppModule2 component, Provider routeProvider, Provider serviceProvider, Provider configProvider, Provider listenerProvider) {
    return new ControllerFactory(component, routeProvider, serviceProvider, configProvider, listenerProvider);
  }

  /**
   * Arguments reach provideMaintenanceHelper unchanged and in the order they arrive: preferences,
   * maintenance service, repository, then assets helper.
   */
  public static MaintenanceManager provideController(AppModule2 instance, AppPreferences preferences, MaintenanceApiService serviceMaintenance, RoomLocalRepository client, AssetsHelper assetsHelper) {
    return Preconditions.checkNotNullFromProvides(instance.provideMaintenanceHelper(preferences, serviceMaintenance, client, assetsHelper));
  }
}
