/*
 * A FastAdapter ModelAdapter for items that are their own models, converting each element through
 * ItemDefaults.identityFunction.
 */
package app.items

import app.itemlist.ItemDefaults
import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.adapters.ModelAdapter

open class DefaultItemAdapter<Item : GenericItem> :
    ModelAdapter<Item, Item>(ItemDefaults.identityFunction as (element: Item) -> Item?) {

    companion object
}
