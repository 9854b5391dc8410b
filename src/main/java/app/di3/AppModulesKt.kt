/*
 * Builds the Koin modules that provide the given configuration, the statistics database with its
 * two DAOs, QuadaNoService with StatisticApiService, and a BackgroundDispatcher, all as
 * singletons. None is created at start, so each instance is built on its first get. Each get
 * resolves its dependency by type across all the listed modules, which is how the service module
 * reads AppConfiguration from the config module.
 */
package app.di3

import background.BackgroundDispatcher
import config.AppConfiguration
import app.db.dao.StatisticPayloadDao
import app.db.dao.UserPropertyDao
import app.statistics.db.StatisticDatabase
import app.statistics.db.StatisticDatabaseFactory
import at.apa.quadano.data.remote.StatisticApiService
import org.koin.core.module.Module
import org.koin.dsl.module
import quadano.QuadaNoService

fun modules(configuration: AppConfiguration): List<Module> = listOf(
    createConfigModule(configuration),
    createServiceModule(),
    createStatisticsModule(),
    createBaseModule()
)

private fun createBaseModule(): Module = module(createdAtStart = false) {
    single { 
        BackgroundDispatcher()
    }
}

private fun createServiceModule(): Module = module(createdAtStart = false) {

    // The database is built from the context carried by the registered AppConfiguration.
    single<StatisticDatabase> { 
        StatisticDatabaseFactory.create(
            get<AppConfiguration>().context
        )
    }

    // Both DAOs share the one StatisticDatabase singleton.
    single {
        StatisticPayloadDao(
            database = get(),
        )
    }

    single {
        UserPropertyDao(
            database = get(),
        )
    }
}

private fun createStatisticsModule(): Module = module(createdAtStart = false) {
    single {
        // Each argument is resolved by its parameter type at first use, so the StatisticApiService
        // definition below is already available.
        QuadaNoService(
            configuration = get(),
            statisticPayloadDao = get(),
            userPropertyDao = get(),
            quadaNoApiService = get()
        )
    }

    single {
        StatisticApiService(
            configuration = get()
        )
    }
}

private fun createConfigModule(
    configuration: AppConfiguration
): Module = module(createdAtStart = false) {
    // Returns the very instance passed to modules().
    single { configuration }
}
