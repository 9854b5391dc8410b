/*
 * An android.widget.Filter over an ItemAdapter that narrows its items with a caller-supplied
 * predicate. performFiltering snapshots the adapter's items the first time a non-empty constraint
 * arrives, filters that snapshot, and drops it again when the constraint becomes empty.
 * publishResults then swaps the result list into the adapter.
 */
package app.items

import android.widget.Filter
import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.adapters.ItemAdapter

open class ItemFilter<Item : GenericItem>(private val itemAdapter: ItemAdapter<Item>) : Filter() {

    var constraint: CharSequence? = null
        private set

    var filterListener: ((Item, CharSequence) -> Boolean)? = null

    /**
     * Snapshot of the unfiltered items, held from the first non-empty constraint until an empty or
     * null one restores them, so repeated filters never work on an already narrowed list.
     */
    private var originalItems: MutableList<Item>? = null

    /**
     * Runs the filtering step with a null constraint, which clears the stored constraint and the
     * cached snapshot; the result is returned to no one, so publishResults does not run from here.
     */
    fun resetFilter() {
        performFiltering(null)
    }

    override fun performFiltering(constraint: CharSequence?): FilterResults? {
        val results = FilterResults()
        // With no snapshot and no constraint there is nothing to restore, so the empty results
        // (values null) make publishResults leave the adapter untouched.
        if (originalItems == null && (constraint == null || constraint.isEmpty())) {
            return results
        }

        // let every extension of the parent adapter take part in the filtering
        itemAdapter.fastAdapter?.extensions
            ?.forEach { extension ->
                extension.performFiltering(constraint)
            }

        this.constraint = constraint

        // Items [a, b, c] with constraint "x" are copied here once; a later "xy" filters that same
        // copy rather than the list shown after "x".
        val items = originalItems
            ?: ArrayList(itemAdapter.adapterItems)
                .also { originalItems = it }

        var filteredItems: List<Item>

        // The empty constraint restores the full snapshot, e.g. [a, b, c] again after a filter had
        // left [b], and drops the cache so the next filter takes a fresh copy.
        if (constraint == null || constraint.isEmpty()) {
            filteredItems = items
            results.values = items
            results.count = filteredItems.size

            // Invalidate the cache
            originalItems = null

        } else {
            // With a listener, only items it accepts for the constraint are kept, in the original
            // order; without one, the adapter's current items are returned unchanged.
            filteredItems = filterListener?.let { listener ->

                mutableListOf<Item>().also { list ->

                    items.forEach {
                        if (listener.invoke(it, constraint)) {
                            list.add(it)
                        }
                    }
                }
            } ?: itemAdapter.adapterItems

            results.values = filteredItems
            results.count = filteredItems.size
        }

        return results
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults) {
        // Only non-null values reach the adapter, so the early return for an empty start publishes
        // nothing.
        if (results.values != null) {
            itemAdapter.setInternal(
                results.values as List<Item>,
                false,
                null
            )
        }
    }
}
