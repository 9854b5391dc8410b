/*
 * Assembles a MultiIdentifierBuilder from a Moshi instance, a LibraryInfoBuilder, a common.a_2, an
 * EventBus and a Measurement.a_2. These are the types that MoshiFactory, LibraryInfoFactory,
 * MeasurementFactory, the event bus factories and MeasurementTypeFactory produce. The providers
 * are stored unresolved; get resolves them left to right and newInstance passes them by position
 * to the constructor, so the five orderings must stay aligned.
 */
package app.quavato;

import com.squareup.moshi.Moshi;

import de.infonline.lib.iomb.measurements.Measurement;
import de.infonline.lib.iomb.measurements.common.LibraryInfoBuilder;
import de.infonline.lib.iomb.measurements.common.MultiIdentifierBuilder;
import providers.Provider;
import streams.EventBus;

public final class MultiIdentifierFactory implements measurementinject.Provider<MultiIdentifierBuilder> {
    private final Provider<Moshi> moshiProvider;

    private final Provider<LibraryInfoBuilder> builderProvider;

    private final Provider<de.infonline.lib.iomb.measurements.common.a_2> commonProvider;

    private final Provider<EventBus> eventBusProvider;

    /**
     * Here the Measurement.a_2 comes last, whereas in IomProcessorFactory it comes first, so
     * argument order cannot be copied from one factory to another.
     */
    private final Provider<Measurement.a_2> typeProvider;

    public MultiIdentifierFactory(Provider<Moshi> moshiProvider, Provider<LibraryInfoBuilder> builderProvider, Provider<de.infonline.lib.iomb.measurements.common.a_2> commonProvider, Provider<EventBus> eventBusProvider, Provider<Measurement.a_2> typeProvider) {
        this.moshiProvider = moshiProvider;
        this.builderProvider = builderProvider;
        this.commonProvider = commonProvider;
        this.eventBusProvider = eventBusProvider;
        this.typeProvider = typeProvider;
    }

    public static MultiIdentifierBuilder newInstance(Moshi moshiProvider, LibraryInfoBuilder builderProvider, de.infonline.lib.iomb.measurements.common.a_2 commonProvider, EventBus eventBusProvider, Measurement.a_2 typeProvider) {
        return new MultiIdentifierBuilder(moshiProvider, builderProvider, commonProvider, eventBusProvider, typeProvider);
    }

    public static MultiIdentifierFactory create(Provider<Moshi> moshiProvider, Provider<LibraryInfoBuilder> builderProvider, Provider<de.infonline.lib.iomb.measurements.common.a_2> commonProvider, Provider<EventBus> eventBusProvider, Provider<Measurement.a_2> typeProvider) {
        return new MultiIdentifierFactory(moshiProvider, builderProvider, commonProvider, eventBusProvider, typeProvider);
    }

    @Override
    public MultiIdentifierBuilder get() {
        // Each call resolves all five providers anew and returns a new builder; if a provider
        // throws, the providers after it are not consulted.
        return newInstance(moshiProvider.get(), builderProvider.get(), commonProvider.get(), eventBusProvider.get(), typeProvider.get());
    }
}
