/*
 * Supplies the Fragment held by a DialogFragmentModule, read through getFragment on every get(); a
 * null fragment is rejected with a NullPointerException rather than injected.
 */
package app.di2;

import androidx.fragment.app.Fragment;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentFactory implements Factory {
  private final DialogFragmentModule component;

  public FragmentFactory(DialogFragmentModule component) {
    this.component = component;
  }

  @Override
  public Fragment get() {
    return provideFragment(component);
  }

  public static FragmentFactory create(DialogFragmentModule component) {
    return new FragmentFactory(component);
  }

  public static Fragment provideFragment(DialogFragmentModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getFragment());
  }
}
