/*
 * Exposes the Fragment held by FragmentModule as an injectable binding with no other dependencies.
 */
package app.di2;

import androidx.fragment.app.Fragment;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentFactory2 implements Factory<Fragment> {
  private final FragmentModule fragmentModule;

  public FragmentFactory2(FragmentModule fragmentModule) {
    this.fragmentModule = fragmentModule;
  }

  public static FragmentFactory2 create(FragmentModule fragmentModule) {
    return new FragmentFactory2(fragmentModule);
  }

  public static Fragment provide(FragmentModule instance) {
    // If getFragment returns null, a NullPointerException is thrown here instead of null being
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.getFragment());
  }

  @Override
  public Fragment get() {
    // Asks the module again on each call.
    return provide(fragmentModule);
  }
}
