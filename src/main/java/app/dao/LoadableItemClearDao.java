/*
 * Suspending DAO contract whose single operation, clearAll, reports completion through a Kotlin
 * continuation.
 */
package app.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface LoadableItemClearDao extends BaseDao {
  Object clearAll(Continuation<? super Unit> $completion);
}
