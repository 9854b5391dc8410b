/*
 * Assembles common.a_2 objects from seven dependencies: a Measurement.a_2, the Android Context, a
 * DeviceIdProvider, a NetworkMonitor, an n_2, a DeviceInfo and an s_2. Several of these are built
 * by other factories here: StorageFactory yields DeviceIdProvider, ContextMonitorFactory yields
 * n_2, CollectorFactory yields DeviceInfo and InfoFactory yields s_2. The constructor stores the
 * providers unresolved, get resolves them in field order, and newInstance forwards them by
 * position. All four places must therefore change together when a dependency is added or moved.
 */
package app.quavato;

import android.content.Context;

import de.infonline.lib.iomb.measurements.Measurement;
import de.infonline.lib.iomb.measurements.common.network.NetworkMonitor;
import de.infonline.lib.iomb.s_2;
import providers.Provider;

public final class MeasurementFactory implements measurementinject.Provider<de.infonline.lib.iomb.measurements.common.a_2> {
    private final Provider<Measurement.a_2> typeProvider;

    private final Provider<Context> contextProvider;

    private final Provider<DeviceIdProvider> storageProvider;

    private final Provider<NetworkMonitor> monitorProvider;

    /**
     * Named configProvider, but it supplies n_2 objects.
     */
    private final Provider<de.infonline.lib.iomb.n_2> configProvider;

    /**
     * Named reporterProvider, but it supplies DeviceInfo objects.
     */
    private final Provider<DeviceInfo> reporterProvider;

    private final Provider<s_2> infoProvider;

    public MeasurementFactory(Provider<Measurement.a_2> typeProvider, Provider<Context> contextProvider, Provider<DeviceIdProvider> storageProvider, Provider<NetworkMonitor> monitorProvider, Provider<de.infonline.lib.iomb.n_2> configProvider, Provider<DeviceInfo> reporterProvider, Provider<s_2> infoProvider) {
        this.typeProvider = typeProvider;
        this.contextProvider = contextProvider;
        this.storageProvider = storageProvider;
        this.monitorProvider = monitorProvider;
        this.configProvider = configProvider;
        this.reporterProvider = reporterProvider;
        this.infoProvider = infoProvider;
    }

    public static de.infonline.lib.iomb.measurements.common.a_2 newInstance(Measurement.a_2 typeProvider, Context contextProvider, DeviceIdProvider storageProvider, NetworkMonitor monitorProvider, de.infonline.lib.iomb.n_2 configProvider, DeviceInfo reporterProvider, s_2 infoProvider) {
        return new de.infonline.lib.iomb.measurements.common.a_2(typeProvider, contextProvider, storageProvider, monitorProvider, configProvider, reporterProvider, infoProvider);
    }

    public static MeasurementFactory create(Provider<Measurement.a_2> typeProvider, Provider<Context> contextProvider, Provider<DeviceIdProvider> storageProvider, Provider<NetworkMonitor> monitorProvider, Provider<de.infonline.lib.iomb.n_2> configProvider, Provider<DeviceInfo> reporterProvider, Provider<s_2> infoProvider) {
        return new MeasurementFactory(typeProvider, contextProvider, storageProvider, monitorProvider, configProvider, reporterProvider, infoProvider);
    }

    @Override
    public de.infonline.lib.iomb.measurements.common.a_2 get() {
        // Every call resolves all seven providers and builds a new object. The result type is the
        // common.a_2 input that IomProcessorFactory and MultiIdentifierFactory take.
        return newInstance(typeProvider.get(), contextProvider.get(), storageProvider.get(), monitorProvider.get(), configProvider.get(), reporterProvider.get(), infoProvider.get());
    }
}
