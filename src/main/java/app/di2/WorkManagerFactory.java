package app.di2;

import android.content.Context;

import androidx.work.WorkManager;

import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies a WorkManager from AppModule.provideWorkManager. Each get() requests the Context again
 * and calls the module again.
 */
public final class WorkManagerFactory implements b_2<WorkManager> {
  private final AppModule module;

  private final a_2<Context> contextProvider;

  public WorkManagerFactory(AppModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static WorkManagerFactory create(AppModule module, a_2<Context> contextProvider) {
    return new WorkManagerFactory(module, contextProvider);
  }

  public static WorkManager provideWorkManager(AppModule instance, Context context) {
    return d_2.d(instance.provideWorkManager(context));
  }

  @Override
  public WorkManager get() {
    return provideWorkManager(module, contextProvider.get());
  }
}
