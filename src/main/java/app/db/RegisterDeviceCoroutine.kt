package app.db

import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest
import timber.log.Timber

/**
 * Registers the device by passing a caller-built request to the API service, logging it first and
 * returning the result.
 */
internal class RegisterDeviceCoroutine(
    private val request: RegisterDeviceRequest,
    private val dataManager: DataManager
) {
    suspend operator fun invoke() = run {
        Timber.v("DataManager -> registerDevice ($request)")
        dataManager.getApiService().registerDevice(request)
    }
}
