package app.db

import tc.Logger2

class GetPlainNewsItemByIdCont(
    private val itemId: String,
    private val issueId: String,
    private val repo: RoomLocalRepository
) {
    /**
     * Plain lookup by both IDs that returns the DAO result without loading related objects.
     */
    suspend operator fun invoke(): Any? {
        Logger2.p("DB -> getPlainNewsItemById(newsItemId: $itemId, issueId: $issueId)")
        val newsItemDao = RoomLocalRepository.getNewsItemDao(this.repo)
        val newsItem = newsItemDao.updateSetting(this.itemId, this.issueId)
        return newsItem
    }
}
