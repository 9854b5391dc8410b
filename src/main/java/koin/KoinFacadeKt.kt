package koin

import org.koin.core.KoinApplication
import org.koin.mp.KoinPlatformTools

/**
 * Start a Koin Application as a global instance and return it.
 *
 * @param appDeclaration configuration of the application
 */
fun startKoin(appDeclaration: KoinApplication.() -> Unit): KoinApplication = KoinPlatformTools.defaultContext().startKoin(appDeclaration)

/**
 * Stop the global Koin instance and clear it.
 */
fun stopKoin() = KoinPlatformTools.defaultContext().stopKoin()
