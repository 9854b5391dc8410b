/*
 * Builds k_2 objects from an Android Context, an h_2 and an EventBus. The providers stay
 * unresolved until get fetches them in the order context, h_2, bus. newInstance then passes them
 * by position to the constructor. ReportBuilderFactory takes the resulting k_2 type as its
 * pipeline input.
 */
package app.quavato;

import android.content.Context;

import providers.Provider;
import streams.EventBus;

public final class MeasurementPipelineFactory implements measurementinject.Provider<de.infonline.lib.iomb.k_2> {
    private final Provider<Context> contextProvider;

    private final Provider<de.infonline.lib.iomb.h_2> hostProvider;

    private final Provider<EventBus> eventBusProvider;

    public MeasurementPipelineFactory(Provider<Context> contextProvider, Provider<de.infonline.lib.iomb.h_2> hostProvider, Provider<EventBus> eventBusProvider) {
        this.contextProvider = contextProvider;
        this.hostProvider = hostProvider;
        this.eventBusProvider = eventBusProvider;
    }

    public static de.infonline.lib.iomb.k_2 newInstance(Context contextProvider, de.infonline.lib.iomb.h_2 hostProvider, EventBus eventBusProvider) {
        return new de.infonline.lib.iomb.k_2(contextProvider, hostProvider, eventBusProvider);
    }

    public static MeasurementPipelineFactory create(Provider<Context> contextProvider, Provider<de.infonline.lib.iomb.h_2> hostProvider, Provider<EventBus> eventBusProvider) {
        return new MeasurementPipelineFactory(contextProvider, hostProvider, eventBusProvider);
    }

    @Override
    public de.infonline.lib.iomb.k_2 get() {
        // A new k_2 is constructed on each call; the factory caches no instance of its own.
        return newInstance(contextProvider.get(), hostProvider.get(), eventBusProvider.get());
    }
}
