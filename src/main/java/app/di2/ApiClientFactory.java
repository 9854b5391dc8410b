/*
 * Produces a DeviceDao by passing a Context to AppModule.provideDeviceDao; get() pulls a Context
 * from its Provider on every call and hands it with the module to the static provideApiClient.
 */
package app.di2;

import android.content.Context;

import app.dao.DeviceDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiClientFactory implements Factory<DeviceDao> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public ApiClientFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ApiClientFactory create(AppModule module, Provider<Context> contextProvider) {
    return new ApiClientFactory(module, contextProvider);
  }

  public static DeviceDao provideApiClient(AppModule instance, Context context) {
    // A null from provideDeviceDao becomes a NullPointerException here, so get() never returns
    // null.
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceDao(context));
  }

  @Override
  public DeviceDao get() {
    return provideApiClient(module, contextProvider.get());
  }
}
