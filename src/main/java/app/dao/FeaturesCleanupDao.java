package app.dao;

import aa.d_2;

/**
 * Adds a single clearAll call on top of the BaseDao members.
 */
public interface FeaturesCleanupDao extends BaseDao {

    Object clearAll(d_2 $completion);
}
