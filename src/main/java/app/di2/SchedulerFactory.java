/*
 * Calls the module on every get() and keeps nothing but the module. The static provideScheduler
 * makes the call and rejects a null helper with a NullPointerException, so get() never returns
 * null.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import messaging.NotificationHelper;

/**
 * Supplies a NotificationHelper from AppModule.provideNotificationHelper.
 */
public final class SchedulerFactory implements Factory {
  private final AppModule component;

  public SchedulerFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public NotificationHelper get() {
    return provideScheduler(component);
  }

  public static SchedulerFactory create(AppModule component) {
    return new SchedulerFactory(component);
  }

  public static NotificationHelper provideScheduler(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationHelper());
  }
}
