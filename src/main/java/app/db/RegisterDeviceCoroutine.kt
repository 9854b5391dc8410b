package app.db

import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest
import tc.a_2

internal class RegisterDeviceCoroutine(
    private val request: RegisterDeviceRequest,
    private val dataManager: DataManager
) {
    /**
     * The whole request object goes into the log through its toString.
     */
    suspend operator fun invoke() = run {
        a_2.a.a("DataManager -> registerDevice ($request)")
        dataManager.getApiService().registerDevice(request)
    }
}
