package app.dao;

import async.Completion;

/**
 * Results are returned as Object, so callers must know the concrete result type.
 */
public interface SettingsLookupDao extends BaseDao {
  Object findByUsername(String username,
      Completion $completion);

  Object findByUrl(String url, Completion $completion);
}
