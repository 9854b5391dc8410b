/*
 * Extends BaseDao with two suspend-style calls: saveGroups takes a group and url, and loadGroups
 * takes a url and a sort string.
 */
package app.dao;

import kotlin.coroutines.Continuation;

public interface ContentGroupQueries extends BaseDao {
    public Object saveGroups(
            String group,
            String url,
            Continuation continuation
    );

    public Object loadGroups(
            String url,
            String sort,
            Continuation continuation
    );
}
