/*
 * Declares a single Kotlin suspend-style operation, deleteAll, completed through a Continuation.
 */
package app.dao;

import kotlin.coroutines.Continuation;

public interface ContentGroupCleaner {
    Object deleteAll(Continuation continuation);
}
