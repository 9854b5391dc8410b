/*
 * Maps each integer view type to one GenericItemVHFactory in a SparseArray. Once a type is
 * registered, later registrations for it are refused until clear empties the cache.
 */
package app.itemlist

import android.util.SparseArray
import com.mikepenz.fastadapter.GenericItemVHFactory
import com.mikepenz.fastadapter.IItemVHFactoryCache

/**
 * Remember instances of model item types.
 */
public class TypeInstanceCache: IItemVHFactoryCache<GenericItemVHFactory> {
    private val typeInstances: SparseArray<GenericItemVHFactory> = SparseArray()

    /**
     * Keeps the first instance registered for a type.
     */
    public override fun register(
        type: Int,
        item: GenericItemVHFactory,
    ): Boolean {
        // indexOfKey returns a negative value when the type has no entry.
        val index = typeInstances.indexOfKey(
            type,
        )
        
        return if (index < 0) {
            typeInstances.put(
                type,
                item,
            )
            
            // True tells the caller that this factory was stored. False means an earlier factory
            // for the type stays in place.
            true
        } else false
    }
    
    /**
     * @see com.mikepenz.fastadapter.IItemVHFactoryCache.contains
     */
    public override fun contains(
        type: Int,
    ): Boolean = typeInstances.indexOfKey(
        type,
    ) >= 0

    /**
     * @see com.mikepenz.fastadapter.IItemVHFactoryCache.get
     */
    public override operator fun get(
        type: Int,
    ): GenericItemVHFactory = typeInstances[
        type,
    ]

    /**
     * Forgets every registered instance.
     */
    public override fun clear(): Unit = typeInstances.clear()
}
