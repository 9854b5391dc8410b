/*
 * Gives AccessibilityView a second name; both names mean the same interface.
 */
package accessibility

typealias AccessibilityShelfView = AccessibilityView
