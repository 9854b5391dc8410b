/*
 * The sealed base for user properties, each written onto a statistic event through apply.
 */
package app.userproperty

import at.apa.quadano.data.model.statisticevent.StatisticEvent

sealed class UserProperty {
    abstract fun apply(event: StatisticEvent)
}
