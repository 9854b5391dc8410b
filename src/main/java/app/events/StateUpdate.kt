/*
 * hashTable returns the items map itself under a second name.
 */
package app.events

/**
 * The download progress of the item groups, by group id, sent through StateBus.
 */
data class StateUpdate(val items: Map<String, ProgressItem>) {
  val hashTable: Map<String, ProgressItem> get() = items
}
