/*
 * Accepts events for delivery by handing each one to an executor. On the executor's thread it
 * looks up the backend named by the transport context, lets that backend decorate the event, and
 * stores the result. Storage and work scheduling run together inside the SynchronizationGuard's
 * critical section. The outcome is reported only through the TransportScheduleCallback: null on
 * success, an IllegalArgumentException for an unregistered backend, or the caught exception.
 */
package app.transport;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.Scheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class EventScheduler implements Scheduler {
    private final Executor executor;
    private final BackendRegistry backends;
    /**
     * Despite its name, this holds the WorkScheduler, which is asked to schedule delivery after
     * each persist.
     */
    private final WorkScheduler store;
    private final EventStore eventDao;
    /**
     * Despite its name, this holds the SynchronizationGuard whose critical section wraps both the
     * persist and the scheduling step.
     */
    private final SynchronizationGuard scheduler;


    public EventScheduler(Executor pool, BackendRegistry backendRegistry, WorkScheduler storage, EventStore dao, SynchronizationGuard schedulers) {
        this.executor = pool;
        this.backends = backendRegistry;
        this.store = storage;
        this.eventDao = dao;
        this.scheduler = schedulers;
    }


    /**
     * Returns null only because runCriticalSection expects a section that returns a value. The
     * event is persisted before the work is scheduled, with 1 passed as the attempt argument.
     */
    private Object persistEvent(TransportContext transportContext, EventInternal event) {
        eventDao.persist(transportContext, event);
        store.schedule(transportContext, 1);
        return null;
    }

    private void scheduleEvent(TransportContext transportContext, TransportScheduleCallback stateHolder, EventInternal event) {
        try {
            TransportBackend backend = backends.get(transportContext.getBackendName());
            if (backend == null) {
                String err = String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
                logger.warning(err);
                stateHolder.onSchedule(new IllegalArgumentException(err));
                return;
            }

            // Decoration runs outside the critical section, so only the store write and the
            // scheduling hold the guard.
            EventInternal transformed = backend.decorate(event);
            scheduler.runCriticalSection(() -> persistEvent(transportContext, transformed));
            stateHolder.onSchedule(null);
        } catch (Exception e) {
            logger.warning("Error scheduling event " + e.getMessage());
            stateHolder.onSchedule(e);
        }
    }


    @Override
    public void schedule(TransportContext transportContext, EventInternal event, TransportScheduleCallback stateHolder) {
        // Returns at once; callers learn the result only through the callback, which runs on the
        // executor's thread.
        executor.execute(() -> scheduleEvent(transportContext, stateHolder, event));
    }


    private static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());

}
