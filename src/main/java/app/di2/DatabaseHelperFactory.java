/*
 * Makes AppModule.provideIssueDao available as a Factory: get() hands the module and a Context to
 * the static provideDatabaseHelper, which returns the module's IssueDao and throws a
 * NullPointerException if it is null.
 */
package app.di2;

import android.content.Context;

import app.dao.IssueDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies an IssueDao from AppModule.provideIssueDao. Only a Context is needed, and it is
 * requested on each get().
 */
public final class DatabaseHelperFactory implements Factory<IssueDao> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public DatabaseHelperFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static DatabaseHelperFactory create(AppModule module, Provider<Context> contextProvider) {
    return new DatabaseHelperFactory(module, contextProvider);
  }

  /**
   * Takes plain values, so it can be called without Providers; it adds nothing beyond the
   * forwarding and the null check.
   */
  public static IssueDao provideDatabaseHelper(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideIssueDao(context));
  }

  @Override
  public IssueDao get() {
    return provideDatabaseHelper(module, contextProvider.get());
  }
}
