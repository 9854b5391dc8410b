/*
 * Decides whether the backend is in maintenance and blocks backend calls while it is.
 * checkMaintenance runs at most once per 30 s, tracked by a stored timestamp, and queries the
 * status URL from the application settings. When an enabled maintenance site with a URL is
 * reported, it saves that URL to preferences, publishes the state through Maintenance.updateState,
 * starts a background poll and throws, so callers skip their remaining requests. Between checks, a
 * non-empty saved URL keeps each call throwing. The poll re-fetches every 30 s, and its collector
 * cancels the job, clears the URL and publishes the inactive state once the site is no longer
 * reported.
 */
package app.db

import app.events.Maintenance
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import at.apa.pdfwlclient.data.model.api.MesStatusRequest
import at.apa.pdfwlclient.data.model.api.MesStatusResponse
import at.apa.pdfwlclient.data.remote.MaintenanceApiService
import at.apa.pdfwlclient.data.remote.RetrofitException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import logging.Logger
import app.support.logAssert
import app.support.logDebug
import app.support.logInfo
import app.support.logWtf

class MaintenanceManager(
    private val preferencesHelper: AppPreferences,
    private val maintenanceApiService: MaintenanceApiService,
    private val databaseHelper: RoomLocalRepository,
    private val assetsHelper: AssetsHelper
) {

    /**
     * Handle of the running poll; null before the first start and after a cancel that found it
     * active.
     */
    private var maintenanceJob: Job? = null

    /**
     * Used both as the minimum gap between checkMaintenance requests and as the delay between
     * polls.
     */
    private val checkIntervalMillis: Long = 30000

    private suspend fun fetchMesStatus(): MesStatusResponse? {
        val deviceInfo = assetsHelper.deviceInfo
        val mesStatusResponseRequest = MesStatusRequest(deviceInfo)
        // Null settings and a null URL both become an empty string, which ends the check with a
        // null result.
        val emergencyUrl = databaseHelper.getApplicationSettings()?.emergencyStatusUrl ?: ""

        if (emergencyUrl.isEmpty()) {
            Logger.logAssert("MaintenanceManager -> emergencyStatusUrl is empty cancel check")
            return null
        }

        return try {
            maintenanceApiService.getMesStatus(mesStatusResponseRequest, emergencyUrl)
        } catch (e: Exception) {
            Logger.logWtf(e, "Maintenance -> Error while checking statusurl")
            MesStatusResponse()
        }
    }

    private fun saveMesSiteUrl(url: String) {
        preferencesHelper.setMaintenanceEmergencyUrl(url)
        Maintenance.updateState(Maintenance.MaintenanceState(true, url, false))
    }

    private fun cancelIntervalCheck() {
        // wasActive goes into the published state, recording whether a running poll was actually
        // stopped.
        val wasActive = maintenanceJob?.isActive == true
        if (wasActive) {
            // When called from the collector this cancels the poll's own job, so the pending delay
            // throws and the loop ends.
            maintenanceJob?.cancel()
            maintenanceJob = null
        }
        preferencesHelper.setMaintenanceEmergencyUrl("")
        Maintenance.updateState(Maintenance.MaintenanceState(false, "", wasActive))
    }

    private fun startIntervalCheck() {
        Logger.logInfo("Maintenance -> start maintenance check")
        // The new scope is not stored; the poll is stopped only through the Job kept in
        // maintenanceJob.
        maintenanceJob = CoroutineScope(Dispatchers.Default).launch {
            flow {
                while (true) {
                    emit(fetchMesStatus())
                    delay(checkIntervalMillis) // 30 s delay
                }
            }.collect(IntervalCheckCollector(this@MaintenanceManager))
        }
    }

    suspend fun checkMaintenance() {
        // Example: a last check at 1000 ms and now at 31001 ms gives 31000 < 31001, so a request
        // is made; at 31000 ms it is skipped.
        if (preferencesHelper.lastMaintenanceCheckTimestamp + checkIntervalMillis < System.currentTimeMillis()) {
            preferencesHelper.setLastMaintenanceCheckTimestamp(System.currentTimeMillis())
            Logger.logDebug("Maintenance -> checkMaintenanceApiCoroutine")

            val mesStatusResponse = fetchMesStatus()

            // A null result (no emergency URL configured) changes nothing here: there is no cancel
            // and no exception.
            mesStatusResponse?.let { response ->
                if (response.isMesSiteEnabled && !response.mesSiteUrl.isNullOrEmpty()) {
                    // A poll that is already running is not restarted, and the saved URL is not
                    // refreshed.
                    if (maintenanceJob == null || maintenanceJob?.isActive == false) {
                        Logger.logInfo("Maintenance -> $response")
                        saveMesSiteUrl(response.mesSiteUrl)
                        startIntervalCheck()
                    } else {
                        Logger.logInfo("Maintenance -> active (interval check already started) - $response")
                    }
                    // Reached from both branches above, so every call that reports an enabled site
                    // ends in this exception.
                    throw RetrofitException.factory(
                        MaintenanceException("MaintenanceException - skip all following calls to backend.")
                    )
                } else {
                    Logger.logInfo("Maintenance -> inactive - $response")
                    cancelIntervalCheck()
                }
            }
        } else if (preferencesHelper.maintenanceEmergencyUrl.isNotEmpty()) {
            throw RetrofitException.factory(MaintenanceException("MaintenanceException - skip all following calls to backend."))
        }
    }

    companion object

    /**
     * Stops the interval check as soon as the maintenance site is no longer reported as active.
     */
    private class IntervalCheckCollector(
        private val maintenanceManager: MaintenanceManager
    ) : FlowCollector<MesStatusResponse?> {

        override suspend fun emit(value: MesStatusResponse?) {
            val url = value?.mesSiteUrl

            // Unlike in checkMaintenance, a null result here counts as inactive and stops the
            // poll.
            if (value == null || !value.isMesSiteEnabled || url == null || url.isEmpty()) {
                Logger.logInfo("Maintenance -> interval check inactive - $value")
                maintenanceManager.cancelIntervalCheck()
            } else {
                Logger.logInfo("Maintenance -> interval check still active")
            }
        }
    }

    private inner class MaintenanceException(message: String) : Exception(message)
}
