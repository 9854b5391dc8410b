/*
 * Supplies the MaintenanceRetrofitFactory that AppModule.provideMaintenanceRetrofitHelper returns,
 * calling the module on every get() with no inputs of its own; a null return is rejected with a
 * NullPointerException.
 */
package app.di2;

import app.bookmarks.MaintenanceRetrofitFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigFactory2 implements Factory {
  private final AppModule component;

  public ConfigFactory2(AppModule component) {
    this.component = component;
  }

  @Override
  public MaintenanceRetrofitFactory get() {
    return provideConfig(component);
  }

  public static ConfigFactory2 create(AppModule component) {
    return new ConfigFactory2(component);
  }

  public static MaintenanceRetrofitFactory provideConfig(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMaintenanceRetrofitHelper());
  }
}
