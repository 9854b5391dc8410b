package app.di2;

import android.content.Context;

import app.dao.BlockDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a BlockDao from AppModule.provideBlockDao. Only a Context is needed, and it is
 * requested on each get().
 */
public final class DatabaseHelperFactory implements Factory<BlockDao> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public DatabaseHelperFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static DatabaseHelperFactory create(AppModule module, Provider<Context> contextProvider) {
    return new DatabaseHelperFactory(module, contextProvider);
  }

  public static BlockDao provideDatabaseHelper(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideBlockDao(context));
  }

  @Override
  public BlockDao get() {
    return provideDatabaseHelper(module, contextProvider.get());
  }
}
