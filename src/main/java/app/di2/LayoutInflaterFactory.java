/*
 * Exposes DialogFragmentModule.getInflater through the Provider interface, so code that needs a
 * LayoutInflater can ask for one without holding the module.
 */
package app.di2;

import android.view.LayoutInflater;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Returns the LayoutInflater from DialogFragmentModule.getInflater. No dependencies are
 * fetched, and nothing is kept here.
 */
public final class LayoutInflaterFactory implements Factory<LayoutInflater> {
  private final DialogFragmentModule module;

  public LayoutInflaterFactory(DialogFragmentModule module) {
    this.module = module;
  }

  public static LayoutInflaterFactory create(DialogFragmentModule module) {
    return new LayoutInflaterFactory(module);
  }

  public static LayoutInflater provideLayoutInflater(DialogFragmentModule instance) {
    // A null from getInflater is not passed on: checkNotNullFromProvides throws a
    // NullPointerException instead.
    return Preconditions.checkNotNullFromProvides(instance.getInflater());
  }

  @Override
  public LayoutInflater get() {
    return provideLayoutInflater(module);
  }
}
