package app.di2;

import android.content.Context;
import app.dao.LoadableItemClearDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a LoadableItemClearDao; the AppModule method called is provideApplicationFeaturesDao,
 * given the Context read from contextProvider on each get().
 */
public final class HelperFactory implements Factory {
  private final AppModule component;

  private final Provider contextProvider;

  public HelperFactory(AppModule component, Provider contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public LoadableItemClearDao get() {
    return provideHelper(component, (Context) contextProvider.get());
  }

  public static HelperFactory create(AppModule component, Provider contextProvider) {
    return new HelperFactory(component, contextProvider);
  }

  public static LoadableItemClearDao provideHelper(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideApplicationFeaturesDao(context));
  }
}
