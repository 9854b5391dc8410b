/*
 * Pairs a vendor framework and its id with a mutable active flag.
 */
package vendor

data class VendorState(
    val vendorFramework: Vendor,
    val vendorId: String,
    var isActive: Boolean
)
