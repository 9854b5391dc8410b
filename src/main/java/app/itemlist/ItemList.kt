/*
 * Holds a mutable list of AddOnDataSource items and reports each change to the observer inherited
 * from IdentifiableListBase, if one is set. The constructor's list is kept as the backing store,
 * and getItems returns that same live list. clearAll, setItems and addItems first change the list
 * and then notify the observer. setItems passes its notification through an AuthResultCallback.
 */
package app.itemlist

import app.items.AddOnDataSource
import app.items.AuthResultCallback

/**
 * List of items and associated methods to manipulate them.
 */
public open class ItemList(
    _items: MutableList<AddOnDataSource> = ArrayList(),
) : IdentifiableListBase() {
    private var items: MutableList<AddOnDataSource> = _items

    /**
     * @see kotlin.collections.MutableList.size
     */
    override fun size(): Int = items.size

    /**
     * @see IdentifiableListBase.clearAll
     */
    public override fun clearAll(position: Int) {
        val previousSize = items.size
        items.clear()

        // The removed count is the size before clearing, starting at the caller's position. If the
        // list was already empty, itemCount is 0.
        observer?.onItemsRemoved(
            positionStart = position,
            itemCount = previousSize,
        )
    }

    /**
     * @see IdentifiableListBase.setItems
     */
    override fun setItems(
        items: List<AddOnDataSource>,
        selectedIndex: Int,
        authResultCallback: AuthResultCallback?,
    ) {
        // Both sizes are read before the list changes. For example, with 3 current items and 5
        // incoming, notifyChanges receives previousSize 3 and newSize 5. When the list is passed
        // back to itself, both sizes are equal.
        val newSize = items.size
        val previousSize = this.items.size

        /*
         * Passing this list's own items back in, e.g. setItems(getItems()), must not clear them.
         *
         * Any other list replaces the current items.
         */
        if (items !== this.items) {
            if (this.items.isNotEmpty()) {
                this.items.clear()
            }

            this.items.addAll(
                elements = items,
            )
        }

        // Nothing is notified without an observer. A null callback falls back to
        // AuthResultCallback.DEFAULT, which then decides how the size change and selected index
        // are reported.
        observer?.let {
            (authResultCallback ?: AuthResultCallback.DEFAULT)
                .notifyChanges(
                    to = it,
                    previousSize = previousSize,
                    newSize = newSize,
                    index = selectedIndex,
                )
        }

    }

    /**
     * @see IdentifiableListBase.addItems
     */
    public override fun addItems(
        items: List<AddOnDataSource>,
        index: Int,
    ) {
        val previousSize = this.items.size

        this.items.addAll(
            elements = items,
        )

        // The insertion point is reported as the old size plus the caller's index. With 4 existing
        // items and index 0, two new items are reported at position 4 with itemCount 2.
        observer?.onItemsInserted(
            positionStart = previousSize + index,
            itemCount = items.size,
        )
    }

    /**
     * @see IdentifiableListBase.getItems
     */
    public override fun getItems(): List<AddOnDataSource> = items

    /**
     * @see IdentifiableListBase.get
     */
    public override operator fun get(
        index: Int,
    ): AddOnDataSource = items[index]
}
