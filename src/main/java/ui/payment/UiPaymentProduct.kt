/*
 * Immutable value holder for one payment product's display fields, all strings, with only
 * thumbnailUrl nullable.
 */
package ui.payment

data class UiPaymentProduct(
    val name: String,
    val description: String,
    val price: String,
    val paymentType: String,
    val productId: String,
    val thumbnailUrl: String?,
    val mutation: String,
    val issueDate: String
)
