/*
 * Builds RequestStates metadata for an activity or fragment. An optional AddOnDataSource
 * annotation on the object's class can supply the context name and tracking parameters. Screen
 * size, app version, tracking value and session id come from the Android context and shared
 * singletons.
 */
package app.client

import android.app.Activity
import androidx.fragment.app.Fragment
import app.config.AddOnDataSource
import app.config.AppConfig
import app.config.SessionTracker
import app.coroutines.sessionId
import app.model.RequestStates
import app.tracking.PushEventBus

/**
 * Yields an empty array unless the class carries the annotation with a non-empty trackingParams.
 */
fun trackingParamsOf(obj: Any): Array<SessionTracker> {
    var trackingParams = emptyArray<SessionTracker>()
    if (obj::class.java.isAnnotationPresent(AddOnDataSource::class.java)) {
        val dataSource = obj::class.java.getAnnotation(AddOnDataSource::class.java)
        if (dataSource != null && dataSource.trackingParams.isNotEmpty()) {
            trackingParams = dataSource.trackingParams
        }
    }
    return trackingParams
}

/**
 * With autoTracking off, trackingValue and sessionId are fixed to "1" instead of being read from
 * PushEventBus and the session.
 */
fun activityInfo(activity: Activity, autoTracking: Boolean, registrationId: String?): RequestStates = RequestStates(
    contextName = contextNameOf(activity),
    screenSize = screenSize(activity),
    trackingValue = if (autoTracking) PushEventBus.instance.trackingConfig().value() else "1",
    sessionId = if (autoTracking) sessionId() else "1",
    appVersionName = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName,
    appVersionCode = activity.packageManager.getPackageInfo(activity.packageName, 0).longVersionCode.toString(),
    registrationId = registrationId)

private fun contextNameOf(obj: Any): String {
    // Defaults to package plus simple name, e.g. app.ui.MainActivity; a non-empty annotation
    // contextName replaces it.
    var contextName = "${obj::class.java.`package`?.name}.${obj::class.java.simpleName}"

    if (obj::class.java.isAnnotationPresent(AddOnDataSource::class.java)) {
        val dataSource: AddOnDataSource? = obj::class.java.getAnnotation(AddOnDataSource::class.java)
        val customContextName = dataSource?.contextName
        if (!customContextName.isNullOrEmpty()) {
            contextName = customContextName
        }
    }

    return contextName
}

/**
 * Context-based fields stay null while the fragment is detached; registrationId carries the SDK
 * version.
 */
fun fragmentInfo(fragment: Fragment): RequestStates = RequestStates(
    contextName = contextNameOf(fragment),
    screenSize = fragment.context?.let { screenSize(it) },
    trackingValue = PushEventBus.instance.trackingConfig().value(),
    sessionId = sessionId(),
    appVersionName = fragment.context?.let { it.packageManager.getPackageInfo(it.packageName, 0).versionName },
    appVersionCode = fragment.context?.let { it.packageManager.getPackageInfo(it.packageName, 0).longVersionCode.toString() },
    registrationId = AppConfig.instance.sdkVersion())
