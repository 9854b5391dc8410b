/*
 * User properties that each copy their single value onto one matching field of an
 * MpsStatisticEvent. Any other event type is left unchanged, and only a debug message is logged.
 */
package app.userproperty

import app.statistics3.StatisticsTracker
import at.apa.quadano.data.model.statisticevent.MpsStatisticEvent
import at.apa.quadano.data.model.statisticevent.StatisticEvent

sealed class MpsUserProperty : UserProperty() {
    data class Region(val region: String) : MpsUserProperty()
    data class LoggedIn(val loggedIn: Boolean) : MpsUserProperty()
    data class FreeDaysActive(val freeDaysActive: Boolean) : MpsUserProperty()

    override fun apply(event: StatisticEvent) {
        if (event is MpsStatisticEvent) {
            // Each subclass sets exactly one field. For example, LoggedIn(true) sets upLoggedIn to
            // true and leaves upRegion and upFreedaysActive untouched.
            when (this) {
                is Region -> event.upRegion = region
                is LoggedIn -> event.upLoggedIn = loggedIn
                is FreeDaysActive -> event.upFreedaysActive = freeDaysActive
            }
        } else {
            StatisticsTracker.instance.logDebug("MpsUserProperty", "Cannot apply user property to passed event because it is not of type MpsStatisticEvent")
        }
    }

    companion object
}
