package app.di2;

import android.content.Context;

import app.dao.BlockDao;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies a BlockDao from AppModule.provideBlockDao. Only a Context is needed, and it is
 * requested on each get().
 */
public final class DatabaseHelperFactory implements b_2<BlockDao> {
  private final AppModule module;

  private final a_2<Context> contextProvider;

  public DatabaseHelperFactory(AppModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static DatabaseHelperFactory create(AppModule module, a_2<Context> contextProvider) {
    return new DatabaseHelperFactory(module, contextProvider);
  }

  public static BlockDao provideDatabaseHelper(AppModule instance, Context context) {
    return d_2.d(instance.provideBlockDao(context));
  }

  @Override
  public BlockDao get() {
    return provideDatabaseHelper(module, contextProvider.get());
  }
}
