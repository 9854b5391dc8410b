/*
 * Display data for one issue: name, date, image and its ressorts.
 */
package ui.issue

data class AccessibilityIssueUiData(
  val issueName: String,
  val issueDate: String,
  val issueImage: String,
  val ressorts: List<RessortWrapper>,
)
