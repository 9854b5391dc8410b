/*
 * Yields the Activity held by a DialogFragmentModule: get() calls the static provideActivity,
 * which returns getActivity()'s value or throws a NullPointerException if it is null. It takes no
 * Providers, so the module is its only input.
 */
package app.di2;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentActivityFactory implements Factory<Activity> {
  private final DialogFragmentModule module;

  public FragmentActivityFactory(DialogFragmentModule module) {
    this.module = module;
  }

  public static FragmentActivityFactory create(DialogFragmentModule module) {
    return new FragmentActivityFactory(module);
  }

  public static Activity provideActivity(DialogFragmentModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getActivity());
  }

  @Override
  public Activity get() {
    return provideActivity(module);
  }
}
