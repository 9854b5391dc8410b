package app.di2;

import k7.b_2;
import k7.d_2;
import messaging.NotificationHelper;

/**
 * Supplies a NotificationHelper from AppModule.provideTimeHelper; the method name and returned
 * type differ.
 */
public final class SchedulerFactory implements b_2 {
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
    return d_2.d(instance.provideTimeHelper());
  }
}
