package app.di2;

import android.content.Context;
import app.dao.ContentGroupQueries;
import k7.Factory;
import k7.Preconditions;

/**
 * Supplies ContentGroupQueries through provideSectionDao on AppModule.
 */
public final class PreferencesFactory3 implements Factory<ContentGroupQueries> {
  private final AppModule component;

  private final u9.Provider<Context> contextProvider;

  public PreferencesFactory3(AppModule component, u9.Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static PreferencesFactory3 create(AppModule component,
      u9.Provider<Context> contextProvider) {
    return new PreferencesFactory3(component, contextProvider);
  }

  public static ContentGroupQueries provide(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideSectionDao(context));
  }

  @Override
  public ContentGroupQueries get() {
    // The Context is resolved on each call. The factory holds no DAO, so reuse depends on
    // provideSectionDao.
    return provide(component, contextProvider.get());
  }
}
