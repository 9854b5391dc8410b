/*
 * Describes one dashboard widget, decoded from JSON and stored as a Room row keyed by the JSON
 * "id"; the two fields in the body hold runtime state only.
 */
package at.apa.pdfwlclient.data.model.api

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Entity
data class DashboardWidgetConfig(
   @PrimaryKey
   @SerialName("id")
   var categoryId: Int?=null,
   var key: String?=null,
   var queryMode: String?=null,
   var pageSize: Int?=null,
   var title: String?=null,
   val showAllLabel: String?=null,
   val showAll:Boolean?=null
) {
   /**
    * Room leaves this and the next field out of the table, so a row read back has no issues and
    * position 0.
    */
   @Ignore
   var shelfIssuesResponse: ShelfIssuesResponse?=null

   @Ignore
   var snappedToPosition: Int = 0
}
