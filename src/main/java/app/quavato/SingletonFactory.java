/*
 * Supplies TimeProvider objects. instance() returns one factory created on first use by the holder
 * class, whereas get() and newInstance() build a new TimeProvider on each call.
 */
package app.quavato;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory<TimeProvider> {
    public static SingletonFactory instance() {
        return Holder.INSTANCE;
    }
    public static TimeProvider newInstance() {
        return new TimeProvider();
    }

    @Override
    public TimeProvider get() {
        return newInstance();
    }

    private static abstract class Holder {
        private static final SingletonFactory INSTANCE = new SingletonFactory();
    }
}
