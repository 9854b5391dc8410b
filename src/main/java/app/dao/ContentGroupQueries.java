package app.dao;

import aa.d_2;

/**
 * Each method takes the continuation last and returns an untyped Object.
 */
public interface ContentGroupQueries extends BaseDao {
    public Object saveGroups(
            String group,
            String url,
            d_2 continuation
    );

    public Object loadGroups(
            String url,
            String sort,
            d_2 continuation
    );
}
