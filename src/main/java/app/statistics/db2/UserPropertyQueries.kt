/*
 * Reads and writes the user property table, which holds one text value per property tag, and its
 * writes notify only the listeners on selectAll.
 */
package app.statistics.db2

import app.statistics.db.UserPropertyTable
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class UserPropertyQueries(
  private val database: StatisticDatabase,
  private val driver: SqlDriver
): TransacterImpl(driver), app.statistics.db.UserPropertyTableQueries {
  private val selectAllQueries: MutableList<Query<*>> = copyOnWriteList()

  private val otherQueries: MutableList<Query<*>> = copyOnWriteList()

  public override fun selectAll(): Query<UserPropertyTable> = selectAll(::UserPropertyTable)

  /**
   * Column 0 is the tag and column 1 the value. Both are NOT NULL, which backs the non-null
   * assertions.
   */
  public fun <T : Any> selectAll(mapper: (String, String) -> T): Query<T> =
      Query(-1499545174, selectAllQueries, driver, "UserProperty.sq",
      "selectAll", "SELECT * FROM userPropertyTable") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  public override fun insertOrReplace(userPropertyTable: UserPropertyTable) {
    // Because userPropertyTypeTag is the primary key, writing an existing tag replaces its row, so
    // the table never holds two values for one tag.
    driver.execute(-147039363, """INSERT OR REPLACE INTO userPropertyTable (userPropertyTypeTag, value) VALUES (?, ?)""",
        2) {
      bindString(1, userPropertyTable.userPropertyTypeTag)
      bindString(2, userPropertyTable.value_)
    }
    notifyQueries(-147039363) {
      database.userPropertyTableQueries.selectAllQueries
    }
  }
}
