/*
 * Holds one ranked article entry decoded with kotlinx.serialization; title, lead and page id may
 * be absent and then default to null.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class TopArticlesResponse(
    val rank: Int,
    val issueId: Int,
    val issueDate: String,
    val issueName: String,
    val issueMutation: String,
    val newsItemId: Int,
    val newsItemCustomKey: String,
    val newsItemTitle: String? = null,
    val newsItemLead: String? = null,
    val pageId: Int? = null,
) {
    /**
     * Transient keeps this flag out of encoding and decoding, so every decoded entry starts with
     * it false.
     */
    @Transient var isReadable: Boolean = false
}
