package app.helpers

import android.content.Context
import at.apa.external.statistic.ivw.IvwStatsWorker
import at.apa.external.statistic.mapptracker.MappStatsWorker
import app.stats.StatsConfigFactory

/**
 * StatsWorkerFactory
 *
 * Erzeugt die Tracking-Worker (IVW und Mapp).
 */
object StatsWorkerFactory {
    /**
     * isOnline is not read here. Both workers are always added, IVW first and then Mapp.
     */
    fun createStatsWorkers(context: Context, isOnline: Boolean): MutableList<Any> {
        return mutableListOf<Any>().apply {

            //IVW-Counting pixel
            val ivwConfig = StatsConfigFactory.buildIvwConfig(context)
            val ivwWorker = IvwStatsWorker(ivwConfig)
            add(ivwWorker)

            //Mapp
            val mappConfig = StatsConfigFactory.buildMappConfig(context)
            // Unlike the IVW worker, the Mapp worker also receives the context.
            val mappWorker = MappStatsWorker(context, mappConfig)
            add(mappWorker)
        }
    }
}
