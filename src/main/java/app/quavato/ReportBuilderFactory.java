/*
 * Builds f0_2 objects from a k_2, the type MeasurementPipelineFactory produces, and an EventBus.
 * get resolves the k_2 provider before the bus provider, newInstance passes both to the
 * constructor in that order, and each call constructs a new object.
 */
package app.quavato;

import providers.Provider;
import streams.EventBus;

public final class ReportBuilderFactory implements measurementinject.Provider<de.infonline.lib.iomb.f0_2> {
    private final Provider<de.infonline.lib.iomb.k_2> pipelineProvider;

    private final Provider<EventBus> eventBusProvider;

    public ReportBuilderFactory(Provider<de.infonline.lib.iomb.k_2> pipelineProvider, Provider<EventBus> eventBusProvider) {
        this.pipelineProvider = pipelineProvider;
        this.eventBusProvider = eventBusProvider;
    }

    public static de.infonline.lib.iomb.f0_2 newInstance(de.infonline.lib.iomb.k_2 pipelineProvider, EventBus eventBusProvider) {
        return new de.infonline.lib.iomb.f0_2(pipelineProvider, eventBusProvider);
    }

    public static ReportBuilderFactory create(Provider<de.infonline.lib.iomb.k_2> pipelineProvider, Provider<EventBus> eventBusProvider) {
        return new ReportBuilderFactory(pipelineProvider, eventBusProvider);
    }

    @Override
    public de.infonline.lib.iomb.f0_2 get() {
        return newInstance(pipelineProvider.get(), eventBusProvider.get());
    }
}
