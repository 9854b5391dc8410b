package app.di2;

import at.apa.pdfwlclient.data.remote.MaintenanceApiService;
import app.bookmarks.MaintenanceRetrofitFactory;
import app.db.RoomLocalRepository;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Builds a MaintenanceApiService from the AppModule, a MaintenanceRetrofitFactory and a
 * RoomLocalRepository.
 */
public final class MaintenanceApiServiceFactory implements b_2 {
  private final AppModule component;

  private final a_2 configProvider;

  private final a_2 clientProvider;

  public MaintenanceApiServiceFactory(AppModule component, a_2 configProvider, a_2 clientProvider) {
    this.component = component;
    this.configProvider = configProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public MaintenanceApiService get() {
    // configProvider must yield a MaintenanceRetrofitFactory and clientProvider a
    // RoomLocalRepository; any other type throws ClassCastException here, at get() time rather
    // than at construction.
    return provideMaintenanceApiService(component, (MaintenanceRetrofitFactory) configProvider.get(), (RoomLocalRepository) clientProvider.get());
  }

  public static MaintenanceApiServiceFactory create(AppModule component, a_2 configProvider, a_2 clientProvider) {
    return new MaintenanceApiServiceFactory(component, configProvider, clientProvider);
  }

  public static MaintenanceApiService provideMaintenanceApiService(AppModule instance, MaintenanceRetrofitFactory config, RoomLocalRepository client) {
    return d_2.d(instance.provideMaintenanceApiService(config, client));
  }
}
