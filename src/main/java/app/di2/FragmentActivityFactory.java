package app.di2;

import android.app.Activity;

import k7.b_2;
import k7.d_2;

/**
 * Returns the Activity from DialogFragmentModule.getActivity. This is the same result type as
 * ActivityFactory, but it comes from a different module.
 */
public final class FragmentActivityFactory implements b_2<Activity> {
  private final DialogFragmentModule module;

  public FragmentActivityFactory(DialogFragmentModule module) {
    this.module = module;
  }

  public static FragmentActivityFactory create(DialogFragmentModule module) {
    return new FragmentActivityFactory(module);
  }

  public static Activity provideActivity(DialogFragmentModule instance) {
    return d_2.d(instance.getActivity());
  }

  @Override
  public Activity get() {
    return provideActivity(module);
  }
}
