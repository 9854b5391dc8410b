package app.transport;

import backends.BackendRegistry;
import transportinject.Factory;
import storage.EventStore;
import persistence.EventDao;
import scheduling.Scheduler;
import providers.Provider;

import java.util.concurrent.Executor;

/**
 * Builds a new EventScheduler on every get(). Any sharing of instances depends on the supplied
 * providers.
 */
public final class SchedulerFactory implements Factory<EventScheduler> {
    private final Provider<Executor> executorProvider;
    private final Provider<BackendRegistry> backendsProvider;
    private final Provider<EventStore> storeProvider;
    private final Provider<EventDao> eventDaoProvider;
    private final Provider<Scheduler> schedulerProvider;


    public SchedulerFactory(Provider<Executor> executorProvider, Provider<BackendRegistry> backendsProvider, Provider<EventStore> storeProvider, Provider<EventDao> eventDaoProvider, Provider<Scheduler> schedulerProvider) {
        this.executorProvider = executorProvider;
        this.backendsProvider = backendsProvider;
        this.storeProvider = storeProvider;
        this.eventDaoProvider = eventDaoProvider;
        this.schedulerProvider = schedulerProvider;
    }


    /**
     * Static alternative to the constructor, with the same argument order.
     */
    public static SchedulerFactory create(Provider<Executor> executorProvider, Provider<BackendRegistry> backendsProvider, Provider<EventStore> storeProvider, Provider<EventDao> eventDaoProvider, Provider<Scheduler> schedulerProvider) {
        return new SchedulerFactory(executorProvider, backendsProvider, storeProvider, eventDaoProvider, schedulerProvider);
    }

    /**
     * Builds from values that are already resolved. The argument order must match the
     * EventScheduler constructor.
     */
    public static EventScheduler newInstance(Executor executor, BackendRegistry backendRegistry, EventStore eventStore, EventDao eventDao, Scheduler scheduler) {
        return new EventScheduler(executor, backendRegistry, eventStore, eventDao, scheduler);
    }


    /**
     * Each call resolves all five providers again, left to right.
     */
    @Override
    public EventScheduler get() {
        return newInstance(executorProvider.get(), backendsProvider.get(), storeProvider.get(), eventDaoProvider.get(), schedulerProvider.get());
    }

}
