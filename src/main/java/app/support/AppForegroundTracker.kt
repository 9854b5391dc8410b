/*
 * Turns activity lifecycle callbacks into one app-wide FOREGROUND or BACKGROUND state and reports
 * each change to the registered AppStateCallback instances. Every lifecycle callback funnels into
 * onActivityStateChanged. It records the state of the activity's class when tracking applies,
 * derives the app state from the recorded map and dispatches only when that state differs from the
 * last one. All state lives in the companion object, so it is shared by the single instance from
 * getInstance. Nothing is recorded until registerCallbacks sets forcedMode to 1, and until then
 * every event computes FOREGROUND.
 */
package app.support

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * tracks multiple classes, in case they exists
 * and are already  destroyed (computeAppState)
 */

class AppForegroundTracker private constructor(): Application.ActivityLifecycleCallbacks {
    enum class ActivityState {CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED }
    enum class AppState { FOREGROUND, BACKGROUND }

    interface AppStateCallback {
        fun onAppStateChanged(state: AppState)
    }

    companion object {
        private val lazyInstance by lazy { AppForegroundTracker() }
        private val callbacks = mutableListOf<AppStateCallback>()
        /**
         * Keyed by class, so two live instances of one Activity class share an entry. STOPPED or
         * DESTROYED is not recorded while another instance of the class is still started.
         * DESTROYED entries are never removed.
         */
        private val stateByActivity = HashMap<Class<*>, ActivityState>()
        /**
         * Counts started but not yet stopped instances per class and never goes below 0. Example:
         * two instances of one class started gives 2, and one stop gives 1. That STOPPED is not
         * written to stateByActivity, so the class still counts as foreground.
         */
        private val startedCountByClass = HashMap<Class<*>, Int>()
        private var currentState: AppState? = null
        private val trackedClasses = mutableListOf<Class<*>>()
        private val listenersByActivity = HashMap<Class<*>, HashSet<Any>>()
        /**
         * Stays -1 until registerCallbacks sets it to 1. While it is -1, isTracked is true only
         * for classes already in trackedClasses.
         */
        private var forcedMode = -1

        fun getInstance() = lazyInstance

        // mode 1: the state of every activity is recorded
        fun registerCallbacks(vararg appStateChangeCallbacks: AppStateCallback) {
            // Callbacks are appended, so registering the same one twice makes it fire twice per
            // change.
            callbacks.addAll(appStateChangeCallbacks)
            forcedMode = 1
        }

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        onActivityStateChanged(ActivityState.CREATED, activity)
    }

    override fun onActivityStarted(activity: Activity) {
        onActivityStateChanged(ActivityState.STARTED, activity)
    }

    override fun onActivityResumed(activity: Activity) {
        onActivityStateChanged(ActivityState.RESUMED, activity)
    }

    override fun onActivityPaused(activity: Activity) {
        onActivityStateChanged(ActivityState.PAUSED, activity)
    }

    override fun onActivityStopped(activity: Activity) {
        onActivityStateChanged(ActivityState.STOPPED, activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        onActivityStateChanged(ActivityState.DESTROYED, activity)
    }

    private fun onActivityStateChanged(state: ActivityState, activity: Activity) {
        if (isTracked(activity)) recordActivityState(state, activity)

        notifyListeners(state, activity)

        val appState = computeAppState(activity)

        // currentState starts as null, so the first event always dispatches. Later events dispatch
        // only when the computed state flips.
        if (currentState != appState) dispatchAppState(appState)
        currentState = appState

        return
    }

    private fun isTracked(activity: Activity) =
        forcedMode == 1
        || trackedClasses.contains(activity::class.java)

    private fun recordActivityState(state: ActivityState, activity: Activity) {
        // With forcedMode 1 this list grows with every activity class that is seen.
        if (!trackedClasses.contains(activity::class.java)) trackedClasses.add(activity::class.java)
        val clazz = activity::class.java
        when (state) {
            ActivityState.STARTED -> startedCountByClass[clazz] = (startedCountByClass[clazz] ?: 0) + 1
            ActivityState.STOPPED -> startedCountByClass[clazz] = maxOf((startedCountByClass[clazz] ?: 0) - 1, 0)
            else -> {}
        }
        if ((state == ActivityState.STOPPED || state == ActivityState.DESTROYED)
            && (startedCountByClass[clazz] ?: 0) > 0) return
        stateByActivity[activity::class.java] = state
    }

    private fun notifyListeners(state: ActivityState, activity: Activity) =
        listenersByActivity.forEach { (clazz, linked) ->
            if (activity::class.java == clazz)
                linked.forEach {
                    listener ->
                    when (listener) {
                        is Activity -> null
                        else -> null
                    }
                }
        }

    /**
     * Callbacks run synchronously, in registration order, on the thread that delivered the
     * lifecycle event.
     */
    private fun dispatchAppState(appState: AppState) = callbacks.forEach { it.onAppStateChanged(appState) }

    /**
     * Looks first at the class of the activity that raised the event: no entry, CREATED, STARTED,
     * RESUMED or PAUSED all give FOREGROUND. Only when that class is STOPPED or DESTROYED are all
     * classes scanned. Example: with A stopped and B resumed the result is FOREGROUND, and with
     * both stopped it is BACKGROUND.
     */
    private fun computeAppState(activity: Activity): AppState {
        if (!stateByActivity.containsKey(activity::class.java)) return AppState.FOREGROUND

        return if( stateByActivity[activity::class.java] == ActivityState.CREATED
                || stateByActivity[activity::class.java] == ActivityState.STARTED
                || stateByActivity[activity::class.java] == ActivityState.RESUMED)
            AppState.FOREGROUND
        else if (stateByActivity[activity::class.java] == ActivityState.DESTROYED
                || stateByActivity[activity::class.java] == ActivityState.STOPPED) {

                // A PAUSED entry does not count here, so with A stopped and B paused the result is
                // BACKGROUND.
                for ((_, state) in stateByActivity) {
                    if (   state == ActivityState.CREATED
                        || state == ActivityState.STARTED
                        || state == ActivityState.RESUMED
                    ) return  AppState.FOREGROUND
                }

            AppState.BACKGROUND
        }

        else AppState.FOREGROUND
    }

}
