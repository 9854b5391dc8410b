package app.itemlist

import com.mikepenz.fastadapter.GenericItem

/**
 * Default components for a type of item.
 */
public interface ItemDefaults {
    companion object {
        /**
         * Default operation, returning the item unchanged.
         */
        @JvmField
        public val identityFunction: (GenericItem) -> GenericItem = { it }
    }
}
