package app.dao;

/**
 * Removes all rows of the DAO's table in one suspend-style call.
 */
public interface CleanupDao extends BaseDao {
    Object deleteAll(aa.d_2 continuation);
}
