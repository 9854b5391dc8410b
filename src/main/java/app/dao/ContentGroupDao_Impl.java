/*
 * Stores ContentGroup rows through Room by wrapping each suspend call in a Callable that
 * CoroutinesRoom.execute runs with the caller's Continuation. The constructor builds insert,
 * delete, update and upsert adapters plus one shared DELETE statement, all on the same
 * RoomDatabase. Each of them binds groupId, totalBytes, pubDate and mutation at indices 1 to 4.
 * deleteGroup acquires the shared statement, runs it inside a transaction and releases it.
 * upsertGroup sends one entity through the upsert adapter inside a transaction, and upsert3 casts
 * its argument and forwards it to upsertGroup.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.coroutines.Continuation;
import at.apa.pdfwlclient.apacontentloader.models.ContentGroup;
import kotlin.Unit;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Writes ContentGroup rows keyed by groupId. Each adapter binds values in the exact order of its
 * SQL column list.
 */
public final class ContentGroupDao_Impl implements ContentGroupDao {
    /**
     * Every adapter and the shared statement run against this database, and deleteGroup and
     * upsertGroup open their transactions on it.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * One compiled DELETE reused by every deleteGroup call; acquire hands it out and release gives
     * it back.
     */
    private final SharedSQLiteStatement deleteStatement;
    /**
     * upsertGroup writes through this adapter; it pairs a plain INSERT with an UPDATE keyed by
     * groupId.
     */
    private final EntityUpsertionAdapter upsertAdapter;

    /**
     * Builds all adapters and the shared statement on the same database; no row is read or written
     * here.
     */
    public ContentGroupDao_Impl(RoomDatabase database) {
        super();
        this.database = database;
        // INSERT OR IGNORE leaves an existing row with the same groupId unchanged, and no error is
        // raised.
        insertAdapter = new EntityInsertionAdapter<ContentGroup>(database) {
            // Index order follows the column list in createQuery: groupId 1, totalBytes 2, pubDate
            // 3, mutation 4. A null String binds NULL rather than text.
            @Override
            protected void bind(SupportSQLiteStatement _statement, ContentGroup _entity) {
                String group = _entity.getGroupId();
                if (group == null) {
                    _statement.bindNull(1);
                } else {
                    _statement.bindString(1, group);
                }
                // bindLong takes a primitive long, so the Long is unboxed; checking null first
                // binds NULL instead of throwing NullPointerException.
                Long totalBytes = _entity.getTotalBytes();
                if (totalBytes == null) {
                    _statement.bindNull(2);
                } else {
                    _statement.bindLong(2, totalBytes);
                }
                String pubDate = _entity.getPubDate();
                if (pubDate == null) {
                    _statement.bindNull(3);
                } else {
                    _statement.bindString(3, pubDate);
                }
                String mutation = _entity.getMutation();
                if (mutation == null) {
                    _statement.bindNull(4);
                } else {
                    _statement.bindString(4, mutation);
                }
            }

            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `ContentGroup` (`groupId`,`totalBytes`,`pubDate`,`mutation`) VALUES (?,?,?,?)";
            }
        };
        // A null groupId binds NULL. In SQL, "groupId = NULL" is never true, so no row is deleted.
        deleteAdapter = new EntityDeletionOrUpdateAdapter<ContentGroup>(database) {
            @Override
            protected void bind(SupportSQLiteStatement _statement, ContentGroup _entity) {
                String group = _entity.getGroupId();
                if (group == null) {
                    _statement.bindNull(1);
                } else {
                    _statement.bindString(1, group);
                }
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `ContentGroup` WHERE `groupId` = ?";
            }
        };
        // groupId is bound twice, at 1 as the new value and at 5 as the WHERE key. Both come from
        // the same getter, so the key itself never changes. OR ABORT makes a constraint violation
        // fail the statement.
        updateAdapter = new EntityDeletionOrUpdateAdapter<ContentGroup>(database) {
            @Override
            protected void bind(SupportSQLiteStatement _statement, ContentGroup _entity) {
                String group = _entity.getGroupId();
                if (group == null) {
                    _statement.bindNull(1);
                } else {
                    _statement.bindString(1, group);
                }
                Long totalBytes = _entity.getTotalBytes();
                if (totalBytes == null) {
                    _statement.bindNull(2);
                } else {
                    _statement.bindLong(2, totalBytes);
                }
                String pubDate = _entity.getPubDate();
                if (pubDate == null) {
                    _statement.bindNull(3);
                } else {
                    _statement.bindString(3, pubDate);
                }
                String mutation = _entity.getMutation();
                if (mutation == null) {
                    _statement.bindNull(4);
                } else {
                    _statement.bindString(4, mutation);
                }
                // Read again from the same getter for the WHERE placeholder, so a null groupId
                // binds NULL here too and the update matches no row.
                String groupWhere = _entity.getGroupId();
                if (groupWhere == null) {
                    _statement.bindNull(5);
                } else {
                    _statement.bindString(5, groupWhere);
                }
            }

            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `ContentGroup` SET `groupId` = ?,`totalBytes` = ?,`pubDate` = ?,`mutation` = ? WHERE `groupId` = ?";
            }
        };
        // This one compiled statement is shared, so every acquire must be paired with a release.
        deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Same DELETE as the delete adapter's, but bound from a plain groupId string
                // rather than from a ContentGroup.
                String _query = "DELETE FROM ContentGroup WHERE groupId = ?";
                return _query;
            }
        };
        // The upsert tries a plain INSERT first. When that fails on a unique key conflict, it runs
        // the UPDATE for the same entity.
        upsertAdapter = new EntityUpsertionAdapter(new EntityInsertionAdapter<ContentGroup>(database) {
            // These four bindings must equal indices 1 to 4 of the update fallback below, so a
            // group holds the same values after an upsert whether it was new or already stored.
            @Override
            protected void bind(SupportSQLiteStatement _statement, ContentGroup _entity) {
                String group = _entity.getGroupId();
                if (group == null) {
                    _statement.bindNull(1);
                } else {
                    _statement.bindString(1, group);
                }
                Long totalBytes = _entity.getTotalBytes();
                if (totalBytes == null) {
                    _statement.bindNull(2);
                } else {
                    _statement.bindLong(2, totalBytes);
                }
                String pubDate = _entity.getPubDate();
                if (pubDate == null) {
                    _statement.bindNull(3);
                } else {
                    _statement.bindString(3, pubDate);
                }
                String mutation = _entity.getMutation();
                if (mutation == null) {
                    _statement.bindNull(4);
                } else {
                    _statement.bindString(4, mutation);
                }
            }

            @Override
            protected String createQuery() {
                String _query = "INSERT INTO `ContentGroup` (`groupId`,`totalBytes`,`pubDate`,`mutation`) VALUES (?,?,?,?)";
                return _query;
            }
        }, new EntityDeletionOrUpdateAdapter<ContentGroup>(database) {
            @Override
            protected void bind(SupportSQLiteStatement _statement, ContentGroup _entity) {
                String group = _entity.getGroupId();
                if (group == null) {
                    _statement.bindNull(1);
                } else {
                    _statement.bindString(1, group);
                }
                Long totalBytes = _entity.getTotalBytes();
                if (totalBytes == null) {
                    _statement.bindNull(2);
                } else {
                    _statement.bindLong(2, totalBytes);
                }
                String pubDate = _entity.getPubDate();
                if (pubDate == null) {
                    _statement.bindNull(3);
                } else {
                    _statement.bindString(3, pubDate);
                }
                String mutation = _entity.getMutation();
                if (mutation == null) {
                    _statement.bindNull(4);
                } else {
                    _statement.bindString(4, mutation);
                }
                // Index 5 is the WHERE key, the same groupId the insert tried to add, so the
                // update lands on the row that already holds it.
                String groupWhere = _entity.getGroupId();
                if (groupWhere == null) {
                    _statement.bindNull(5);
                } else {
                    _statement.bindString(5, groupWhere);
                }
            }

            // No conflict clause here. SQLite's default is ABORT, so a conflict in this fallback
            // fails like UPDATE OR ABORT and upsertGroup's transaction rolls back.
            @Override
            protected String createQuery() {
                String _query = "UPDATE `ContentGroup` SET `groupId` = ?,`totalBytes` = ?,`pubDate` = ?,`mutation` = ? WHERE `groupId` = ?";
                return _query;
            }
        });
    }

    /**
     * Completes with Unit after deleting the rows whose groupId equals the argument. A null
     * argument binds NULL and deletes nothing, and a groupId with no row is not an error.
     */
    @Override
    public Object deleteGroup(String groupId, Continuation continuation) {
        // true runs the callable on Room's transaction dispatcher; no cancellation signal is
        // passed.
        return CoroutinesRoom.execute(
                database,
                true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        // The release sits in the outer finally, so the statement is returned even
                        // if beginTransaction or the delete throws.
                        SupportSQLiteStatement _stmt = deleteStatement.acquire();
                        if (groupId == null) {
                            _stmt.bindNull(1);
                        } else {
                            _stmt.bindString(1, groupId);
                        }

                        Unit result;
                        try {
                            // beginTransaction is inside the outer try but before the inner one.
                            // So endTransaction runs only for a transaction that began, while
                            // release runs in every case.
                            database.beginTransaction();

                            try {
                                // The returned count of deleted rows is ignored, so deleting zero
                                // rows completes normally.
                                _stmt.executeUpdateDelete();
                                // This is reached only if the delete succeeded. Otherwise
                                // endTransaction rolls back.
                                database.setTransactionSuccessful();
                                result = Unit.INSTANCE;
                            } finally {
                                database.endTransaction();
                            }
                        } finally {
                            deleteStatement.release(_stmt);
                        }

                        // Reached only when both try blocks finished without an exception;
                        // otherwise the exception reaches the suspended caller instead of a
                        // result.
                        return result;
                    }
                },
                continuation
        );
    }

    @NonNull
    public static List emptyGroups() {
        // Collections.emptyList returns a shared immutable list, so callers must not add to it.
        return Collections.emptyList();
    }

    /**
     * The cast runs before any database work, so an argument that is not a ContentGroup throws
     * ClassCastException and nothing is written.
     */
    @Override
    public Object upsert3(Object t, Continuation continuation) {
        return upsertGroup((ContentGroup)t, continuation);
    }

    /**
     * The transaction keeps the insert attempt and its update fallback as one atomic step.
     */
    public Object upsertGroup(ContentGroup entity, Continuation continuation) {
        return CoroutinesRoom.execute(
                database,
                true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() {
                        // beginTransaction sits before the try, so endTransaction in finally runs
                        // only for a transaction that began.
                        database.beginTransaction();

                        try {
                            // If the insert or its update fallback throws,
                            // setTransactionSuccessful is skipped and endTransaction rolls the
                            // attempt back, leaving the stored group as it was.
                            upsertAdapter.upsert(entity);
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                        }
                    }
                },
                continuation
        );
    }
}
