/*
 * Dagger factory for MpsAnalyticsWorker: it holds one provider for each of the four constructor
 * arguments and, in get, pulls a value from each and passes them to createWorker. of and the
 * constructor are two equal ways to build the factory. createWorker lets a caller build a worker
 * from values already in hand, without the providers.
 */
package stats;

import android.content.Context;

import androidx.work.WorkManager;

import app.prefs.AppPreferences;
import app.prefs.AssetsHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new MpsAnalyticsWorker on every get(). Each dependency is taken from its provider at call time,
 * not when this factory is constructed.
 */
public final class SyncWorkerProvider implements Factory<MpsAnalyticsWorker> {
  private final Provider<Context> contextProvider;

  private final Provider<AssetsHelper> configProvider;

  private final Provider<AppPreferences> repositoryProvider;

  private final Provider<WorkManager> workManagerProvider;

  public SyncWorkerProvider(Provider<Context> contextProvider,
      Provider<AssetsHelper> configProvider, Provider<AppPreferences> repositoryProvider,
      Provider<WorkManager> workManagerProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.repositoryProvider = repositoryProvider;
    this.workManagerProvider = workManagerProvider;
  }

  /**
   * Same as calling the constructor: the providers are stored as given, with no caching or checks.
   */
  public static SyncWorkerProvider of(Provider<Context> contextProvider,
      Provider<AssetsHelper> configProvider, Provider<AppPreferences> repositoryProvider,
      Provider<WorkManager> workManagerProvider) {
    return new SyncWorkerProvider(contextProvider, configProvider, repositoryProvider, workManagerProvider);
  }

  public static MpsAnalyticsWorker createWorker(Context context, AssetsHelper config,
      AppPreferences repository, WorkManager workManager) {
    return new MpsAnalyticsWorker(context, config, repository, workManager);
  }

  @Override
  public MpsAnalyticsWorker get() {
    // Java evaluates arguments left to right, so each call queries context, config, repository and
    // then the work manager, and a provider that throws stops the later ones from running.
    return createWorker(contextProvider.get(), configProvider.get(), repositoryProvider.get(), workManagerProvider.get());
  }
}
