package app.itemlist

import android.util.SparseArray
import app.items.ProgressStateHolder
import app.items.TypeInstanceRegistry

/**
 * Remember instances of model item types.
 */
public class TypeInstanceCache: TypeInstanceRegistry {
    /**
     * Holds at most one instance per type key.
     */
    private val typeInstances: SparseArray<ProgressStateHolder> = SparseArray()

    /**
     * Keeps the first instance registered for a type.
     */
    public override fun registerType(
        type: Int,
        item: ProgressStateHolder,
    ): Boolean {
        val index = typeInstances.indexOfKey(
            type,
        )
        
        // A negative index means the type is absent. A repeated type keeps the first instance and
        // returns false.
        return if (index < 0) {
            typeInstances.put(
                type,
                item,
            )
            
            true
        } else false
    }
    
    /**
     * @see app.items.TypeInstanceRegistry.hasType
     */
    public override fun hasType(
        type: Int,
    ): Boolean = typeInstances.indexOfKey(
        type,
    ) >= 0

    /**
     * @see app.items.TypeInstanceRegistry.get
     */
    public override operator fun get(
        type: Int,
    ): ProgressStateHolder = typeInstances[
        type,
    ]
}
