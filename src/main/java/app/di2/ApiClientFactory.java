package app.di2;

import android.content.Context;

import app.dao.DeviceDao;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies a DeviceDao from AppModule.provideDeviceDao. Each get() requests the Context again and
 * repeats the module call.
 */
public final class ApiClientFactory implements b_2<DeviceDao> {
  private final AppModule module;

  private final a_2<Context> contextProvider;

  public ApiClientFactory(AppModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ApiClientFactory create(AppModule module, a_2<Context> contextProvider) {
    return new ApiClientFactory(module, contextProvider);
  }

  public static DeviceDao provideApiClient(AppModule instance, Context context) {
    return d_2.d(instance.provideDeviceDao(context));
  }

  @Override
  public DeviceDao get() {
    return provideApiClient(module, contextProvider.get());
  }
}
