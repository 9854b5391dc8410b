/*
 * Supplies an Activity by asking the held FragmentModule's getActivity on every get(), with
 * nothing cached here; a null result from the module is rejected with a NullPointerException by
 * Dagger's checkNotNullFromProvides.
 */
package app.di2;

import android.app.Activity;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityFactory2 implements Factory {
  private final FragmentModule component;

  public ActivityFactory2(FragmentModule component) {
    this.component = component;
  }

  @Override
  public Activity get() {
    return provideActivity(component);
  }

  public static ActivityFactory2 create(FragmentModule component) {
    return new ActivityFactory2(component);
  }

  public static Activity provideActivity(FragmentModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getActivity());
  }
}
