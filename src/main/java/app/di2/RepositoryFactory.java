/*
 * Wraps the AppModule exception-handler call as a Dagger Factory. get() reads contextProvider and
 * routeProvider, casts their values to Context and DateUtil, and passes them, with the module, to
 * provideRepository, which turns a null result into a NullPointerException.
 */
package app.di2;

import android.content.Context;
import app.support.DateUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import voucher.error.ErrorMessageProvider;

/**
 * Supplies an ErrorMessageProvider from AppModule.provideApaExceptionHandler, which takes a Context
 * and a DateUtil.
 */
public final class RepositoryFactory implements Factory {
  private final AppModule component;

  private final Provider contextProvider;

  /**
   * Yields the DateUtil, the second argument of provideApaExceptionHandler.
   */
  private final Provider routeProvider;

  public RepositoryFactory(AppModule component, Provider contextProvider, Provider routeProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.routeProvider = routeProvider;
  }

  @Override
  public ErrorMessageProvider get() {
    return provideRepository(component, (Context) contextProvider.get(), (DateUtil) routeProvider.get());
  }

  public static RepositoryFactory create(AppModule component, Provider contextProvider, Provider routeProvider) {
    return new RepositoryFactory(component, contextProvider, routeProvider);
  }

  /**
   * Arguments reach the module in the order they arrive: Context, then DateUtil.
   */
  public static ErrorMessageProvider provideRepository(AppModule instance, Context context, DateUtil dateUtil) {
    return Preconditions.checkNotNullFromProvides(instance.provideApaExceptionHandler(context, dateUtil));
  }
}
