/*
 * Reads every user property row and inserts one, replacing a conflicting row. Because it is a
 * Transacter, the calls can share one transaction.
 */
package app.statistics.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/** The queries of UserProperty.sq (implemented in app.statistics.db2). */
interface UserPropertyTableQueries : Transacter {
  fun selectAll(): Query<UserPropertyTable>

  fun insertOrReplace(userPropertyTable: UserPropertyTable)
}
