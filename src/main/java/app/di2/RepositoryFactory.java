package app.di2;

import android.content.Context;
import app.support.DateUtil;
import k7.b_2;
import k7.d_2;
import u9.a_2;
import voucher.error.ErrorMessageProvider;

/**
 * Supplies an ErrorMessageProvider from AppModule.provideExceptionHandler, which takes a Context
 * and a DateUtil.
 */
public final class RepositoryFactory implements b_2 {
  private final AppModule component;

  private final a_2 contextProvider;

  private final a_2 routeProvider;

  public RepositoryFactory(AppModule component, a_2 contextProvider, a_2 routeProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.routeProvider = routeProvider;
  }

  @Override
  public ErrorMessageProvider get() {
    // routeProvider must yield a DateUtil despite its name; any other type fails at the cast
    // before the module is called.
    return provideRepository(component, (Context) contextProvider.get(), (DateUtil) routeProvider.get());
  }

  public static RepositoryFactory create(AppModule component, a_2 contextProvider, a_2 routeProvider) {
    return new RepositoryFactory(component, contextProvider, routeProvider);
  }

  public static ErrorMessageProvider provideRepository(AppModule instance, Context context, DateUtil dateUtil) {
    return d_2.d(instance.provideExceptionHandler(context, dateUtil));
  }
}
