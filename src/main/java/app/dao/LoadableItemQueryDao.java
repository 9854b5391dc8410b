/*
 * Suspending DAO contract adding deleteGroup, which takes a group id, and deleteAll; both report
 * completion through a Kotlin continuation.
 */
package app.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface LoadableItemQueryDao extends BaseDao {
  Object deleteGroup(String groupId, Continuation<? super Unit> $completion);

  Object deleteAll(Continuation<? super Unit> $completion);
}
