package koin

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.context.KoinContext
import org.koin.core.error.KoinAppAlreadyStartedException
import org.koin.core.module.Module

object KoinApplicationHolder : KoinContext {
    private var koinApplication: KoinApplication? = null
    private var koinInstance: Koin? = null

    /**
     * Start a Koin Application as a global instance - it can't be started if already present.
     *
     * @param koinApplication the KoinApplication instance to start
     */
    private fun startApplication(koinApplication: KoinApplication) {
        if (koinInstance != null) throw KoinAppAlreadyStartedException(
            "A Koin Application has already been started"
        )
        // Only startKoin calls this, and it holds the lock on this object, so the check and both
        // assignments run together.
        this.koinApplication = koinApplication
        koinInstance = koinApplication.koin
    }

    /**
     * Access to the global Koin instance.
     * @return the global Koin instance
     */
    override fun get(): Koin = koinInstance
        ?: throw IllegalStateException("KoinApplication has not been started")

    override fun getOrNull(): Koin? = koinInstance

    /**
     * close the global Koin instance if available
     * and clear it
     */
    override fun stopKoin() {
        // Clearing koinInstance lets a later startKoin start a new application; koinApplication is left as
        // it was.
        synchronized(this) {
            koinInstance?.close()
            koinInstance = null
        }
    }

    /**
     * Synchronized creation of a Koin Application instance as a global instance.
     * - if there is already a global Koin instance, a KoinAppAlreadyStartedException is thrown
     *
     * @param appDeclaration configuration of the application
     */
    override fun startKoin(koinApplication: KoinApplication): KoinApplication = synchronized(this) {
        startApplication(koinApplication)
        koinApplication.createEagerInstances()
        koinApplication
    }

    override fun startKoin(appDeclaration: KoinApplication.() -> Unit): KoinApplication = synchronized(this) {
        // Registering happens before appDeclaration runs, so get() already works inside the
        // declaration.
        val newApp = KoinApplication.init()
        startApplication(newApp)
        appDeclaration(newApp)
        // createEagerInstances runs on the application only after the declaration has configured it.
        newApp.createEagerInstances()
        newApp
    }

    override fun loadKoinModules(module: Module, createEagerInstances: Boolean) =
        get().loadModules(listOf(module), createEagerInstances = createEagerInstances)

    override fun loadKoinModules(modules: List<Module>, createEagerInstances: Boolean) =
        get().loadModules(modules, createEagerInstances = createEagerInstances)

    override fun unloadKoinModules(module: Module) = get().unloadModules(listOf(module))

    override fun unloadKoinModules(modules: List<Module>) = get().unloadModules(modules)
}
