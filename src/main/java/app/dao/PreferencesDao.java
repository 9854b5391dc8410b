/*
 * Declares coroutine-style writes of int, long and boolean preferences by key; only the long
 * variant also takes a scope.
 */
package app.dao;

import kotlin.coroutines.Continuation;

public interface PreferencesDao extends BaseDao {

    Object updateIntPreference(String key, int value, Continuation continuation);

    Object updateLongPreference(String key, String scope, long value, Continuation continuation);

    Object updateBooleanPreference(String key, boolean value, Continuation continuation);
}
