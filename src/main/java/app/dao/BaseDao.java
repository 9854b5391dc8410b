/*
 * Declares generic write operations for the DAOs, each taking a Continuation and returning an
 * Object in suspend form.
 */
package app.dao;

import kotlin.coroutines.Continuation;

import java.util.List;

public interface BaseDao {
  Object upsert(Object element, Continuation $completion);

  Object upsertAll(List elements, Continuation $completion);

  Object insert(Object element, Continuation $completion);

  Object delete(Object element, Continuation $completion);
}
