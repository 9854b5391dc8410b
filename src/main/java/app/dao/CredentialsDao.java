/*
 * Declares three coroutine-style credential operations keyed by id and username; each takes a
 * Continuation and returns Object.
 */
package app.dao;

import kotlin.coroutines.Continuation;

public interface CredentialsDao extends BaseDao {

    Object saveCredentials(String id, String username, String password, Continuation continuation);

    Object deleteCredentials(String id, String username, Continuation continuation);

    Object updateCredentials(String id, String username, String password, Continuation continuation);
}
