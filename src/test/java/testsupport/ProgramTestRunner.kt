package testsupport

import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import app.events.ConnectionEvents
import app.events.IssueEventBus
import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.shadows.ShadowSettings

/**
 * Robolectric as a phone starts an app: the content providers of the merged manifest (androidx.startup's
 * initializers such as WorkManager's, the file provider, Firebase's) are created before Application.onCreate,
 * and the device already has its ANDROID_ID (Robolectric's settings start empty; every phone has one); the program's
 * database, WorkManager, issue event bus and connection state are made anew (Robolectric keeps static state from test to test, a phone's new process doesn't).
 */
class ProgramTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        sandbox.bootstrappedClass<Any>(ShadowSettings.ShadowSecure::class.java).declaredMethods
            .single { it.name == "putString" && it.parameterCount == 3 }
            .apply { isAccessible = true }.invoke(null, null, "android_id", ANDROID_ID)
        // the program's database is its own per run: the one a former test's application opened (in its own,
        // since deleted files) is let go
        sandbox.bootstrappedClass<Any>(MpsRoomDb::class.java).getDeclaredField("instance")
            .apply { isAccessible = true }.set(null, null)
        // and its WorkManager (a former test's would run the work with that test's application)
        val workManager = sandbox.bootstrappedClass<Any>(androidx.work.impl.WorkManagerImpl::class.java)
        for (name in listOf("sDefaultInstance", "sDelegatedInstance")) {
            workManager.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        sandbox.bootstrappedClass<Any>(androidx.startup.AppInitializer::class.java).getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null) // (the initializers run anew: WorkManager's too)
        // and so is its issue event bus: a collector of a former test's screens, whose resumption Robolectric dropped
        // with that test's main looper queue, would hold up every later event (the bus waits for each subscriber)
        val bus = Class.forName(IssueEventBus::class.java.name, true, sandbox.bootstrappedClass<Any>(IssueEventBus::class.java).classLoader)
        val flows = bus.classLoader.loadClass("kotlinx.coroutines.flow.SharedFlowKt").methods.single { it.name == "MutableSharedFlow\$default" }
        val fresh = flows.invoke(null, 0, 0, null, 7, null)
        val readOnly = bus.classLoader.loadClass("kotlinx.coroutines.flow.FlowKt").methods.single { it.name == "asSharedFlow" }.invoke(null, fresh)
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        for ((name, value) in listOf("mutableEvents" to fresh, "events" to readOnly)) {
            val field = bus.getDeclaredField(name)
            @Suppress("DEPRECATION")
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value)
        }
        // as is the connection state the former test's program last found
        val connection = Class.forName(ConnectionEvents::class.java.name, true, bus.classLoader)
        val state = connection.getDeclaredField("bus")
        @Suppress("DEPRECATION")
        unsafe.putObject(unsafe.staticFieldBase(state), unsafe.staticFieldOffset(state),
            bus.classLoader.loadClass("app.events.StateEventBus").getDeclaredConstructor().newInstance())
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    companion object {
        const val ANDROID_ID = "5e7a11ed0f0a1d01"
    }
}
