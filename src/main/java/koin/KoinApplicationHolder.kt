package koin

import bc.a_2
import bc.b_2
import koin.c
import org.koin.core.error.KoinAppAlreadyStartedException

object KoinApplicationHolder : c {
    private var koinApplication: b_2? = null
    private var koinInstance: a_2? = null

    /**
     * Start a Koin Application as a global instance - it can't be started if already present.
     *
     * @param koinApplication the KoinApplication instance to start
     */
    private fun startApplication(koinApplication: b_2) {
        if (koinInstance != null) throw KoinAppAlreadyStartedException(
            "A Koin Application has already been started"
        )
        // Only b calls this, and b holds the lock on this object, so the check and both
        // assignments run together.
        this.koinApplication = koinApplication
        koinInstance = koinApplication.c()
    }

    /**
     * Access to the global Koin instance.
     * @return the global Koin instance
     */
    override fun get(): a_2 = koinInstance
        ?: throw IllegalStateException("KoinApplication has not been started")

    /**
     * close the global Koin instance if available
     * and clear it
     */
    override fun a() {
        // Clearing koinInstance lets a later b start a new application; koinApplication is left as
        // it was.
        synchronized(this) {
            koinInstance?.a()
            koinInstance = null
        }
    }

    /**
     * Synchronized creation of a Koin Application instance as a global instance.
     * - if there is already a global Koin instance, a KoinAppAlreadyStartedException is thrown
     *
     * @param appDeclaration configuration of the application
     */
    override fun b(appDeclaration: b_2.() -> Unit): b_2 = synchronized(this) {
        // Registering happens before appDeclaration runs, so get() already works inside the
        // declaration.
        val newApp = b_2.a()
        startApplication(newApp)
        appDeclaration(newApp)
        // b runs on the application only after the declaration has configured it.
        newApp.b()
        newApp
    }
}
