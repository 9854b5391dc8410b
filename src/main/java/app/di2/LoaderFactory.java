package app.di2;

import app.issue.ItemGroupLoadTracker;
import k7.b_2;
import k7.d_2;

/**
 * Supplies an ItemGroupLoadTracker from AppModule. It takes no dependencies, so get() only
 * delegates to the module.
 */
public final class LoaderFactory implements b_2<ItemGroupLoadTracker> {
  private final AppModule module;

  public LoaderFactory(AppModule module) {
    this.module = module;
  }

  public static LoaderFactory create(AppModule module) {
    return new LoaderFactory(module);
  }

  public static ItemGroupLoadTracker provideLoader(AppModule instance) {
    return d_2.d(instance.provideItemGroupLoadTracker());
  }

  @Override
  public ItemGroupLoadTracker get() {
    return provideLoader(module);
  }
}
