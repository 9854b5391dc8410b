/*
 * Decodes an issue's ad data. Both lists default to empty, so a body that lacks either key still
 * decodes. AdPage.campaignId refers to a Campaign.id.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * The ads of an issue: the campaigns, and the pages that show them (pos is the index of the PDF
 * page the ad page goes before).
 */
@Serializable
data class AdContentInfo(
    val campaigns: List<Campaign> = emptyList(),
    val pages: List<AdPage> = emptyList()
) {
    @Serializable
    data class Campaign(
        val id: Int,
        val providerId: String,
        val contentTtl: Int = 0,
        val startDate: String,
        val endDate: String,
        val contentType: String
    )

    /**
     * Only pos, campaignId and url are required; statsId may be absent.
     */
    @Serializable
    data class AdPage(
        val pos: Int,
        val campaignId: Int,
        val statsId: String? = null,
        val url: String
    )
}
