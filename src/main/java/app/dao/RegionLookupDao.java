/*
 * Declares a suspending lookup keyed by a string reference id, extending BaseDao.
 */
package app.dao;

public interface RegionLookupDao extends BaseDao {
    Object findRegion(String refId, kotlin.coroutines.Continuation continuation);
}
