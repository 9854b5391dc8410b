/*
 * Exposes AppModule's provideRemoteLogRetrofitHelper as an injectable DeviceLogRetrofitHelper
 * binding that has no dependencies of its own.
 */
package app.di2;

import app.bookmarks.DeviceLogRetrofitHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserServiceFactory implements Factory<DeviceLogRetrofitHelper> {
  private final AppModule component;

  public UserServiceFactory(AppModule component) {
    this.component = component;
  }

  public static UserServiceFactory create(AppModule component) {
    return new UserServiceFactory(component);
  }

  public static DeviceLogRetrofitHelper provide(AppModule instance) {
    // A null return is rejected with a NullPointerException; each call asks the module again.
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteLogRetrofitHelper());
  }

  @Override
  public DeviceLogRetrofitHelper get() {
    return provide(component);
  }
}
