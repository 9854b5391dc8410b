package app.itemlist

import app.items.Identifiable
import app.items.IdentifierAssignerContract

/**
 * Assign temporary ids to an items list in need.
 */
public abstract class IdentifierAssigner: IdentifierAssignerContract {
    /**
     * Creates temporary ids for all identifiable items from the identifiables list that have not been asigned their proper ids.
     *
     * @see app.items.Identifiable
     * @param   identifiables   the list containing the items needing temporary ids
     * @return  the given list
     */
    public override fun assignIds(identifiables: List<Identifiable>): List<Identifiable> {
        // Items are updated in place, and the same list instance is returned, not a copy.
        for (index in identifiables.indices) {
            assignId(
                identifiable = identifiables[index],
            )
        }

        return identifiables
    }

    /**
     * Creates a temporary id for the identifiable item if it has not been asigned its proper id.
     *
     * @see app.items.Identifiable
     * @param   identifiable    a single identifiable item possibly needing a temporary id
     * return   the given item
     */
    public open fun assignId(identifiable: Identifiable): Identifiable {
        // Only -1 marks an item without its proper id. Any other value, including an earlier
        // temporary id, is left unchanged, so ids are never reassigned.
        if (identifiable.identifier == -1L) {
            identifiable.identifier = nextTemporaryId(
                identifiable = identifiable,
            )
        }

        return identifiable
    }
}
