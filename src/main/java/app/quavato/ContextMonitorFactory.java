/*
 * Builds n_2 objects from an Android Context and an EventBus. The two providers stay unresolved
 * until get fetches both. It then passes them to newInstance, Context first, and newInstance calls
 * the constructor in the same order.
 */
package app.quavato;

import android.content.Context;

import providers.Provider;
import streams.EventBus;

public final class ContextMonitorFactory implements measurementinject.Provider<de.infonline.lib.iomb.n_2> {
    private final Provider<Context> contextProvider;

    private final Provider<EventBus> eventBusProvider;

    public ContextMonitorFactory(Provider<Context> contextProvider, Provider<EventBus> eventBusProvider) {
        this.contextProvider = contextProvider;
        this.eventBusProvider = eventBusProvider;
    }

    public static de.infonline.lib.iomb.n_2 newInstance(Context contextProvider, EventBus eventBusProvider) {
        return new de.infonline.lib.iomb.n_2(contextProvider, eventBusProvider);
    }

    public static ContextMonitorFactory create(Provider<Context> contextProvider, Provider<EventBus> eventBusProvider) {
        return new ContextMonitorFactory(contextProvider, eventBusProvider);
    }

    @Override
    public de.infonline.lib.iomb.n_2 get() {
        // Both providers are resolved again on every call, and each call yields a newly
        // constructed object.
        return newInstance(contextProvider.get(), eventBusProvider.get());
    }
}
