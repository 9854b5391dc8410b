/*
 * Saves an issue's image dimensions. The issue DAO's updateSize takes height before width, so the
 * arguments are passed in that order.
 */
package app.db

import logging.Logger

suspend fun RoomLocalRepository.UpdateIssueWidthAndHeight(
    issueId: String,
    imageWidth: Double,
    imageHeight: Double
) {
    Logger.log("DB -> updateIssueWidthAndHeight issueId: $issueId, width: $imageWidth, height: $imageHeight")
    return issueDao.updateSize(issueId, imageHeight, imageWidth)
}
