package app.quavato

import de.infonline.lib.iomb.measurements.common.processor.StandardProcessedEvent
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Basisimplementierung eines [BufferController]
 *
 * Dieser Controller speichert mit [append] eingehende Events in einem Thread sicherem [ConcurrentLinkedQueue].
 * Über [drain] werden alle in der Queue gehaltenen Elemente entnommen, eingehende Events können über [config]
 * observiert werden.
 *
 * [flush] entfernt dispatchte Elemente endgültig.
 */
class EventQueue : BufferController {
    /**
     * New subscribers immediately receive an empty list until the first append.
     */
    private val stateSubject = BehaviorSubject.createDefault(
        emptyList<StandardProcessedEvent>()
    )

    override val config: Observable<List<StandardProcessedEvent>>
        get() = stateSubject

    private var eventQueue = ConcurrentLinkedQueue<StandardProcessedEvent>()

    /**
     * Fügt eine Liste von Events dem Buffer hinzu
     */
    override fun append(events: List<StandardProcessedEvent>): Completable = Completable.fromCallable {
        eventQueue.addAll(events)
        // Emits only the batch just appended, not the whole queue; an empty batch is emitted too.
        stateSubject.onNext(events)

        true
    }

    /**
     * Nimmt alle in der Queue gespeicherten Events ab.
     * [size] und [overflow] werden hierbei nicht berücksichtigt.
     */
    override fun drain(size: Int, overflow: Int): Single<List<StandardProcessedEvent>> {
        val eventList = ArrayList<StandardProcessedEvent>()
        // Empties the queue completely; events appended while this loop runs may land in this
        // batch.
        while (eventQueue.peek() != null) {
            eventList.add(eventQueue.poll()!!)
        }

        return Single.just(eventList)
    }

    /**
     * Entfernt die Elemente von denen eine erfolgreiche Verarbeitung bestätigt wurde endgültig aus dem Buffer.
     *
     * Das [State] Objekt enthält keine Elemente mehr in [State.inDispatch]
     */
    override fun flush(events: List<StandardProcessedEvent>): Single<State> = events.forEach(
        eventQueue::remove
    ).let {
        // Always reports an empty state, whatever remains in the queue.
        Single.just(State())
    }

    /**
     * Nothing to release; the queue keeps its contents.
     */
    override fun release(): Completable = Completable.complete()

    /**
     * Konkrete Implementierung des [BufferController] States.
     * Stellt dar, von wie vielen Inhalten der Buffer aktuell belegt ist ([inQueue]),
     * sowie ob ein Request mit selbigen angefragt wurde ([inDispatch]).
     */
    data class State(
        val inQueue: List<StandardProcessedEvent> = emptyList(),
        val inDispatch: List<StandardProcessedEvent> = emptyList(),
    ) : BufferController.Callback
}
