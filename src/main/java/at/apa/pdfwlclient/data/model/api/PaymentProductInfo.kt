package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * The backend's description of a store product: the store product id and the text and image the
 * product list shows instead of the store's own.
 */
@Serializable
data class PaymentProductInfo(
    val productId: String? = null,
    val description: String? = null,
    val imageUrl: String? = null
)
