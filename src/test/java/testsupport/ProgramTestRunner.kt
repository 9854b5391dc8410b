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
 * and the device already has its ANDROID_ID (Robolectric's settings start empty; every phone has one).
 */
class ProgramTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        sandbox.bootstrappedClass<Any>(ShadowSettings.ShadowSecure::class.java).declaredMethods
            .single { it.name == "putString" && it.parameterCount == 3 }
            .apply { isAccessible = true }.invoke(null, null, "android_id", ANDROID_ID)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    companion object {
        const val ANDROID_ID = "5e7a11ed0f0a1d01"

        init {
            // The JDK's TLS classes are set up here, before any app: when their first use is on one of the app's
            // Firebase threads, a class initializer of theirs fails and no HTTPS connection works in this JVM after.
            javax.net.ssl.SSLContext.getDefault().createSSLEngine()
            // Firebase's session service has no binder under Robolectric: its client fails on a Firebase thread, and
            // Crashlytics' handler, finding no default handler to pass the failure on to, ends the JVM.
            if (Thread.getDefaultUncaughtExceptionHandler() == null) {
                Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("Uncaught in $thread: $e") }
            }
        }
    }
}
