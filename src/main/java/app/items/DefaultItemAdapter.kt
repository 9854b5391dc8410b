package app.items

import app.adapter.AdapterItem
import app.itemlist.ItemDefaults

/**
 * The unchecked cast lets the shared identity function serve any item type, so items map to
 * themselves.
 */
open class DefaultItemAdapter<Item : AdapterItem> :
    ItemAdapter<Item>(ItemDefaults.identityFunction as (element: Item) -> Item?) {

    companion object
}
