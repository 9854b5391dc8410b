package app.di2;

import android.content.Context;
import app.dao.LoadableItemQueryDao;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies a LoadableItemQueryDao; the module method called is provideCalvitraRowConfigDao,
 * whose name differs from the returned type.
 */
public final class StorageFactory implements b_2 {
  private final AppModule component;

  private final a_2 contextProvider;

  public StorageFactory(AppModule component, a_2 contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public LoadableItemQueryDao get() {
    return provideStorage(component, (Context) contextProvider.get());
  }

  public static StorageFactory create(AppModule component, a_2 contextProvider) {
    return new StorageFactory(component, contextProvider);
  }

  public static LoadableItemQueryDao provideStorage(AppModule instance, Context context) {
    return d_2.d(instance.provideCalvitraRowConfigDao(context));
  }
}
