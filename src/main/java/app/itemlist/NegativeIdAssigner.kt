package app.itemlist

import app.items.Identifiable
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
     * @see app.items.IdentifierAssignerContract.nextTemporaryId
     */
    override fun nextTemporaryId(
        identifiable: Identifiable,
    ): Long = counter.decrementAndGet()
}
