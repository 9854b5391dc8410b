package app.helpers

import android.content.Context
import at.apa.external.statistic.ivw.IvwStatsWorker
import at.apa.external.statistic.shared.StatsWorker
import app.stats.StatsConfigFactory

/**
 * StatsWorkerFactory
 *
 * Erzeugt die Tracking-Worker (IVW; Mapp nicht, siehe unten).
 */
object StatsWorkerFactory {
    /**
     * isOnline is not read here. The IVW worker is always added.
     */
    fun createStatsWorkers(context: Context, isOnline: Boolean): MutableList<StatsWorker> {
        return mutableListOf<StatsWorker>().apply {

            //IVW-Counting pixel
            val ivwConfig = StatsConfigFactory.buildIvwConfig(context)
            val ivwWorker = IvwStatsWorker(ivwConfig)
            add(ivwWorker)

            //Mapp: MappStatsWorker reaches the Mapp SDK only through its obfuscated internals, and the
            // SDK is not available here, so the worker stays out of the build (see README).
        }
    }
}
