package app.di2;

import android.view.LayoutInflater;
import k7.b_2;
import k7.d_2;

/**
 * Supplies the LayoutInflater that FragmentModule.getInflater returns; nothing is kept, so each
 * get() asks the module.
 */
public final class LayoutInflaterFactory2 implements b_2 {
  private final FragmentModule component;

  public LayoutInflaterFactory2(FragmentModule component) {
    this.component = component;
  }

  @Override
  public LayoutInflater get() {
    return provideLayoutInflater(component);
  }

  public static LayoutInflaterFactory2 create(FragmentModule component) {
    return new LayoutInflaterFactory2(component);
  }

  public static LayoutInflater provideLayoutInflater(FragmentModule instance) {
    return d_2.d(instance.getInflater());
  }
}
