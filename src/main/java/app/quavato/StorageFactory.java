/*
 * Creates a DeviceIdProvider for the Android Context that its provider returns. Unlike the other
 * factories in this package, it takes a javax.inject.Provider. Each get builds a new
 * DeviceIdProvider.
 */
package app.quavato;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class StorageFactory implements Factory<DeviceIdProvider> {
    private final Provider<Context> contextProvider;

    public StorageFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static DeviceIdProvider newInstance(Context contextProvider) {
        return new DeviceIdProvider(contextProvider);
    }

    public static StorageFactory create(Provider<Context> contextProvider) {
        return new StorageFactory(contextProvider);
    }

    @Override
    public DeviceIdProvider get() {
        return newInstance(contextProvider.get());
    }
}
