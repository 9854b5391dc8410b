package app.di2;

import android.content.Context;
import app.support.DateUtil;
import app.voucher.AboCodeAdapter;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies an AboCodeAdapter through FragmentModule.provideDateFormatter, using a Context and a
 * DateUtil.
 */
public final class NavigatorFactory2 implements b_2 {
  private final FragmentModule component;

  private final a_2 contextProvider;

  private final a_2 routeProvider;

  public NavigatorFactory2(FragmentModule component, a_2 contextProvider, a_2 routeProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.routeProvider = routeProvider;
  }

  @Override
  public AboCodeAdapter get() {
    // routeProvider supplies the DateUtil argument; its value must be a DateUtil or the cast
    // throws.
    return provideNavigator(component, (Context) contextProvider.get(), (DateUtil) routeProvider.get());
  }

  public static NavigatorFactory2 create(FragmentModule component, a_2 contextProvider, a_2 routeProvider) {
    return new NavigatorFactory2(component, contextProvider, routeProvider);
  }

  public static AboCodeAdapter provideNavigator(FragmentModule instance, Context context, DateUtil dateUtil) {
    return d_2.d(instance.provideDateFormatter(context, dateUtil));
  }
}
