/*
 * Extends Robolectric's runner so every test starts like a fresh app process. beforeTest runs in
 * the test's sandbox before the application exists. It turns on content-provider installation,
 * seeds ANDROID_ID, installs the keystore, warms the JDK's TLS classes and clears listed
 * singletons. It also sets an uncaught-exception handler that AppRun reads through a system
 * property, swaps in fresh event buses and restarts BackendStandIn. afterTest closes every
 * AppRun's screens and the Room database.
 */
package testsupport

import app.events.ConnectionEvents
import app.events.IssueEventBus
import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.shadows.ShadowSettings
import standin.backend.BackendStandIn

/**
 * Robolectric as a phone starts an app: the content providers of the merged manifest (androidx.startup's
 * initializers such as WorkManager's, the file provider, Firebase's) are created before Application.onCreate,
 * and the device already has its ANDROID_ID (Robolectric's settings start empty; every phone has one) and its
 * keystore (InMemoryAndroidKeyStore). Each test
 * is a new process: the singletons of the libraries and the program that a former test made are gone (the
 * program's database, WorkManager, issue event bus and connection state are made anew), on a device new to the
 * backend stand-in; after the test its screens and database close.
 */
class ProgramTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        // putString is found by name and parameter count on the sandbox's copy of ShadowSecure and
        // called statically with a null resolver.
        sandbox.bootstrappedClass<Any>(ShadowSettings.ShadowSecure::class.java).declaredMethods
            .single { it.name == "putString" && it.parameterCount == 3 }
            .apply { isAccessible = true }.invoke(null, null, "android_id", ANDROID_ID)
        // the phone's keystore, which the encrypted preferences keep their key in
        sandbox.robolectricClassLoader.loadClass(InMemoryAndroidKeyStore::class.java.name).let { store ->
            store.getMethod("install").invoke(store.getField("INSTANCE").get(null))
        }
        // The JDK's TLS classes are set up here, outside the program: when their first use is on one of the program's
        // Firebase threads, a class initializer of theirs fails and no HTTPS connection works in this JVM after.
        javax.net.ssl.SSLContext.getDefault().createSSLEngine()
        // a process starts without the singletons a former test's application made (Robolectric keeps statics)
        for ((name, fields) in PROCESS_SINGLETONS) {
            val type = sandbox.robolectricClassLoader.loadClass(name)
            // Each listed static field is set to null, so the program's first use in this test
            // finds no instance left from a former test.
            for (field in fields) type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        // Crashlytics passes an uncaught exception of a background thread on to the handler it found, and without one
        // ends the JVM (as the phone ends the app's process): the crash is kept instead, and AppRun fails the test with it.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                System.err.println("Uncaught in $thread: ${e.stackTraceToString()}")
                // Firebase Sessions' messages to its service (which Robolectric doesn't run) fail on its own threads
                if ("com.google.firebase.sessions" !in e.stackTraceToString()) System.setProperty(UNCAUGHT, "$thread: $e")
            }
        }
        // Cleared for every test, so a crash kept during a former test doesn't fail this one.
        System.clearProperty(UNCAUGHT)
        // the program's issue event bus: a collector of a former test's screens, whose resumption Robolectric dropped
        // with that test's main looper queue, would hold up every later event (the bus waits for each subscriber)
        val bus = Class.forName(IssueEventBus::class.java.name, true, sandbox.bootstrappedClass<Any>(IssueEventBus::class.java).classLoader)
        val flows = bus.classLoader.loadClass("kotlinx.coroutines.flow.SharedFlowKt").methods.single { it.name == "MutableSharedFlow\$default" }
        val fresh = flows.invoke(null, 0, 0, null, 7, null)
        val readOnly = bus.classLoader.loadClass("kotlinx.coroutines.flow.FlowKt").methods.single { it.name == "asSharedFlow" }.invoke(null, fresh)
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        // Both static fields are written through Unsafe at their static base and offset. Replacing
        // the mutable flow and its read-only view together means emitters and collectors meet on
        // the same new flow.
        for ((name, value) in listOf("mutableEvents" to fresh, "events" to readOnly)) {
            val field = bus.getDeclaredField(name)
            @Suppress("DEPRECATION")
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value)
        }
        // and the connection state the former test's program last found
        val connection = Class.forName(ConnectionEvents::class.java.name, true, bus.classLoader)
        val state = connection.getDeclaredField("bus")
        @Suppress("DEPRECATION")
        unsafe.putObject(unsafe.staticFieldBase(state), unsafe.staticFieldOffset(state),
            bus.classLoader.loadClass("app.events.StateEventBus").getDeclaredConstructor().newInstance())
        // the device is new to the backend: the stand-in starts afresh for each test (as -Dbackend says)
        sandbox.robolectricClassLoader.loadClass(BackendStandIn::class.java.name).let { standIn ->
            val instance = standIn.getField("INSTANCE").get(null)
            // stop and then startUnlessOff give a backend that knows nothing of the former test's
            // device, started only when it isn't switched off.
            standIn.getMethod("stop").invoke(instance)
            standIn.getMethod("startUnlessOff").invoke(instance)
        }
        // Robolectric's own setup, including creating the application, runs after all of the
        // above.
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    /** The test's process ends: its screens close (they stop listening to the program's events), and its database. */
    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        val loader = bootstrappedMethod.declaringClass.classLoader
        // Reached through the test method's class loader, because the AppRun and MpsRoomDb the
        // test used are the sandbox's copies.
        val runs = loader.loadClass(AppRun::class.java.name).getField("Companion").get(null)
        runs.javaClass.getMethod("closeAll").invoke(runs)
        val database = loader.loadClass("at.apa.pdfwlclient.data.local.room.MpsRoomDb").getDeclaredField("instance").apply { isAccessible = true }
        // A database still open is closed, and the field is cleared so the next test opens a new
        // one.
        database.get(null)?.let { it.javaClass.getMethod("close").invoke(it) }
        database.set(null, null)
        super.afterTest(method, bootstrappedMethod)
    }

    companion object {
        const val ANDROID_ID = "5e7a11ed0f0a1d01"
        const val UNCAUGHT = "program.uncaught"

        /**
         * Class names with the static fields beforeTest sets to null; a field missing from its
         * class makes getDeclaredField throw and the test fail.
         */
        private val PROCESS_SINGLETONS = listOf(
            "androidx.startup.AppInitializer" to listOf("sInstance"),
            "androidx.work.impl.WorkManagerImpl" to listOf("sDelegatedInstance", "sDefaultInstance"),
            "at.apa.pdfwlclient.data.local.room.MpsRoomDb" to listOf("instance"),
        )
    }
}
