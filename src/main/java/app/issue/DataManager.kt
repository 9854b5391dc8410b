/*
 * Holds content groups by id with size, name, item count, date and loaded flag, and broadcasts
 * their progress over StateBus. Loaded-flag and timestamp changes publish a snapshot of all
 * groups, but adding and removing do not. Every write or snapshot locks this instance.
 */
package app.issue

import at.apa.pdfwlclient.apacontentloader.models.ContentGroupWithLoadableItems
import app.content.ItemGroupCacheEntry
import app.events.ProgressItem
import app.events.StateBus
import app.events.StateUpdate

import java.util.Hashtable

class DataManager {
    private val groups = Hashtable<String, ItemGroupCacheEntry>() // groupID, GroupCE

    /**
     * An id already present is left untouched, so a repeat call cannot reset its loaded flag. A
     * null totalBytes is stored as 0.
     */
    fun addGroup(contentGroupWithLoadableItems: ContentGroupWithLoadableItems, isLoaded: Boolean) {
        synchronized(this) {
            if (!groups.containsKey(contentGroupWithLoadableItems.contentGroup.id)) {
                val key = contentGroupWithLoadableItems.contentGroup.id
                val value =
                    ItemGroupCacheEntry(
                        contentGroupWithLoadableItems.contentGroup.id,
                        contentGroupWithLoadableItems.contentGroup.totalBytes ?: 0L,
                        contentGroupWithLoadableItems.contentGroup.name,
                        contentGroupWithLoadableItems.loadableItems.size,
                        contentGroupWithLoadableItems.contentGroup.pubDate,
                        isLoaded
                    )
                groups[key] = value
            }
        }
    }

    fun getGroup(itemGroupId: String): ItemGroupCacheEntry? {
        return groups[itemGroupId]
    }

    /**
     * An unknown id does nothing and publishes nothing.
     */
    fun markLoaded(itemGroupId: String) {
        synchronized(this) {
            groups[itemGroupId]?.let {
                it.isLoaded = true
                publishStates()
            }
        }
    }

    fun removeGroup(itemGroupId: String) {
        synchronized(this) {
            groups.remove(itemGroupId)
        }
    }

    fun markUnloaded(itemGroupId: String) {
        synchronized(this) {
            groups[itemGroupId]?.let {
                it.isLoaded = false
                publishStates()
            }
        }
    }

    /**
     * Copies each group's progress and loaded flag into a fresh map and publishes it as one
     * update.
     */
    fun publishStates() {
        synchronized(this) {
            val states = Hashtable<String, ProgressItem>()
            for (item in groups) {
                states[item.key] = ProgressItem(
                    item.value.progress,
                    item.value.isLoaded
                )
            }
            StateBus.publish(StateUpdate(states))
        }
    }

    /**
     * Publishes -99.0f and not loaded for this id only and leaves the cached entry unchanged, so
     * the next publishStates reports the entry's own values again.
     */
    fun resetProgress(groupId: String) {
        synchronized(this) {
            val states = Hashtable<String, ProgressItem>()
            states[groupId] = ProgressItem(-99.0f, false)
            StateBus.publish(StateUpdate(states))
        }
    }

    /**
     * Unlike markLoaded, this publishes even for an unknown id.
     */
    fun updateTimestamp(itemGroupId: String, timestamp: Long) {
        synchronized(this) {
            groups[itemGroupId]?.updateTimestamp(timestamp)
            publishStates()
        }
    }
}
