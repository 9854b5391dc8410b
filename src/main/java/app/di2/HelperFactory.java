package app.di2;

import android.content.Context;
import app.dao.LoadableItemClearDao;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies a LoadableItemClearDao; the AppModule method called is provideApplicationFeaturesDao,
 * given the Context read from contextProvider on each get().
 */
public final class HelperFactory implements b_2 {
  private final AppModule component;

  private final a_2 contextProvider;

  public HelperFactory(AppModule component, a_2 contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public LoadableItemClearDao get() {
    return provideHelper(component, (Context) contextProvider.get());
  }

  public static HelperFactory create(AppModule component, a_2 contextProvider) {
    return new HelperFactory(component, contextProvider);
  }

  public static LoadableItemClearDao provideHelper(AppModule instance, Context context) {
    return d_2.d(instance.provideApplicationFeaturesDao(context));
  }
}
