/*
 * Supplies an EventBus from AppModule.createCoreScheduler. Unlike EventBusFactory it needs no
 * measurement, so get calls straight into the single stored module. The result passes through
 * Preconditions.checkNotNull.
 */
package app.quavato;

import measurementinject.Preconditions;
import streams.EventBus;

public final class EventBusModuleFactory implements measurementinject.Provider<EventBus> {
    private final AppModule moduleProvider;

    public EventBusModuleFactory(AppModule moduleProvider) {
        this.moduleProvider = moduleProvider;
    }

    public static EventBusModuleFactory create(AppModule moduleProvider) {
        return new EventBusModuleFactory(moduleProvider);
    }

    public static EventBus provideEventBus(AppModule appModule) {
        return Preconditions.checkNotNull(appModule.createCoreScheduler());
    }

    @Override
    public EventBus get() {
        return provideEventBus(moduleProvider);
    }
}
