/*
 * Declares a suspending clearAll and four finders (three take a string key and findByUrl takes
 * none), all reporting their result through a Kotlin continuation.
 */
package app.dao;

public interface PlaybackDao extends BaseDao {
    Object clearAll(kotlin.coroutines.Continuation continuation);

    Object findByGuid(String guid, kotlin.coroutines.Continuation continuation);

    Object findByUsername(String guid, kotlin.coroutines.Continuation continuation);

    Object findById(String id, kotlin.coroutines.Continuation continuation);

    Object findByUrl(kotlin.coroutines.Continuation continuation);
}
