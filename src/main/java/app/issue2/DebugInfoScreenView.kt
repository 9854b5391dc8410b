/*
 * Lets code use the debug-screen name for the IssueView interface.
 */
package app.issue2

typealias DebugInfoScreenView = IssueView
