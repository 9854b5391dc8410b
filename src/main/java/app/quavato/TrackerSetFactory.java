/*
 * Produces the Set that SplitTimer.createTrackers builds from an AutoAppLifecycleTracker, a j_2
 * and a ClearProofToken, passed through Preconditions.checkNotNull. The SplitTimer module is held
 * directly, while the three inputs are resolved from their providers on every get. Each call
 * therefore asks the module for a set built from the current values.
 */
package app.quavato;

import de.infonline.lib.iomb.plugins.AutoAppLifecycleTracker;
import de.infonline.lib.iomb.plugins.ClearProofToken;
import measurementinject.Preconditions;
import providers.Provider;

import java.util.Set;

public final class TrackerSetFactory implements measurementinject.Provider<Set> {
    private final SplitTimer moduleProvider;

    private final Provider<AutoAppLifecycleTracker> trackerProvider;

    /**
     * The field name says lifecycle, but it supplies j_2 objects; the AutoAppLifecycleTracker
     * comes from trackerProvider instead.
     */
    private final Provider<de.infonline.lib.iomb.j_2> lifecycleProvider;

    private final Provider<ClearProofToken> tokenProvider;

    public TrackerSetFactory(SplitTimer moduleProvider, Provider<AutoAppLifecycleTracker> trackerProvider, Provider<de.infonline.lib.iomb.j_2> lifecycleProvider, Provider<ClearProofToken> tokenProvider) {
        this.moduleProvider = moduleProvider;
        this.trackerProvider = trackerProvider;
        this.lifecycleProvider = lifecycleProvider;
        this.tokenProvider = tokenProvider;
    }

    public static Set provideTrackers(SplitTimer splitTimer, AutoAppLifecycleTracker appLifecycleTracker, de.infonline.lib.iomb.j_2 lifecycleTracker, ClearProofToken clearProofToken) {
        return Preconditions.checkNotNull(splitTimer.createTrackers(appLifecycleTracker, lifecycleTracker, clearProofToken));
    }

    public static TrackerSetFactory create(SplitTimer splitTimer, Provider<AutoAppLifecycleTracker> appLifecycleTracker, Provider<de.infonline.lib.iomb.j_2> lifecycleTrackerProvider, Provider<ClearProofToken> clearProofTokenProvider) {
        return new TrackerSetFactory(splitTimer, appLifecycleTracker, lifecycleTrackerProvider, clearProofTokenProvider);
    }

    @Override
    public Set get() {
        return provideTrackers(moduleProvider, trackerProvider.get(), lifecycleProvider.get(), tokenProvider.get());
    }
}
