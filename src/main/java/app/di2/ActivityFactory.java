package app.di2;

import android.app.Activity;

import k7.b_2;
import k7.d_2;

/**
 * Returns whatever ActivityModule.getActivity yields. No other dependency is needed, so get() only
 * delegates.
 */
public final class ActivityFactory implements b_2<Activity> {
  private final ActivityModule module;

  public ActivityFactory(ActivityModule module) {
    this.module = module;
  }

  public static ActivityFactory create(ActivityModule module) {
    return new ActivityFactory(module);
  }

  public static Activity provideActivity(ActivityModule instance) {
    return d_2.d(instance.getActivity());
  }

  @Override
  public Activity get() {
    return provideActivity(module);
  }
}
