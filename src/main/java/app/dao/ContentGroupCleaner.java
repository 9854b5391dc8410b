package app.dao;

import aa.d_2;

/**
 * deleteAll receives only a continuation and returns an untyped Object.
 */
public interface ContentGroupCleaner {
    Object deleteAll(d_2 continuation);
}
