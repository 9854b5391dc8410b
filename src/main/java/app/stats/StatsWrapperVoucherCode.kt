package app.stats

import at.apa.external.statistic.shared.StatsEvent

/**
 * Wraps a statistics event together with one required voucherCode string.
 */
data class StatsWrapperVoucherCode(
    override var statsEvent: StatsEvent,
    val voucherCode: String
) : StatsWrapper()
