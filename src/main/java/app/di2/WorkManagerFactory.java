/*
 * Exposes the WorkManager returned by AppModule.provideWorkManager for a Context; get() takes a
 * Context from the Provider each time and passes it with the module to the static
 * provideWorkManager.
 */
package app.di2;

import android.content.Context;

import androidx.work.WorkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class WorkManagerFactory implements Factory<WorkManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public WorkManagerFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static WorkManagerFactory create(AppModule module, Provider<Context> contextProvider) {
    return new WorkManagerFactory(module, contextProvider);
  }

  public static WorkManager provideWorkManager(AppModule instance, Context context) {
    // A null from the module becomes a NullPointerException rather than reaching callers.
    return Preconditions.checkNotNullFromProvides(instance.provideWorkManager(context));
  }

  @Override
  public WorkManager get() {
    return provideWorkManager(module, contextProvider.get());
  }
}
