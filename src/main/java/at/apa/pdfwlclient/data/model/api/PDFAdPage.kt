/*
 * Plain data holder for an ad page's campaign, dates, content type and URL; only pageIndex can
 * change after construction.
 */
package at.apa.pdfwlclient.data.model.api

data class PDFAdPage(
    val campaignId: Int,
    val providerId: String,
    val contentTtl: Int = 0,
    val startDate: String,
    val endDate: String,
    val contentType: String,
    var pageIndex: Int,
    val statsId: String?,
    val url: String
)
