package app.dao;

/**
 * Every method takes a trailing continuation and returns Object, which is how Kotlin suspend
 * functions appear from Java.
 */
public interface PlaybackDao extends BaseDao {
    Object clearAll(aa.d_2 continuation);

    Object findByGuid(String guid, aa.d_2 continuation);

    Object findByUsername(String guid, aa.d_2 continuation);

    Object findById(String id, aa.d_2 continuation);

    Object findByUrl(aa.d_2 continuation);
}
