/*
 * Looks up one dashboard widget config by its key through the repository's DAO, after logging the
 * lookup.
 */
package app.db

import logging.Logger

class DashboardWidgetConfigLambda(
    private val key:String,
    private val repository: RoomLocalRepository
) {
    suspend operator fun invoke() = Logger.log("DB -> getDashboardWidgetConfigByKey $key").let {
        repository.dashboardWidgetConfigDao.getByKey(key)
    }

}
