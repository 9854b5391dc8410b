/*
 * Adapts AppModule's DashboardWidgetConfigDao method to Dagger's Factory interface so injected
 * code can get a DAO on demand. Each get() takes a Context from the held provider and passes it to
 * the static helper. The helper calls the module and rejects a null result.
 */
package app.di2;

import android.content.Context;

import app.dao.DashboardWidgetConfigDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies DashboardWidgetConfigDao through provideDashboardWidgetConfigDao on AppModule.
 */
public final class DashboardWidgetConfigDaoFactory implements Factory<DashboardWidgetConfigDao> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public DashboardWidgetConfigDaoFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DashboardWidgetConfigDao get() {
    return provideDashboardWidgetConfigDao(module, contextProvider.get());
  }

  public static DashboardWidgetConfigDaoFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new DashboardWidgetConfigDaoFactory(module, contextProvider);
  }

  public static DashboardWidgetConfigDao provideDashboardWidgetConfigDao(AppModule instance,
      Context context) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so a
    // missing DAO fails here instead of at a later use.
    return Preconditions.checkNotNullFromProvides(instance.provideDashboardWidgetConfigDao(context));
  }
}
