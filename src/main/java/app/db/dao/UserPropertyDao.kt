/*
 * Stores each user property as one row holding a type tag and a string value, and rebuilds the
 * typed property on read. On write, typeTag and toRow turn a property into its row. On read,
 * fromRow parses the tag through UserPropertyType and converts the value back. Both directions run
 * on Dispatchers.IO.
 */
package app.db.dao

import app.statistics.db.StatisticDatabase
import app.statistics.db.UserPropertyTable
import app.statistics.db.UserPropertyTableQueries
import app.statistics3.StatisticsTracker
import app.userproperty.MpsUserProperty
import app.userproperty.UserProperty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserPropertyDao(database: StatisticDatabase) {
  private val queries: UserPropertyTableQueries = database.userPropertyTableQueries

  suspend fun getAll(): List<UserProperty> = withContext(Dispatchers.IO) {
    StatisticsTracker.logInfo(TAG, "getAllUserProperties()")

    val userProperties = queries.selectAll()
      .executeAsList()
      .map { it.fromRow() }

    StatisticsTracker.logInfo(TAG, "getAllUserProperties() fetched $userProperties")

    return@withContext userProperties
  }

  suspend fun insertOrUpdate(userProperty: UserProperty) = withContext(Dispatchers.IO) {
    StatisticsTracker.logInfo(
      TAG,
      "insertOrUpdate(userProperty: $userProperty)"
    )

    queries.insertOrReplace(userProperty.toRow())
  }

  // Type tag stored in the table; matches the names of UserPropertyType
  private fun UserProperty.typeTag(): String = when (this) {
    is MpsUserProperty.FreeDaysActive -> "MPS_UP_FREE_DAYS_ACTIVE"
    is MpsUserProperty.LoggedIn -> "MPS_UP_LOGGED_IN"
    is MpsUserProperty.Region -> "MPS_UP_REGION"
  }

  private fun UserProperty.toRow(): UserPropertyTable {
    val keyStr = typeTag()
    // Region keeps its text as is, while the two flags are written as "true" or "false". For
    // example, FreeDaysActive(true) becomes tag MPS_UP_FREE_DAYS_ACTIVE with value "true".
    val valueStr = when (this) {
      is MpsUserProperty.Region -> this.region
      is MpsUserProperty.FreeDaysActive -> this.freeDaysActive.toString()
      is MpsUserProperty.LoggedIn -> this.loggedIn.toString()
    }

    return UserPropertyTable(
      userPropertyTypeTag = keyStr,
      value_ = valueStr,
    )
  }

  private fun UserPropertyTable.fromRow(): UserProperty {
    // valueOf throws IllegalArgumentException for a tag that is not an enum name, so one stored
    // row with an unmatched tag makes getAll fail.
    return when (UserPropertyDao.UserPropertyType.valueOf(userPropertyTypeTag)) {
      UserPropertyType.MPS_UP_REGION -> {
        MpsUserProperty.Region(
          region = value_
        )
      }
      UserPropertyType.MPS_UP_FREE_DAYS_ACTIVE -> {
        // toBoolean yields true only for "true" in any letter case, so any other stored value
        // reads back as false.
        MpsUserProperty.FreeDaysActive(
          freeDaysActive = value_.toBoolean()
        )
      }
      UserPropertyType.MPS_UP_LOGGED_IN -> {
        MpsUserProperty.LoggedIn(
          loggedIn = value_.toBoolean()
        )
      }
    }
  }

  private enum class UserPropertyType {
    MPS_UP_REGION,
    MPS_UP_FREE_DAYS_ACTIVE,
    MPS_UP_LOGGED_IN,
  }

  companion object {
    private const val TAG = "UserPropertyDao"
  }
}
