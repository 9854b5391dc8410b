/*
 * Argument-free cases are data objects and the rest data classes, so two events with equal title
 * and message compare equal. REGION_SENT is the RegionChanged object itself, not a separate case,
 * so a when branch on RegionChanged also matches it.
 */
package app.events

/**
 * The app-wide events sent through AnalyticsTracker: login state changes, screens the main
 * activity is asked to switch to, and messages to show. Sealed, so a when over them sees every
 * case.
 */
sealed class AuthEvent {
  data object LoggedIn : AuthEvent()

  data object LoggedOut : AuthEvent()

  /**
   * A logout without the logout message.
   */
  data object SilentLogout : AuthEvent()

  /**
   * The device was registered for the bookmark sync.
   */
  data object OpenedEvent : AuthEvent()

  data object RegionChanged : AuthEvent()

  data object GoToZalnoLor : AuthEvent()

  data class GoToLiveContent(val title: String?, val message: String?) : AuthEvent()

  data class GoToNewsTicker(val title: String?, val message: String?) : AuthEvent()

  data class SuccessMessageEvent(val message: String?) : AuthEvent()

  companion object {
    /**
     * Sent once the backend has accepted a new region, so it is the region change the shelves
     * listen for.
     */
    @JvmField
    val REGION_SENT: AuthEvent = RegionChanged
  }
}
