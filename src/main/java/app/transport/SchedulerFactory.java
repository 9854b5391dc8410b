/*
 * Builds EventScheduler objects from an Executor, a BackendRegistry, a WorkScheduler, an
 * EventStore and a SynchronizationGuard. create and the constructor store the five providers. get
 * resolves them in that order, and newInstance hands them by position to the EventScheduler
 * constructor, which expects exactly this sequence. Each call constructs a new scheduler, so any
 * state shared between schedulers comes only from what the providers return.
 */
package app.transport;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import javax.inject.Provider;

import java.util.concurrent.Executor;

public final class SchedulerFactory implements Factory<EventScheduler> {
    private final Provider<Executor> executorProvider;
    private final Provider<BackendRegistry> backendsProvider;
    /**
     * Supplies the WorkScheduler, not a store.
     */
    private final Provider<WorkScheduler> storeProvider;
    private final Provider<EventStore> eventDaoProvider;
    private final Provider<SynchronizationGuard> schedulerProvider;


    public SchedulerFactory(Provider<Executor> executorProvider, Provider<BackendRegistry> backendsProvider, Provider<WorkScheduler> storeProvider, Provider<EventStore> eventDaoProvider, Provider<SynchronizationGuard> schedulerProvider) {
        this.executorProvider = executorProvider;
        this.backendsProvider = backendsProvider;
        this.storeProvider = storeProvider;
        this.eventDaoProvider = eventDaoProvider;
        this.schedulerProvider = schedulerProvider;
    }


    public static SchedulerFactory create(Provider<Executor> executorProvider, Provider<BackendRegistry> backendsProvider, Provider<WorkScheduler> storeProvider, Provider<EventStore> eventDaoProvider, Provider<SynchronizationGuard> schedulerProvider) {
        return new SchedulerFactory(executorProvider, backendsProvider, storeProvider, eventDaoProvider, schedulerProvider);
    }

    /**
     * The parameter called eventStore is the WorkScheduler, and the one called eventDao is the
     * EventStore. Because the two types differ, swapping them would fail to compile, but the names
     * do not describe their roles.
     */
    public static EventScheduler newInstance(Executor executor, BackendRegistry backendRegistry, WorkScheduler eventStore, EventStore eventDao, SynchronizationGuard scheduler) {
        return new EventScheduler(executor, backendRegistry, eventStore, eventDao, scheduler);
    }


    @Override
    public EventScheduler get() {
        return newInstance(executorProvider.get(), backendsProvider.get(), storeProvider.get(), eventDaoProvider.get(), schedulerProvider.get());
    }

}
