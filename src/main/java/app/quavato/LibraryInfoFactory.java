/*
 * Creates a LibraryInfoBuilder for the Measurement.a_2 from typeProvider. The provider is resolved
 * at each get, so every call builds a new builder around the current value. IomProcessorFactory
 * and MultiIdentifierFactory both take this type as an input.
 */
package app.quavato;

import de.infonline.lib.iomb.measurements.Measurement;
import de.infonline.lib.iomb.measurements.common.LibraryInfoBuilder;
import providers.Provider;

public final class LibraryInfoFactory implements measurementinject.Provider<LibraryInfoBuilder> {
    private final Provider<Measurement.a_2> typeProvider;

    public LibraryInfoFactory(Provider<Measurement.a_2> typeProvider) {
        this.typeProvider = typeProvider;
    }

    public static LibraryInfoBuilder newInstance(Measurement.a_2 typeProvider) {
        return new LibraryInfoBuilder(typeProvider);
    }

    public static LibraryInfoFactory create(Provider<Measurement.a_2> typeProvider) {
        return new LibraryInfoFactory(typeProvider);
    }

    @Override
    public LibraryInfoBuilder get() {
        return newInstance(typeProvider.get());
    }
}
