/*
 * Adds to BaseDao a single clearAll operation that takes a Continuation.
 */
package app.dao;

import kotlin.coroutines.Continuation;

public interface FeaturesCleanupDao extends BaseDao {

    Object clearAll(Continuation $completion);
}
