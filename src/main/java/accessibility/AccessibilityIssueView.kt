/*
 * Gives IssueHeaderView a second name; both names mean the same interface.
 */
package accessibility

typealias AccessibilityIssueView = IssueHeaderView
