/*
 * Builds j_2 objects from an EventBus and a NetworkMonitor. get resolves the bus first and the
 * monitor second, and newInstance passes them in that order to the constructor, creating a new
 * object per call. TrackerSetFactory takes a provider of this j_2 type alongside the lifecycle
 * tracker and a ClearProofToken.
 */
package app.quavato;

import de.infonline.lib.iomb.measurements.common.network.NetworkMonitor;
import providers.Provider;
import streams.EventBus;

public final class TrackerFactory implements measurementinject.Provider<de.infonline.lib.iomb.j_2> {
    private final Provider<EventBus> eventBusProvider;

    private final Provider<NetworkMonitor> networkMonitorProvider;

    public TrackerFactory(Provider<EventBus> eventBusProvider, Provider<NetworkMonitor> networkMonitorProvider) {
        this.eventBusProvider = eventBusProvider;
        this.networkMonitorProvider = networkMonitorProvider;
    }

    public static de.infonline.lib.iomb.j_2 newInstance(EventBus eventBusProvider, NetworkMonitor networkMonitorProvider) {
        return new de.infonline.lib.iomb.j_2(eventBusProvider, networkMonitorProvider);
    }

    public static TrackerFactory create(Provider<EventBus> eventBusProvider, Provider<NetworkMonitor> networkMonitorProvider) {
        return new TrackerFactory(eventBusProvider, networkMonitorProvider);
    }

    @Override
    public de.infonline.lib.iomb.j_2 get() {
        return newInstance(eventBusProvider.get(), networkMonitorProvider.get());
    }
}
