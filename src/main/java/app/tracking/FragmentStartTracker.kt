/*
 * Reports each started fragment, nested child fragments included, to lifecycleReceiver as a
 * LifecycleEvent; fragments whose class carries TrackingOptOut are still reported, but with
 * trackingOn false.
 */
package app.tracking

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.client.fragmentInfo
import app.client.trackingParamsOf
import app.events.LifecycleEvent
import app.annotations.TrackingOptOut

class FragmentStartTracker : LifecycleTrackerBase() {

  override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
    super.onFragmentStarted(fm, f)
    val trackingOn = !f.javaClass.isAnnotationPresent(TrackingOptOut::class.java)
    lifecycleReceiver.receive(LifecycleEvent(
      fragmentInfo(f),
      trackingParamsOf(f)
    ), trackingOn)
  }
}
