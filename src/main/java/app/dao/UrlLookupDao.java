/*
 * Adds one suspend-style lookup by URL string to what BaseDao declares.
 */
package app.dao;

import kotlin.coroutines.Continuation;

public interface UrlLookupDao extends BaseDao {
  Object findByUrl(String url, Continuation param1);
}
