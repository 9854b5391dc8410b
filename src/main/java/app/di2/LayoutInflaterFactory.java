package app.di2;

import android.view.LayoutInflater;

import k7.b_2;
import k7.d_2;

/**
 * Returns the LayoutInflater from DialogFragmentModule.provideLayoutInflater. No dependencies are
 * fetched, and nothing is kept here.
 */
public final class LayoutInflaterFactory implements b_2<LayoutInflater> {
  private final DialogFragmentModule module;

  public LayoutInflaterFactory(DialogFragmentModule module) {
    this.module = module;
  }

  public static LayoutInflaterFactory create(DialogFragmentModule module) {
    return new LayoutInflaterFactory(module);
  }

  public static LayoutInflater provideLayoutInflater(DialogFragmentModule instance) {
    return d_2.d(instance.provideLayoutInflater());
  }

  @Override
  public LayoutInflater get() {
    return provideLayoutInflater(module);
  }
}
