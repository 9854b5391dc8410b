package at.apa.pdfwlclient.data.remote

import at.apa.pdfwlclient.data.model.api.MesStatusRequest
import at.apa.pdfwlclient.data.model.api.MesStatusResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The emergency status service. Its URL comes from the application settings
 * (emergencyStatusUrl), so every call names it.
 */
interface MaintenanceApiService {

    /** POST {emergencyStatusUrl}: whether a maintenance site is up. */
    @POST
    suspend fun getMesStatus(@Body request: MesStatusRequest, @Url url: String): MesStatusResponse
}
