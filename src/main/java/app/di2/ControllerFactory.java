package app.di2;

import app.db.MaintenanceManager;
import app.db.RoomLocalRepository;
import app.prefs.AppPreferences;
import app.prefs.AssetsHelper;
import at.apa.pdfwlclient.data.remote.MaintenanceApiService;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies a MaintenanceManager built by AppModule2.provideMaintenanceHelper.
 */
public final class ControllerFactory implements b_2 {
  private final AppModule2 component;

  private final a_2 routeProvider;

  private final a_2 serviceProvider;

  private final a_2 configProvider;

  private final a_2 listenerProvider;

  public ControllerFactory(AppModule2 component, a_2 routeProvider, a_2 serviceProvider, a_2 configProvider, a_2 listenerProvider) {
    this.component = component;
    this.routeProvider = routeProvider;
    this.serviceProvider = serviceProvider;
    this.configProvider = configProvider;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public MaintenanceManager get() {
    // Field names do not match values: routeProvider yields AppPreferences, serviceProvider
    // MaintenanceApiService, configProvider RoomLocalRepository, listenerProvider AssetsHelper; a
    // wrong type throws at its cast.
    return provideController(component, (AppPreferences) routeProvider.get(), (MaintenanceApiService) serviceProvider.get(), (RoomLocalRepository) configProvider.get(), (AssetsHelper) listenerProvider.get());
  }

  public static ControllerFactory create(AppModule2 component, a_2 routeProvider, a_2 serviceProvider, a_2 configProvider, a_2 listenerProvider) {
    return new ControllerFactory(component, routeProvider, serviceProvider, configProvider, listenerProvider);
  }

  public static MaintenanceManager provideController(AppModule2 instance, AppPreferences preferences, MaintenanceApiService serviceMaintenance, RoomLocalRepository client, AssetsHelper assetsHelper) {
    return d_2.d(instance.provideMaintenanceHelper(preferences, serviceMaintenance, client, assetsHelper));
  }
}
