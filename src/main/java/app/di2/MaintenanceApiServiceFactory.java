/*
 * Builds a MaintenanceApiService from a MaintenanceRetrofitFactory and a RoomLocalRepository.
 * get() reads configProvider and then clientProvider, casts both values and passes them, with the
 * AppModule, to provideMaintenanceApiService. That static method calls the module method of the
 * same name and rejects a null result with a NullPointerException.
 */
package app.di2;

import at.apa.pdfwlclient.data.remote.MaintenanceApiService;
import app.bookmarks.MaintenanceRetrofitFactory;
import app.db.RoomLocalRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MaintenanceApiServiceFactory implements Factory {
  private final AppModule component;

  /**
   * Yields the MaintenanceRetrofitFactory; clientProvider yields the RoomLocalRepository, as the
   * casts in get() show.
   */
  private final Provider configProvider;

  private final Provider clientProvider;

  public MaintenanceApiServiceFactory(AppModule component, Provider configProvider, Provider clientProvider) {
    this.component = component;
    this.configProvider = configProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public MaintenanceApiService get() {
    return provideMaintenanceApiService(component, (MaintenanceRetrofitFactory) configProvider.get(), (RoomLocalRepository) clientProvider.get());
  }

  public static MaintenanceApiServiceFactory create(AppModule component, Provider configProvider, Provider clientProvider) {
    return new MaintenanceApiServiceFactory(component, configProvider, clientProvider);
  }

  public static MaintenanceApiService provideMaintenanceApiService(AppModule instance, MaintenanceRetrofitFactory config, RoomLocalRepository client) {
    return Preconditions.checkNotNullFromProvides(instance.provideMaintenanceApiService(config, client));
  }
}
