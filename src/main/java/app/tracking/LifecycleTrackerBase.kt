/*
 * Holds the event receiver shared by subclasses; detach unregisters activity callbacks only when
 * passed the Application.
 */
package app.tracking

import android.app.Application
import android.content.Context

abstract class LifecycleTrackerBase : LifecycleCallbacksBase() {

  lateinit var lifecycleReceiver: LifecycleReceiver

  fun detach(context: Context) {
    if (context is Application) {
      context.unregisterActivityLifecycleCallbacks(this)
    }
  }
}
