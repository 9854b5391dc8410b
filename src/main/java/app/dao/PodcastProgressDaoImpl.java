/*
 * Stores and reads podcast playback progress rows, one per guid, in a Room database, and turns
 * each call into a suspending operation through CoroutinesRoom.execute. The constructor builds the
 * SQL adapters and the shared delete statement once from the given database. Writes then run
 * inside explicit transactions, while findByGuid reads through a pooled query that carries a
 * cancellation signal. upsert3 and upsertProgress both end in the upsert adapter, which inserts a
 * new row or updates the one already stored for the same guid.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import at.apa.pdfwlclient.data.model.PodcastProgress;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class PodcastProgressDaoImpl implements PodcastProgressDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    private final SharedSQLiteStatement deleteStatement;
    private final EntityUpsertionAdapter upsertAdapter;

    public PodcastProgressDaoImpl(RoomDatabase database) {
        this.database = database;
        // Plain insert of a whole entity; OR IGNORE skips a row whose guid conflicts with a stored
        // one without raising an error, so unlike the upsert path it never changes stored
        // progress.
        insertAdapter = new EntityInsertionAdapter<PodcastProgress>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, PodcastProgress entity) {
                // A null guid is bound as SQL NULL; every bind method below repeats this check for
                // each nullable text column.
                if (entity.getGuid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getGuid());
                }
                // Progress goes into parameter 2 as a 64-bit integer, matching the column order in
                // the query text.
                statement.bindLong(2, entity.getProgress());
            }

            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `PodcastProgress` (`guid`,`progress`) VALUES (?,?)";
            }
        };
        // Deletes by matching guid only; the progress value of the passed entity plays no part.
        deleteAdapter = new EntityDeletionOrUpdateAdapter<PodcastProgress>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, PodcastProgress entity) {
                if (entity.getGuid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getGuid());
                }
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `PodcastProgress` WHERE `guid` = ?";
            }
        };
        // Three parameters: the new guid and progress for SET, then the guid again for WHERE.
        // Example: an entity ("a", 45) binds "a", 45, "a", so only the row whose guid is already
        // "a" is rewritten.
        updateAdapter = new EntityDeletionOrUpdateAdapter<PodcastProgress>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, PodcastProgress entity) {
                if (entity.getGuid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getGuid());
                }
                statement.bindLong(2, entity.getProgress());
                if (entity.getGuid() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getGuid());
                }
            }

            @Override
            protected String createQuery() {
                // OR ABORT undoes this statement's own changes on a constraint violation and
                // raises an error to the caller.
                return "UPDATE OR ABORT `PodcastProgress` SET `guid` = ?,`progress` = ? WHERE `guid` = ?";
            }
        };
        // Compiled once and handed out through acquire and release by deleteByGuid.
        deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM PodcastProgress WHERE guid = ?";
            }
        };
        // Room's upsertion adapter tries this plain INSERT first and, when it fails on a
        // unique-constraint conflict, runs the UPDATE keyed on guid instead. Example: with guid
        // "a" stored at progress 10, upserting ("a", 30) makes the INSERT conflict and the UPDATE
        // sets that row to 30; upserting ("b", 5) simply inserts a new row.
        upsertAdapter = new EntityUpsertionAdapter<>(new EntityInsertionAdapter<PodcastProgress>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, PodcastProgress entity) {
                if (entity.getGuid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getGuid());
                }
                statement.bindLong(2, entity.getProgress());
            }

            @Override
            protected String createQuery() {
                return "INSERT INTO `PodcastProgress` (`guid`,`progress`) VALUES (?,?)";
            }
        }, new EntityDeletionOrUpdateAdapter<PodcastProgress>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement, PodcastProgress entity) {
                if (entity.getGuid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getGuid());
                }
                statement.bindLong(2, entity.getProgress());
                if (entity.getGuid() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getGuid());
                }
            }

            @Override
            protected String createQuery() {
                return "UPDATE `PodcastProgress` SET `guid` = ?,`progress` = ? WHERE `guid` = ?";
            }
        });
    }

    /**
     * Reports that no type converters are needed, since both columns map straight to text and
     * integer.
     */
    public static List getConverters() {
        return Collections.emptyList();
    }

    /**
     * The generic signature accepts any object and casts it, so anything other than a
     * PodcastProgress throws ClassCastException before any database work starts.
     */
    @Override
    public Object upsert3(Object entity, kotlin.coroutines.Continuation continuation) {
        return upsertProgress((PodcastProgress) entity, continuation);
    }

    @Override
    public Object deleteByGuid(final String podcastGuid, kotlin.coroutines.Continuation continuation) {
        // true asks Room to run the callable in its transaction context, as the write methods here
        // do.
        return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                // The statement is acquired and bound before the transaction begins; the outer
                // finally hands it back to deleteStatement even when the delete or the commit
                // throws.
                SupportSQLiteStatement sharedStmt = deleteStatement.acquire();
                String str = podcastGuid;
                // A null podcastGuid binds NULL, and since guid = NULL is never true in SQL, the
                // call then deletes nothing.
                if (str == null) {
                    sharedStmt.bindNull(1);
                } else {
                    sharedStmt.bindString(1, str);
                }
                kotlin.Unit result;
                try {
                    database.beginTransaction();
                    try {
                        // If the delete throws, setTransactionSuccessful is skipped and
                        // endTransaction rolls back. The affected-row count is discarded, so
                        // deleting an absent guid completes normally.
                        sharedStmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        result = kotlin.Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    deleteStatement.release(sharedStmt);
                }
                return result;
            }
        }, continuation);
    }

    @Override
    public Object findByGuid(String podcastGuid, kotlin.coroutines.Continuation continuation) {
        // Pooled query object sized for one argument; it must be released after use, which the
        // finally block inside the callable does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PodcastProgress WHERE guid = ?", 1);
        if (podcastGuid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, podcastGuid);
        }
        // The signal goes to execute so that cancelling the calling coroutine can cancel the
        // running read.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<PodcastProgress>() {
            @Override
            public PodcastProgress call() {
                Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Columns are located by name, so their order in the table does not matter; a
                    // missing column makes the lookup throw.
                    int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
                    int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    PodcastProgress podcastProgress = null;
                    // Only the first row is read, and with no match the call resolves to null, so
                    // callers must handle a missing progress.
                    if (_cursor.moveToFirst()) {
                        String tmpGuid = _cursor.isNull(_cursorIndexOfGuid) ? null : _cursor.getString(_cursorIndexOfGuid);
                        int tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        podcastProgress = new PodcastProgress(tmpGuid, tmpProgress);
                    }
                    return podcastProgress;
                } finally {
                    // Closing the cursor and then releasing the query frees both, whether mapping
                    // succeeded or threw.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Runs the upsert in an explicit transaction, so the insert attempt and any fallback update
     * commit together or not at all.
     */
    public Object upsertProgress(final PodcastProgress progress, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                database.beginTransaction();
                try {
                    upsertAdapter.upsert(progress);
                    database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }
}
