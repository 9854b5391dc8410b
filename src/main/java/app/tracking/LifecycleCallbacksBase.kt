/*
 * Bridges activity and fragment lifecycle callbacks: one instance, registered for activities,
 * attaches itself to each AppCompatActivity's support fragment manager while the activity is
 * started and detaches on stop and destroy. Non-AppCompat activities get no fragment callbacks.
 */
package app.tracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

abstract class LifecycleCallbacksBase : FragmentManager.FragmentLifecycleCallbacks(), Application.ActivityLifecycleCallbacks {

  override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    // Registered recursively so nested child fragments are reported as well
    (activity as? AppCompatActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(this, true)
  }

  override fun onActivityDestroyed(activity: Activity) {
    (activity as? AppCompatActivity)?.supportFragmentManager?.unregisterFragmentLifecycleCallbacks(this)
  }

  override fun onActivityPaused(activity: Activity) {

  }

  override fun onActivityResumed(activity: Activity) {

  }

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

  }

  /**
   * Restores the fragment callbacks removed in onActivityStopped, so subclasses should call super here.
   */
  override fun onActivityStarted(activity: Activity) {
    (activity as? AppCompatActivity)?.supportFragmentManager?.let {
      // Unregistering first avoids a duplicate registration after onActivityCreated, which would
      // deliver each fragment event twice.
      it.unregisterFragmentLifecycleCallbacks(this)
      it.registerFragmentLifecycleCallbacks(this, true)
    }
  }

  override fun onActivityStopped(activity: Activity) {
    (activity as? AppCompatActivity)?.supportFragmentManager?.unregisterFragmentLifecycleCallbacks(this)
  }
}
