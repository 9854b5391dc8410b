/*
 * Supplies the RemoteLogApiService by passing a DeviceLogRetrofitHelper and a RoomLocalRepository
 * to AppModule's provideRemoteLogApiService. Both come from providers that are stored at
 * construction and read each time get() runs, so this factory can be built before either
 * dependency exists.
 */
package app.di2;

import app.bookmarks.DeviceLogRetrofitHelper;
import app.db.RoomLocalRepository;
import at.apa.pdfwlclient.data.remote.RemoteLogApiService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RemoteLogApiFactory implements Factory<RemoteLogApiService> {
  private final AppModule component;

  /**
   * Delivers the DeviceLogRetrofitHelper argument.
   */
  private final javax.inject.Provider<DeviceLogRetrofitHelper> retrofitProvider;

  /**
   * Delivers the RoomLocalRepository argument.
   */
  private final javax.inject.Provider<RoomLocalRepository> interceptorProvider;

  public RemoteLogApiFactory(AppModule component,
      javax.inject.Provider<DeviceLogRetrofitHelper> retrofitProvider,
      javax.inject.Provider<RoomLocalRepository> interceptorProvider) {
    this.component = component;
    this.retrofitProvider = retrofitProvider;
    this.interceptorProvider = interceptorProvider;
  }

  public static RemoteLogApiFactory create(AppModule component,
      javax.inject.Provider<DeviceLogRetrofitHelper> retrofitProvider,
      javax.inject.Provider<RoomLocalRepository> interceptorProvider) {
    return new RemoteLogApiFactory(component, retrofitProvider, interceptorProvider);
  }

  public static RemoteLogApiService provide(AppModule instance,
      DeviceLogRetrofitHelper retrofitHelper, RoomLocalRepository localRepository) {
    // A null service from the module raises NullPointerException, so this factory never injects
    // null.
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteLogApiService(retrofitHelper, localRepository));
  }

  @Override
  public RemoteLogApiService get() {
    // Both dependencies are resolved again on each call.
    return provide(component, retrofitProvider.get(), interceptorProvider.get());
  }
}
