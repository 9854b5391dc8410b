package app.di2;

import app.issue.DataManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a DataManager from AppModule. It takes no dependencies, so get() only
 * delegates to the module.
 */
public final class LoaderFactory implements Factory<DataManager> {
  private final AppModule module;

  public LoaderFactory(AppModule module) {
    this.module = module;
  }

  public static LoaderFactory create(AppModule module) {
    return new LoaderFactory(module);
  }

  public static DataManager provideLoader(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMainProgressManager());
  }

  @Override
  public DataManager get() {
    return provideLoader(module);
  }
}
