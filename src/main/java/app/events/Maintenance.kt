/*
 * Holds the latest maintenance state in a state flow. It stays null until the first update,
 * meaning no state is known yet.
 */
package app.events

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import logging.Logger2

object Maintenance {
    private val mutableState = MutableStateFlow<MaintenanceState?>(null)
    val state = mutableState.asStateFlow()

    fun updateState(newState: MaintenanceState) {
        Logger2.logWarn("Maintenance -> MaintenanceState -> update state, new state: $newState")
        // A state flow drops a value equal to the current one.
        mutableState.value = newState
    }

    data class MaintenanceState(
            val isMaintenanceActive: Boolean,
            val url: String,
            val isRefreshLayoutsAfterBecomingActive: Boolean
    )
}
