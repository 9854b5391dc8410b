package app.itemlist

import app.items.AddOnDataSource

/**
 * Default components for a type of item.
 */
public interface ItemDefaults {
    companion object {
        /**
         * Default operation, returning the item unchanged.
         */
        @JvmField
        public val identityFunction: (AddOnDataSource) -> AddOnDataSource = { it }
    }
}
