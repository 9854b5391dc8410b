package app.dao;

import async.Completion;

import java.util.List;

/**
 * Elements are untyped Objects, so implementations may cast, as ApplicationSettingsDaoImpl.upsert
 * does.
 */
public interface BaseDao {
  Object upsert(Object element, Completion $completion);

  Object upsertAll(List elements, Completion $completion);

  Object insert(Object element, Completion $completion);

  Object delete(Object element, Completion $completion);
}
