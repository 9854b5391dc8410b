/*
 * Supplies EventQueue objects. instance() returns one factory held by a holder class that is
 * initialised on first use, and get() builds a new EventQueue on each call.
 */
package app.quavato;

public final class PipelineFactory implements measurementinject.Provider<EventQueue> {
    public static PipelineFactory instance() {
        return Holder.INSTANCE;
    }
    public static EventQueue newInstance() {
        return new EventQueue();
    }

    @Override
    public EventQueue get() {
        return newInstance();
    }

    private static abstract class Holder {
        private static final PipelineFactory INSTANCE = new PipelineFactory();
    }
}
