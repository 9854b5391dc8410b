/*
 * Assembles processor.a_2 objects from seven dependencies: a Measurement.a_2, an EventBus, a Moshi
 * instance, a LibraryInfoBuilder, a common.a_2, a TimeProvider and an s_2. create and the
 * constructor only store the providers. get resolves all seven in a fixed order and hands them to
 * newInstance, which passes them by position to the constructor. Because the arguments are matched
 * by position, adding or reordering a dependency means changing the fields, the constructor, both
 * static methods and get together.
 */
package app.quavato;

import com.squareup.moshi.Moshi;

import de.infonline.lib.iomb.measurements.Measurement;
import de.infonline.lib.iomb.measurements.common.LibraryInfoBuilder;
import de.infonline.lib.iomb.s_2;
import providers.Provider;
import streams.EventBus;

public final class IomProcessorFactory implements measurementinject.Provider<de.infonline.lib.iomb.measurements.iomb.processor.a_2> {
    private final Provider<Measurement.a_2> typeProvider;

    private final Provider<EventBus> eventBusProvider;

    private final Provider<Moshi> moshiProvider;

    private final Provider<LibraryInfoBuilder> builderProvider;

    private final Provider<de.infonline.lib.iomb.measurements.common.a_2> commonProvider;

    /**
     * Despite its name, this provider yields a TimeProvider, the type SingletonFactory builds.
     */
    private final Provider<TimeProvider> collectorProvider;

    private final Provider<s_2> infoProvider;

    public IomProcessorFactory(Provider<Measurement.a_2> typeProvider, Provider<EventBus> eventBusProvider, Provider<Moshi> moshiProvider, Provider<LibraryInfoBuilder> builderProvider, Provider<de.infonline.lib.iomb.measurements.common.a_2> commonProvider, Provider<TimeProvider> collectorProvider, Provider<s_2> infoProvider) {
        this.typeProvider = typeProvider;
        this.eventBusProvider = eventBusProvider;
        this.moshiProvider = moshiProvider;
        this.builderProvider = builderProvider;
        this.commonProvider = commonProvider;
        this.collectorProvider = collectorProvider;
        this.infoProvider = infoProvider;
    }

    public static de.infonline.lib.iomb.measurements.iomb.processor.a_2 newInstance(Measurement.a_2 typeProvider, EventBus eventBusProvider, Moshi moshiProvider, LibraryInfoBuilder builderProvider, de.infonline.lib.iomb.measurements.common.a_2 commonProvider, TimeProvider collectorProvider, s_2 infoProvider) {
        return new de.infonline.lib.iomb.measurements.iomb.processor.a_2(typeProvider, eventBusProvider, moshiProvider, builderProvider, commonProvider, collectorProvider, infoProvider);
    }

    public static IomProcessorFactory create(Provider<Measurement.a_2> typeProvider, Provider<EventBus> eventBusProvider, Provider<Moshi> moshiProvider, Provider<LibraryInfoBuilder> builderProvider, Provider<de.infonline.lib.iomb.measurements.common.a_2> commonProvider, Provider<TimeProvider> collectorProvider, Provider<s_2> infoProvider) {
        return new IomProcessorFactory(typeProvider, eventBusProvider, moshiProvider, builderProvider, commonProvider, collectorProvider, infoProvider);
    }

    @Override
    public de.infonline.lib.iomb.measurements.iomb.processor.a_2 get() {
        // Each call resolves every provider again and constructs a new processor. Arguments are
        // evaluated left to right, so if one provider throws, the later providers and the
        // constructor are never reached.
        return newInstance(typeProvider.get(), eventBusProvider.get(), moshiProvider.get(), builderProvider.get(), commonProvider.get(), collectorProvider.get(), infoProvider.get());
    }
}
