/*
 * Builds an AboCodeAdapter from a Context and a DateUtil. get() reads contextProvider and then
 * routeProvider, casts both values and passes them, with the FragmentModule, to provideNavigator,
 * which calls provideDateFormatter and rejects a null result with a NullPointerException.
 */
package app.di2;

import android.content.Context;
import app.support.DateUtil;
import app.voucher.AboCodeAdapter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NavigatorFactory2 implements Factory {
  private final FragmentModule component;

  private final Provider contextProvider;

  /**
   * Must yield a DateUtil, the second argument of provideDateFormatter; the cast in get() throws a
   * ClassCastException otherwise.
   */
  private final Provider routeProvider;

  public NavigatorFactory2(FragmentModule component, Provider contextProvider, Provider routeProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.routeProvider = routeProvider;
  }

  @Override
  public AboCodeAdapter get() {
    return provideNavigator(component, (Context) contextProvider.get(), (DateUtil) routeProvider.get());
  }

  public static NavigatorFactory2 create(FragmentModule component, Provider contextProvider, Provider routeProvider) {
    return new NavigatorFactory2(component, contextProvider, routeProvider);
  }

  public static AboCodeAdapter provideNavigator(FragmentModule instance, Context context, DateUtil dateUtil) {
    return Preconditions.checkNotNullFromProvides(instance.provideDateFormatter(context, dateUtil));
  }
}
