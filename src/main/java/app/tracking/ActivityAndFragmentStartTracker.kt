/*
 * Reports each started activity and started fragment to the shared lifecycleReceiver as a
 * LifecycleEvent, with tracking switched off for classes carrying TrackingOptOut.
 */
package app.tracking

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.client.activityInfo
import app.client.fragmentInfo
import app.client.trackingParamsOf
import app.events.LifecycleEvent
import app.annotations.TrackingOptOut

class ActivityAndFragmentStartTracker(val sessions: SessionTracker) : LifecycleTrackerBase() {

  override fun onActivityStarted(activity: Activity) {
    // The super call re-registers fragment callbacks on AppCompatActivity screens, so fragment
    // starts keep reaching onFragmentStarted.
    super.onActivityStarted(activity)
    val trackingOn = !activity.javaClass.isAnnotationPresent(TrackingOptOut::class.java)
    lifecycleReceiver.receive(LifecycleEvent(
      activityInfo(activity, trackingOn, sessions.currentSession()),
      trackingParamsOf(activity)
    ), trackingOn)

  }

  override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
    super.onFragmentStarted(fm, f)
    val trackingOn = !f.javaClass.isAnnotationPresent(TrackingOptOut::class.java)
    lifecycleReceiver.receive(LifecycleEvent(
      fragmentInfo(f),
      trackingParamsOf(f)
    ), trackingOn)
  }
}
