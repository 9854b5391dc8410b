/*
 * Builds u_2 objects from a Measurement.a_2 and a Moshi instance, the types that
 * MeasurementTypeFactory and MoshiFactory supply. get resolves the measurement provider first and
 * the Moshi provider second, and newInstance passes both to the constructor in that order. Every
 * call constructs a new object.
 */
package app.quavato;

import com.squareup.moshi.Moshi;

import de.infonline.lib.iomb.measurements.Measurement;
import providers.Provider;

public final class UploaderFactory implements measurementinject.Provider<de.infonline.lib.iomb.u_2> {

    private final Provider<Measurement.a_2> typeProvider;

    private final Provider<Moshi> moshiProvider;

    public UploaderFactory(Provider<Measurement.a_2> typeProvider, Provider<Moshi> moshiProvider) {
        this.typeProvider = typeProvider;
        this.moshiProvider = moshiProvider;
    }

    public static de.infonline.lib.iomb.u_2 newInstance(Measurement.a_2 typeProvider, Moshi moshiProvider) {
        return new de.infonline.lib.iomb.u_2(typeProvider, moshiProvider);
    }

    public static UploaderFactory create(Provider<Measurement.a_2> typeProvider, Provider<Moshi> moshiProvider) {
        return new UploaderFactory(typeProvider, moshiProvider);
    }

    @Override
    public de.infonline.lib.iomb.u_2 get() {
        return newInstance(typeProvider.get(), moshiProvider.get());
    }
}
