package testsupport

import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.shadows.ShadowSettings

/**
 * Robolectric as a phone starts an app: the content providers of the merged manifest (androidx.startup's
 * initializers such as WorkManager's, the file provider, Firebase's) are created before Application.onCreate,
 * and the device already has its ANDROID_ID (Robolectric's settings start empty; every phone has one) and its
 * keystore (InMemoryAndroidKeyStore). Each test
 * is a new process: the singletons of the libraries and the program that a former test made are gone.
 */
class ProgramTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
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
            for (field in fields) type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        // Crashlytics passes an uncaught exception of a background thread on to the handler it found, and without one
        // ends the JVM (as the phone ends the app's process): the crash is kept instead, and AppRun fails the test with it.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                System.err.println("Uncaught in $thread: ${e.stackTraceToString()}")
                System.setProperty(UNCAUGHT, "$thread: $e")
            }
        }
        System.clearProperty(UNCAUGHT)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    companion object {
        const val ANDROID_ID = "5e7a11ed0f0a1d01"
        const val UNCAUGHT = "program.uncaught"

        private val PROCESS_SINGLETONS = listOf(
            "androidx.startup.AppInitializer" to listOf("sInstance"),
            "androidx.work.impl.WorkManagerImpl" to listOf("sDelegatedInstance", "sDefaultInstance"),
            "at.apa.pdfwlclient.data.local.room.MpsRoomDb" to listOf("instance"),
        )
    }
}
