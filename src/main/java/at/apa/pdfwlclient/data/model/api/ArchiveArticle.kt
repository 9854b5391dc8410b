/*
 * Holds one archive entry, pairing its issue's details with a news item, as decoded by kotlinx
 * serialization.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Defaults make every JSON key optional; isReadable is transient, so it is never read from JSON
 * and starts false.
 */
@Serializable
class ArchiveArticle(
    var issueId: Int = 0,
    var issueDate: String? = null,
    var issueMutation: String? = null,
    var firstPageThumbUrl: String? = null,
    @SerialName("issuePurchased")
    var isIssuePurchased: Boolean = false,
    var issueTitle: String? = null,
    var mutationFlags: List<String>? = null,
    var newsItemHitCount: Int = 0,
    var newsItemId: Int = 0,
    var newsItemLength: Int = 0,
    var newsItemText: String? = null,
    var newsItemTitle: String? = null,
    var pageId: Int = 0,
    @Transient
    var isReadable: Boolean = false
)
