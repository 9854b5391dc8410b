/*
 * Reports each started activity, with the current session, to lifecycleReceiver, which must be set
 * before the first start.
 */
package app.tracking

import android.app.Activity
import app.client.activityInfo
import app.client.trackingParamsOf
import app.events.LifecycleEvent
import app.annotations.TrackingOptOut

class ActivityStartTracker(val sessions: SessionTracker) : LifecycleTrackerBase() {

  override fun onActivityStarted(activity: Activity) {
    super.onActivityStarted(activity)
    // Screens annotated with TrackingOptOut are reported with tracking switched off
    val trackingOn = !activity.javaClass.isAnnotationPresent(TrackingOptOut::class.java)
    // trackingOn goes both into the activity info and to receive, so both see the opt-out.
    lifecycleReceiver.receive(LifecycleEvent(
      activityInfo(activity, trackingOn, sessions.currentSession()),
      trackingParamsOf(activity)
    ), trackingOn)
  }
}
