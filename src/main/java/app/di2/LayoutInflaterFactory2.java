/*
 * Supplies the LayoutInflater that FragmentModule.getInflater returns, calling it on every get()
 * with nothing cached here; checkNotNullFromProvides rejects a null inflater with a
 * NullPointerException.
 */
package app.di2;

import android.view.LayoutInflater;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LayoutInflaterFactory2 implements Factory {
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
    return Preconditions.checkNotNullFromProvides(instance.getInflater());
  }
}
