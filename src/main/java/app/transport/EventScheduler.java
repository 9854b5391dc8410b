package app.transport;

import callback.ProgressStateHolder;
import runtime.Event;
import runtime.TransportContext;
import runtime.TransportRuntime;
import backends.Backend;
import backends.BackendRegistry;
import storage.EventStore;
import persistence.EventDao;
import scheduling.Scheduler;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * Hands each sent event to the executor. There it is transformed by its registered backend, and
 * persistence is queued on the scheduler.
 */
public class EventScheduler implements AuthViewRequest {
    private final Executor executor;
    private final BackendRegistry backends;
    private final EventStore store;
    private final EventDao eventDao;
    private final Scheduler scheduler;


    public EventScheduler(Executor pool, BackendRegistry backendRegistry, EventStore storage, EventDao dao, Scheduler schedulers) {
        this.executor = pool;
        this.backends = backendRegistry;
        this.store = storage;
        this.eventDao = dao;
        this.scheduler = schedulers;
    }


    /**
     * Persists the event first, then records the attempt for the same context.
     */
    private Object persistEvent(TransportContext transportContext, Event event) {
        eventDao.persist(transportContext, event);
        store.recordAttempt(transportContext, 1);
        return null;
    }

    /**
     * Runs on the executor thread. Every path reports to stateHolder: an error for an unknown
     * backend or any thrown exception, and null once the persist task is queued.
     */
    private void scheduleEvent(TransportContext transportContext, ProgressStateHolder stateHolder, Event event) {
        try {
            Backend backend = backends.get(transportContext.getBackendName());
            if (backend == null) {
                String err = String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
                logger.warning(err);
                stateHolder.onResult(new IllegalArgumentException(err));
                return;
            }

            // The transform runs before scheduling, so a failing transform is caught below and
            // reported. Only the transformed event is persisted.
            Event transformed = backend.transform(event);
            scheduler.schedule(() -> persistEvent(transportContext, transformed));
            // This reports success for queuing, not for persistence, and fires as soon as schedule
            // returns.
            stateHolder.onResult(null);
        } catch (Exception e) {
            logger.warning("Error scheduling event " + e.getMessage());
            stateHolder.onResult(e);
        }
    }


    /**
     * Returns at once. The backend lookup, the transform and the stateHolder callback all happen
     * on the executor.
     */
    @Override
    public void send(TransportContext transportContext, Event event, ProgressStateHolder stateHolder) {
        executor.execute(() -> scheduleEvent(transportContext, stateHolder, event));
    }


    private static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());

}
