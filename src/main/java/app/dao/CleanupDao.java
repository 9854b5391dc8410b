/*
 * Declares a suspending deleteAll operation on top of BaseDao.
 */
package app.dao;

public interface CleanupDao extends BaseDao {
    Object deleteAll(kotlin.coroutines.Continuation continuation);
}
