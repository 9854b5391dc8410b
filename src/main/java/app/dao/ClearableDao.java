/*
 * Declares a single suspend-style clearAll that completes with Unit.
 */
package app.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ClearableDao {
  public Object clearAll(Continuation<? super Unit> param0);
}
