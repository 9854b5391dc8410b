/*
 * Builds config.a_2 objects from a Measurement.a_2 obtained through the stored provider. create
 * only wraps the provider; get resolves it and hands the value to newInstance, which constructs a
 * new object each time.
 */
package app.quavato;

import de.infonline.lib.iomb.measurements.Measurement;
import providers.Provider;

public final class ConfigFactory implements measurementinject.Provider<de.infonline.lib.iomb.measurements.iomb.config.a_2> {
    private final Provider<Measurement.a_2> measurementProvider;

    public ConfigFactory(Provider<Measurement.a_2> measurementProvider) {
        this.measurementProvider = measurementProvider;
    }

    public static de.infonline.lib.iomb.measurements.iomb.config.a_2 newInstance(Measurement.a_2 measurementProvider) {
        return new de.infonline.lib.iomb.measurements.iomb.config.a_2(measurementProvider);
    }

    public static ConfigFactory create(Provider<Measurement.a_2> measurementProvider) {
        return new ConfigFactory(measurementProvider);
    }

    @Override
    public de.infonline.lib.iomb.measurements.iomb.config.a_2 get() {
        // The provider is consulted on every call, so each new object receives whatever value the
        // provider returns at that moment.
        return newInstance(measurementProvider.get());
    }
}
