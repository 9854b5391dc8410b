/*
 * Supplies DeviceInfo objects. instance() returns one shared factory that the holder class creates
 * on first use, while get() and newInstance() build a new DeviceInfo on every call.
 */
package app.quavato;

import dagger.internal.Factory;

public final class CollectorFactory implements Factory<DeviceInfo> {
    public static CollectorFactory instance() {
        return Holder.INSTANCE;
    }
    public static DeviceInfo newInstance() {
        return new DeviceInfo();
    }

    @Override
    public DeviceInfo get() {
        return newInstance();
    }

    private static abstract class Holder {
        private static final CollectorFactory INSTANCE = new CollectorFactory();
    }
}
