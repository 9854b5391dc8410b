package app.itemlist

import com.mikepenz.fastadapter.IIdentifyable
import java.util.concurrent.atomic.AtomicLong

/**
 * Assign negative ids to the temporary ids needed.
 */
public class NegativeIdAssigner : IdentifierAssigner() {
    /**
     * Decremented before each use, so the first id is -3, then -4, and ids stay below the -1
     * marker. AtomicLong gives concurrent callers distinct ids.
     */
    private val counter: AtomicLong = AtomicLong(
        -2
    )

    /**
     * @param   identifiable    the identifiable item that would receive this id
     * @see com.mikepenz.fastadapter.IIdDistributor.nextId
     */
    override fun nextId(
        identifiable: IIdentifyable,
    ): Long = counter.decrementAndGet()
}
