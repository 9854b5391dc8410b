/*
 * Reads a Context from its provider only when get() runs and passes it, with the stored AppModule,
 * to the static provide method, which rejects a null DAO.
 */
package app.di2;

import android.content.Context;
import app.dao.SubIssueDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies SubIssueDao through provideSubIssueDao on AppModule.
 */
public final class AnalyticsFactory implements Factory<SubIssueDao> {
  private final AppModule component;

  private final javax.inject.Provider<Context> contextProvider;

  public AnalyticsFactory(AppModule component, javax.inject.Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static AnalyticsFactory create(AppModule component,
      javax.inject.Provider<Context> contextProvider) {
    return new AnalyticsFactory(component, contextProvider);
  }

  public static SubIssueDao provide(AppModule instance, Context context) {
    // checkNotNullFromProvides throws a NullPointerException if provideSubIssueDao returns null,
    // so callers never get a null DAO from this factory.
    return Preconditions.checkNotNullFromProvides(instance.provideSubIssueDao(context));
  }

  @Override
  public SubIssueDao get() {
    return provide(component, contextProvider.get());
  }
}
