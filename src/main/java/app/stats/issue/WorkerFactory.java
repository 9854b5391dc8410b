/*
 * Dagger factory that builds a new IssueStatsWorker on each get() from three providers, read in
 * constructor order: AssetsHelper, AppPreferences, then WorkManager.
 */
package app.stats.issue;

import androidx.work.WorkManager;

import app.prefs.AppPreferences;
import app.prefs.AssetsHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkerFactory implements Factory {
    private final Provider configProvider;
    private final Provider repositoryProvider;
    private final Provider workManagerProvider;

    public WorkerFactory(Provider provider, Provider provider2, Provider provider3) {
        this.configProvider = provider;
        this.repositoryProvider = provider2;
        this.workManagerProvider = provider3;
    }

    public static WorkerFactory create(Provider provider, Provider provider2, Provider provider3) {
        return new WorkerFactory(provider, provider2, provider3);
    }

    /**
     * Lets callers build the worker directly from ready values, without going through providers.
     */
    public static IssueStatsWorker newInstance(AssetsHelper assetsHelper, AppPreferences appPreferences, WorkManager workManager) {
        return new IssueStatsWorker(assetsHelper, appPreferences, workManager);
    }

    /**
     * Each call pulls fresh values from all three providers and casts them; a provider of the
     * wrong type throws ClassCastException before the worker exists.
     */
    @Override
    public IssueStatsWorker get() {
        return newInstance((AssetsHelper) this.configProvider.get(), (AppPreferences) this.repositoryProvider.get(), (WorkManager) this.workManagerProvider.get());
    }
}
