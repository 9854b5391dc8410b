/*
 * Builds an AutoAppLifecycleTracker from an EventBus and a LifecycleOwner, the types that the
 * event bus factories and LifecycleOwnerFactory produce. get resolves the bus first and the owner
 * second, and newInstance hands them to the tracker constructor in that order. Each call creates a
 * new tracker, and TrackerSetFactory consumes trackers of this type.
 */
package app.quavato;

import androidx.lifecycle.LifecycleOwner;

import de.infonline.lib.iomb.plugins.AutoAppLifecycleTracker;
import providers.Provider;
import streams.EventBus;

public final class LifecycleTrackerFactory implements measurementinject.Provider<AutoAppLifecycleTracker> {
    private final Provider<EventBus> eventBusProvider;

    private final Provider<LifecycleOwner> ownerProvider;

    public LifecycleTrackerFactory(Provider<EventBus> eventBusProvider, Provider<LifecycleOwner> ownerProvider) {
        this.eventBusProvider = eventBusProvider;
        this.ownerProvider = ownerProvider;
    }

    public static AutoAppLifecycleTracker newInstance(EventBus eventBusProvider, LifecycleOwner ownerProvider) {
        return new AutoAppLifecycleTracker(eventBusProvider, ownerProvider);
    }

    public static LifecycleTrackerFactory create(Provider<EventBus> eventBusProvider, Provider<LifecycleOwner> ownerProvider) {
        return new LifecycleTrackerFactory(eventBusProvider, ownerProvider);
    }

    @Override
    public AutoAppLifecycleTracker get() {
        return newInstance(eventBusProvider.get(), ownerProvider.get());
    }
}
