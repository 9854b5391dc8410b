package app.issueopen

/**
 * Result class to represent the current state of opening.
 */
sealed class OpenResult {

  /**
   * Open is idle.
   */
  object Idle : OpenResult()

  /**
   * Open is currently in progress.
   */
  object Loading: OpenResult()

  /**
   * Open is not supported or other processing errors.
   */
  data class Other(val message: String): OpenResult()
}
