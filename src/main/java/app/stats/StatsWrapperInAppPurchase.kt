/*
 * Pairs a purchase-related event with the product's type and identifier.
 */
package app.stats

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperInAppPurchase(
    override val statsEvent: StatsEvent,
    val productType: String,
    val productId: String
) : StatsWrapper()
