/*
 * Produces the EventBus for a measurement by asking a MeasurementScheduling module to create a
 * scheduler for the Measurement.a_2 from typeProvider. The module is held directly rather than
 * through a provider, so one module instance serves every get call. The measurement value is
 * fetched anew each time.
 */
package app.quavato;

import de.infonline.lib.iomb.measurements.Measurement;
import measurementinject.Preconditions;
import providers.Provider;
import streams.EventBus;

public final class EventBusFactory implements measurementinject.Provider<EventBus> {
    private final MeasurementScheduling moduleProvider;

    private final Provider<Measurement.a_2> typeProvider;

    public EventBusFactory(MeasurementScheduling moduleProvider, Provider<Measurement.a_2> typeProvider) {
        this.moduleProvider = moduleProvider;
        this.typeProvider = typeProvider;
    }

    public static EventBusFactory create(MeasurementScheduling moduleProvider, Provider<Measurement.a_2> typeProvider) {
        return new EventBusFactory(moduleProvider, typeProvider);
    }

    public static EventBus provideEventBus(MeasurementScheduling measurementScheduling, Measurement.a_2 measurement) {
        // The module's result passes through Preconditions.checkNotNull before it is returned as
        // the EventBus.
        return Preconditions.checkNotNull(measurementScheduling.createScheduler(measurement));
    }

    @Override
    public EventBus get() {
        return provideEventBus(moduleProvider, typeProvider.get());
    }
}
