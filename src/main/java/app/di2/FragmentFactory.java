package app.di2;

import androidx.fragment.app.Fragment;
import k7.b_2;
import k7.d_2;

/**
 * Supplies the Fragment returned by DialogFragmentModule.getFragment; this class keeps no result,
 * so each get() asks the module again.
 */
public final class FragmentFactory implements b_2 {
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
    return d_2.d(instance.getFragment());
  }
}
