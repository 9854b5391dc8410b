package koin

import bc.b_2

/**
 * Start a Koin Application as a global instance and return it.
 *
 * @param appDeclaration configuration of the application
 */
fun startKoin(appDeclaration: b_2.() -> Unit): b_2 = oc.a_2.a().b(appDeclaration)

/**
 * Stop the global Koin instance and clear it.
 */
fun stopKoin() = oc.a_2.a().a()
