/*
 * Adds lookups by username and by URL to the base write operations.
 */
package app.dao;

import kotlin.coroutines.Continuation;

public interface SettingsLookupDao extends BaseDao {
  Object findByUsername(String username,
      Continuation $completion);

  Object findByUrl(String url, Continuation $completion);
}
