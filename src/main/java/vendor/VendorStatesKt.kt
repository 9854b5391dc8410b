package vendor

import androidx.fragment.app.Fragment

/**
 * Setzt `isActive` für das [Vendor] in der Liste.
 */
fun List<VendorState>.setVendorActive(framework: Vendor, isActive: Boolean) {
    // Only the first state with that vendor is changed; if none matches, nothing happens.
    firstOrNull { it.vendorFramework == framework }?.let {
        it.isActive = isActive
    }
}

/**
 * One inactive state per Vendor, in declaration order; the id comes from the argument named after
 * the entry, or "" if absent.
 */
fun Fragment.vendorStatesFor() = Vendor.entries.map {
    VendorState(it, arguments?.getString(it.name) ?: "", false)
}
