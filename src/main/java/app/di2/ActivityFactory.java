/*
 * Hands out the Activity held by an ActivityModule: get() forwards to the static provideActivity,
 * which returns getActivity()'s value or throws a NullPointerException if that value is null.
 */
package app.di2;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityFactory implements Factory<Activity> {
  private final ActivityModule module;

  public ActivityFactory(ActivityModule module) {
    this.module = module;
  }

  public static ActivityFactory create(ActivityModule module) {
    return new ActivityFactory(module);
  }

  public static Activity provideActivity(ActivityModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getActivity());
  }

  @Override
  public Activity get() {
    return provideActivity(module);
  }
}
