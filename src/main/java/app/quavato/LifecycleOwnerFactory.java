/*
 * Supplies the LifecycleOwner that AppModule.getProcessLifecycleOwner returns, passed through
 * Preconditions.checkNotNull. The module is stored directly, so every get asks the same AppModule;
 * LifecycleTrackerFactory takes a provider of this type.
 */
package app.quavato;

import androidx.lifecycle.LifecycleOwner;

import measurementinject.Preconditions;

public final class LifecycleOwnerFactory implements measurementinject.Provider<LifecycleOwner> {
    private final AppModule moduleProvider;

    public LifecycleOwnerFactory(AppModule moduleProvider) {
        this.moduleProvider = moduleProvider;
    }

    public static LifecycleOwnerFactory create(AppModule moduleProvider) {
        return new LifecycleOwnerFactory(moduleProvider);
    }

    public static LifecycleOwner provideLifecycleOwner(AppModule appModule) {
        return Preconditions.checkNotNull(appModule.getProcessLifecycleOwner());
    }

    @Override
    public LifecycleOwner get() {
        return provideLifecycleOwner(moduleProvider);
    }
}
