package app.db

import at.apa.pdfwlclient.apacontentloader.models.ContentGroupWithLoadableItems
import logging.Logger2

/**
 * Saves a contentGroup object in the room database with the data delivered
 * through [contentGroup].
 *
 * @param contentGroup content group object to be saved in the DB.
 */
internal class SaveContentGroupBlock(
  private val contentGroup: ContentGroupWithLoadableItems,
  private val repo: RoomLocalRepository
) {
  /**
   * Upserts the group row first, then its news items, so saving the same group again overwrites
   * existing rows.
   */
  suspend operator fun invoke() {
    Logger2.d("download -> DB -> saveContentGroup contentGroup: ${contentGroup.contentGroup.id}")

    // create ContentGroup entry in db
    repo.contentGroupDao2.upsertGroup(contentGroup.contentGroup)

    // create the related item entries in db
    repo.loadableItemDao2.upsertAll(contentGroup.loadableItems)
  }
}
