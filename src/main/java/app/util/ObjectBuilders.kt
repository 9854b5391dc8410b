/*
 * Builds an ObjectValue by running the block on a fresh builder.
 */
package app.util

import app.values.ObjectValue
import app.values.ObjectValueBuilder

fun build(block: ObjectValueBuilder.() -> Unit): ObjectValue {
    return ObjectValueBuilder().apply(block).build()
}
