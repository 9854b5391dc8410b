package app.dao;

import aa.d_2;

/**
 * Extends BaseDao and adds the config reads below.
 */
public interface DashboardWidgetConfigDao extends BaseDao {
   /**
    * Returns the config whose key matches, or null if none.
    */
   Object getByKey(String key, d_2 continuation);

   Object getAll(d_2 continuation);
}
