package app.itemlist

import com.mikepenz.fastadapter.IIdDistributor
import com.mikepenz.fastadapter.IIdentifyable

/**
 * Assign temporary ids to an items list in need.
 */
public abstract class IdentifierAssigner: IIdDistributor<IIdentifyable> {
    /**
     * Creates temporary ids for all identifiable items from the identifiables list that have not been asigned their proper ids.
     *
     * @see com.mikepenz.fastadapter.IIdentifyable
     * @param   identifiables   the list containing the items needing temporary ids
     * @return  the given list
     */
    public override fun checkIds(identifiables: List<IIdentifyable>): List<IIdentifyable> {
        // Items are updated in place, and the same list instance is returned, not a copy.
        for (index in identifiables.indices) {
            checkId(
                identifiable = identifiables[index],
            )
        }

        return identifiables
    }

    /**
     * The same for items given one by one.
     */
    public override fun checkIds(vararg identifiables: IIdentifyable): Array<out IIdentifyable> {
        for (identifiable in identifiables) {
            checkId(identifiable)
        }

        return identifiables
    }

    /**
     * Creates a temporary id for the identifiable item if it has not been asigned its proper id.
     *
     * @see com.mikepenz.fastadapter.IIdentifyable
     * @param   identifiable    a single identifiable item possibly needing a temporary id
     * return   the given item
     */
    public override fun checkId(identifiable: IIdentifyable): IIdentifyable {
        // Only -1 marks an item without its proper id. Any other value, including an earlier
        // temporary id, is left unchanged, so ids are never reassigned.
        if (identifiable.identifier == -1L) {
            identifiable.identifier = nextId(
                identifiable = identifiable,
            )
        }

        return identifiable
    }
}
