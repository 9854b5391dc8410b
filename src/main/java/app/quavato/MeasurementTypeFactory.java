/*
 * Turns an IOMBSetup into a Measurement.a_2 by calling SplitTimer.createMeasurement; many other
 * factories in this package depend on that type. The SplitTimer module is held directly, while the
 * setup is fetched through its provider on every get.
 */
package app.quavato;

import de.infonline.lib.iomb.measurements.Measurement;
import de.infonline.lib.iomb.measurements.iomb.IOMBSetup;
import measurementinject.Preconditions;
import providers.Provider;

public final class MeasurementTypeFactory implements measurementinject.Provider<Measurement.a_2> {
    private final SplitTimer moduleProvider;

    private final Provider<IOMBSetup> setupProvider;

    public MeasurementTypeFactory(SplitTimer moduleProvider, Provider<IOMBSetup> setupProvider) {
        this.moduleProvider = moduleProvider;
        this.setupProvider = setupProvider;
    }

    public static Measurement.a_2 provideMeasurement(SplitTimer splitTimer, IOMBSetup setup) {
        // The module's result passes through Preconditions.checkNotNull before it is returned.
        return Preconditions.checkNotNull(splitTimer.createMeasurement(setup));
    }

    public static MeasurementTypeFactory create(SplitTimer splitTimer, Provider<IOMBSetup> setupProvider) {
        return new MeasurementTypeFactory(splitTimer, setupProvider);
    }

    @Override
    public Measurement.a_2 get() {
        return provideMeasurement(moduleProvider, setupProvider.get());
    }
}
