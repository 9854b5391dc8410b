/*
 * Stores and reads issue rows in a Room table named Issue, keyed by the id column, and exposes
 * them as suspend-style calls that take a Kotlin Continuation. The constructor builds insertion,
 * deletion, update and upsert adapters plus three reusable single-purpose UPDATE statements, all
 * sharing one 13-column layout whose placeholder positions must stay in step. Each method that
 * touches the database wraps its work in a Callable passed to CoroutinesRoom.execute, so the
 * caller suspends while Room runs it on its own executor. Reads acquire a pooled RoomSQLiteQuery,
 * walk a Cursor and release both in a finally block; writes open an explicit transaction and
 * return Unit or a row id. Dates pass through one shared DateConverter in both directions,
 * booleans are stored as 0 or 1, and null boxed fields map to SQL NULL and back.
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

import app.database.DateConverter;

import at.apa.pdfwlclient.data.model.issue.Issue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Query strings are fixed, so between calls only the bound parameters change; the adapters and
 * shared statements are the only state kept across calls.
 */
public final class IssueDaoImpl implements IssueDao {
    /**
     * Returns the shared immutable empty list from Collections without reading the database, so
     * adding to it throws UnsupportedOperationException.
     */
    public static List emptyIssueList() {
        return Collections.emptyList();
    }

    /**
     * Every adapter, shared statement and query below is tied to this database, and the write
     * methods use it directly for beginTransaction, setTransactionSuccessful and endTransaction.
     */
    private final RoomDatabase database;
    /**
     * Used by insertIssue; because its SQL is INSERT OR IGNORE, an issue whose id already exists
     * leaves the stored row as it is instead of raising a constraint error.
     */
    private final EntityInsertionAdapter issueInsertionAdapter;
    /**
     * Deletes by id alone; no other field of the passed Issue is bound.
     */
    private final EntityDeletionOrUpdateAdapter issueDeletionAdapter;
    /**
     * Full-row update keyed by id; UPDATE OR ABORT makes a constraint violation abort the
     * statement and throw rather than skip the row.
     */
    private final EntityDeletionOrUpdateAdapter issueUpdateAdapter;
    /**
     * One instance serves every bind method and both full-row readers, so saveDate is written with
     * toLong and read back with toDate through the same mapping.
     */
    private final DateConverter dateConverter = new DateConverter();
    /**
     * Flag update for one id, reused through acquire and release instead of being prepared on
     * every call.
     */
    private final SharedSQLiteStatement setFullyDownloadedStatement;
    private final SharedSQLiteStatement setMarkedForDeletionStatement;
    /**
     * Changes only height and width of one row; the other columns keep their values.
     */
    private final SharedSQLiteStatement updateSizeStatement;
    /**
     * Used by upsertIssue; it combines a plain INSERT with a full-row UPDATE so one call either
     * adds or rewrites the row.
     */
    private final EntityUpsertionAdapter issueUpsertionAdapter;

    /**
     * Only creates adapter and statement objects; no SQL runs in the constructor, and each
     * statement is prepared from its createQuery text when first acquired.
     */
    public IssueDaoImpl(RoomDatabase __db) {
        super();
        this.database = __db;
        this.issueInsertionAdapter = new EntityInsertionAdapter<Issue>(__db) {
            protected String createQuery() {
                // The column order here fixes the placeholder numbers used in bind, from 1 for id
                // to 13 for pageCount; adding or moving a column means renumbering every bind
                // method in this class and changing both Issue readers and the Issue constructor
                // calls.
                return "INSERT OR IGNORE INTO `Issue` (`id`,`bytesOfAllZips`,`isFullyDownloaded`,`isReadable`,`saveDate`,`markedForDeletion`,`bezugsArt`,`banderoleUrl`,`statsId`,`width`,`height`,`newsItemCount`,`pageCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Each nullable boxed field is checked before binding because the typed bind calls
            // take primitives, and unboxing a null would throw NullPointerException; null is bound
            // as SQL NULL instead.
            protected void bind(SupportSQLiteStatement statement, Issue entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }

                if (entity.getBytesOfAllZips() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, entity.getBytesOfAllZips());
                }

                // Booleans are stored as integers, so a fully downloaded issue writes
                // isFullyDownloaded = 1 and any other writes 0.
                int _tmp = entity.isFullyDownloaded() ? 1 : 0;
                statement.bindLong(3, (long) _tmp);
                int _tmp_1 = entity.isReadable() ? 1 : 0;
                statement.bindLong(4, (long) _tmp_1);
                // The converted save date may be null, in which case the column gets NULL and no
                // timestamp is stored.
                Long _tmp_2 = dateConverter.toLong(entity.getSaveDate());
                if (_tmp_2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp_2);
                }

                int _tmp_3 = entity.isMarkedForDeletion() ? 1 : 0;
                statement.bindLong(6, (long) _tmp_3);
                if (entity.getBezugsArt() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getBezugsArt());
                }

                if (entity.getBanderoleUrl() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getBanderoleUrl());
                }

                if (entity.getStatsId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getStatsId());
                }

                if (entity.getWidth() == null) {
                    statement.bindNull(10);
                } else {
                    // Width and height are bound as floating-point values, and the readers fetch
                    // them back with getDouble.
                    statement.bindDouble(10, entity.getWidth());
                }

                if (entity.getHeight() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindDouble(11, entity.getHeight());
                }

                if (entity.getNewsItemCount() == null) {
                    statement.bindNull(12);
                } else {
                    // The integer counts are widened to long because SupportSQLiteStatement binds
                    // whole numbers only as long.
                    statement.bindLong(12, (long) entity.getNewsItemCount());
                }

                if (entity.getPageCount() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, (long) entity.getPageCount());
                }

            }
        };
        // When handle runs, this DELETE removes the rows whose id matches; an id not present in
        // the table deletes nothing and raises no error.
        this.issueDeletionAdapter = new EntityDeletionOrUpdateAdapter<Issue>(__db) {
            protected String createQuery() {
                return "DELETE FROM `Issue` WHERE `id` = ?";
            }

            protected void bind(SupportSQLiteStatement statement, Issue entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }

            }
        };
        this.issueUpdateAdapter = new EntityDeletionOrUpdateAdapter<Issue>(__db) {
            protected String createQuery() {
                // Placeholders 1 to 13 set every column, id included, and placeholder 14 selects
                // the row; both id values come from entity.getId(), so this update rewrites a row
                // in place and cannot move it to another id.
                return "UPDATE OR ABORT `Issue` SET `id` = ?,`bytesOfAllZips` = ?,`isFullyDownloaded` = ?,`isReadable` = ?,`saveDate` = ?,`markedForDeletion` = ?,`bezugsArt` = ?,`banderoleUrl` = ?,`statsId` = ?,`width` = ?,`height` = ?,`newsItemCount` = ?,`pageCount` = ? WHERE `id` = ?";
            }

            // Binds the same 13 values in the same order as the insertion adapter, then repeats
            // the id for the WHERE clause.
            protected void bind(SupportSQLiteStatement statement, Issue entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }

                if (entity.getBytesOfAllZips() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, entity.getBytesOfAllZips());
                }

                int _tmp = entity.isFullyDownloaded() ? 1 : 0;
                statement.bindLong(3, (long) _tmp);
                int _tmp_1 = entity.isReadable() ? 1 : 0;
                statement.bindLong(4, (long) _tmp_1);
                Long _tmp_2 = dateConverter.toLong(entity.getSaveDate());
                if (_tmp_2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp_2);
                }

                int _tmp_3 = entity.isMarkedForDeletion() ? 1 : 0;
                statement.bindLong(6, (long) _tmp_3);
                if (entity.getBezugsArt() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getBezugsArt());
                }

                if (entity.getBanderoleUrl() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getBanderoleUrl());
                }

                if (entity.getStatsId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getStatsId());
                }

                if (entity.getWidth() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindDouble(10, entity.getWidth());
                }

                if (entity.getHeight() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindDouble(11, entity.getHeight());
                }

                if (entity.getNewsItemCount() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, (long) entity.getNewsItemCount());
                }

                if (entity.getPageCount() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, (long) entity.getPageCount());
                }

                // This last bind fills the WHERE placeholder; an unbound parameter counts as NULL
                // in SQLite, and id = NULL matches no row.
                if (entity.getId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getId());
                }

            }
        };
        // Placeholder 1 takes the flag as 0 or 1 and placeholder 2 the id; setFullyDownloaded
        // binds in exactly that order.
        this.setFullyDownloadedStatement = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String query = "UPDATE Issue SET isFullyDownloaded=? WHERE id=?";
                return query;
            }
        };
        // Same shape as the fully-downloaded statement: flag at position 1, id at position 2,
        // bound in that order by setMarkedForDeletion.
        this.setMarkedForDeletionStatement = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String query = "UPDATE Issue SET markedForDeletion=? WHERE id=?";
                return query;
            }
        };
        this.updateSizeStatement = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Position 1 is height and position 2 is width, matching the order updateSize
                // binds them.
                String query = "UPDATE Issue SET height=?, width=? WHERE id=?";
                return query;
            }
        };
        // EntityUpsertionAdapter first runs the INSERT built here; when that fails with a
        // unique-constraint error it runs the UPDATE adapter passed second, so the stored row ends
        // up holding every column of the given Issue.
        this.issueUpsertionAdapter = new EntityUpsertionAdapter<Issue>(new EntityInsertionAdapter<Issue>(__db) {
            protected String createQuery() {
                // Unlike issueInsertionAdapter this INSERT has no OR IGNORE, so a duplicate id
                // raises the constraint error the upsert needs in order to switch to the update.
                return "INSERT INTO `Issue` (`id`,`bytesOfAllZips`,`isFullyDownloaded`,`isReadable`,`saveDate`,`markedForDeletion`,`bezugsArt`,`banderoleUrl`,`statsId`,`width`,`height`,`newsItemCount`,`pageCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Identical binding to issueInsertionAdapter; both write the same column list and must
            // be changed together.
            protected void bind(SupportSQLiteStatement statement, Issue entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }

                if (entity.getBytesOfAllZips() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, entity.getBytesOfAllZips());
                }

                int _tmp = entity.isFullyDownloaded() ? 1 : 0;
                statement.bindLong(3, (long) _tmp);
                int _tmp_1 = entity.isReadable() ? 1 : 0;
                statement.bindLong(4, (long) _tmp_1);
                Long _tmp_2 = dateConverter.toLong(entity.getSaveDate());
                if (_tmp_2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp_2);
                }

                int _tmp_3 = entity.isMarkedForDeletion() ? 1 : 0;
                statement.bindLong(6, (long) _tmp_3);
                if (entity.getBezugsArt() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getBezugsArt());
                }

                if (entity.getBanderoleUrl() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getBanderoleUrl());
                }

                if (entity.getStatsId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getStatsId());
                }

                if (entity.getWidth() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindDouble(10, entity.getWidth());
                }

                if (entity.getHeight() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindDouble(11, entity.getHeight());
                }

                if (entity.getNewsItemCount() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, (long) entity.getNewsItemCount());
                }

                if (entity.getPageCount() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, (long) entity.getPageCount());
                }

            }
        }, new EntityDeletionOrUpdateAdapter<Issue>(__db) {
            protected String createQuery() {
                // Plain UPDATE with the same 14 placeholders as issueUpdateAdapter, the last
                // selecting the row by id.
                return "UPDATE `Issue` SET `id` = ?,`bytesOfAllZips` = ?,`isFullyDownloaded` = ?,`isReadable` = ?,`saveDate` = ?,`markedForDeletion` = ?,`bezugsArt` = ?,`banderoleUrl` = ?,`statsId` = ?,`width` = ?,`height` = ?,`newsItemCount` = ?,`pageCount` = ? WHERE `id` = ?";
            }

            // Mirrors issueUpdateAdapter's binding, with the id bound at 1 and again at 14.
            protected void bind(SupportSQLiteStatement statement, Issue entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }

                if (entity.getBytesOfAllZips() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, entity.getBytesOfAllZips());
                }

                int _tmp = entity.isFullyDownloaded() ? 1 : 0;
                statement.bindLong(3, (long) _tmp);
                int _tmp_1 = entity.isReadable() ? 1 : 0;
                statement.bindLong(4, (long) _tmp_1);
                Long _tmp_2 = dateConverter.toLong(entity.getSaveDate());
                if (_tmp_2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp_2);
                }

                int _tmp_3 = entity.isMarkedForDeletion() ? 1 : 0;
                statement.bindLong(6, (long) _tmp_3);
                if (entity.getBezugsArt() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getBezugsArt());
                }

                if (entity.getBanderoleUrl() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getBanderoleUrl());
                }

                if (entity.getStatsId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getStatsId());
                }

                if (entity.getWidth() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindDouble(10, entity.getWidth());
                }

                if (entity.getHeight() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindDouble(11, entity.getHeight());
                }

                if (entity.getNewsItemCount() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, (long) entity.getNewsItemCount());
                }

                if (entity.getPageCount() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, (long) entity.getPageCount());
                }

                if (entity.getId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getId());
                }

            }
        });
    }

    /**
     * Builds a list of Issue objects from the rows the WHERE clause keeps, running with
     * inTransaction false; the query has no parameters, hence the argument count of 0 passed to
     * acquire.
     */
    public Object getIssues(Continuation continuation) {
        String query = "SELECT * FROM Issue WHERE markedForDeletion=null OR markedForDeletion=0";
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(query, 0);
        // The signal goes to CoroutinesRoom.execute, which cancels it when the calling coroutine
        // is cancelled.
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable() {
            public List call() {
                // The cursor is opened only when Room runs the callable on its executor, not at
                // the moment getIssues is called.
                Cursor cursor = DBUtil.query(database, roomQuery, false, (CancellationSignal) null);

                List lst;
                try {
                    // Column positions are resolved once by name before the loop;
                    // getColumnIndexOrThrow throws IllegalArgumentException when a column is
                    // missing, so a schema mismatch fails loudly instead of reading the wrong
                    // column.
                    int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int bytesOfZips = CursorUtil.getColumnIndexOrThrow(cursor, "bytesOfAllZips");
                    int download = CursorUtil.getColumnIndexOrThrow(cursor, "isFullyDownloaded");
                    int readable = CursorUtil.getColumnIndexOrThrow(cursor, "isReadable");
                    int saveDate = CursorUtil.getColumnIndexOrThrow(cursor, "saveDate");
                    int marked = CursorUtil.getColumnIndexOrThrow(cursor, "markedForDeletion");
                    int bezugsart = CursorUtil.getColumnIndexOrThrow(cursor, "bezugsArt");
                    int banderoleUrl = CursorUtil.getColumnIndexOrThrow(cursor, "banderoleUrl");
                    int statsId = CursorUtil.getColumnIndexOrThrow(cursor, "statsId");
                    int width = CursorUtil.getColumnIndexOrThrow(cursor, "width");
                    int height = CursorUtil.getColumnIndexOrThrow(cursor, "height");
                    int newsItemCount = CursorUtil.getColumnIndexOrThrow(cursor, "newsItemCount");
                    int pageCount = CursorUtil.getColumnIndexOrThrow(cursor, "pageCount");
                    // Presizing with the row count avoids regrowing the list; an empty result
                    // gives an empty list, never null.
                    List result = new ArrayList(cursor.getCount());

                    while (cursor.moveToNext()) {
                        String _tmp;
                        if (cursor.isNull(id)) {
                            _tmp = null;
                        } else {
                            _tmp = cursor.getString(id);
                        }

                        Long _tmp_1;
                        // The NULL check keeps an unknown size as null, since getLong returns a
                        // primitive and cannot report NULL, so otherwise an absent value and 0
                        // bytes could look alike.
                        if (cursor.isNull(bytesOfZips)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = cursor.getLong(bytesOfZips);
                        }

                        boolean _tmp_2;
                        boolean _tmp_3;
                        Date _tmp_4;
                        Long _tmp_5;
                        boolean _tmp_6;
                        String _tmp_7;
                        String _tmp_8;
                        String _tmp_9;
                        Double _tmp_10;
                        Double _tmp_11;
                        Integer _tmp_12;
                        Integer _tmp_13;
                        // Any non-zero integer reads as true, so a stored 1 or 2 gives true and
                        // only 0 gives false.
                        _tmp_2 = cursor.getInt(download) != 0;
                        _tmp_3 = cursor.getInt(readable) != 0;
                        if (cursor.isNull(saveDate)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = cursor.getLong(saveDate);
                        }

                        // The date is first read as a nullable Long and then converted, the
                        // reverse of the toLong step used when binding.
                        _tmp_4 = dateConverter.toDate(_tmp_5);
                        _tmp_6 = cursor.getInt(marked) != 0;
                        if (cursor.isNull(bezugsart)) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = cursor.getString(bezugsart);
                        }

                        if (cursor.isNull(banderoleUrl)) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = cursor.getString(banderoleUrl);
                        }

                        if (cursor.isNull(statsId)) {
                            _tmp_9 = null;
                        } else {
                            _tmp_9 = cursor.getString(statsId);
                        }

                        if (cursor.isNull(width)) {
                            _tmp_10 = null;
                        } else {
                            _tmp_10 = cursor.getDouble(width);
                        }

                        if (cursor.isNull(height)) {
                            _tmp_11 = null;
                        } else {
                            _tmp_11 = cursor.getDouble(height);
                        }

                        if (cursor.isNull(newsItemCount)) {
                            _tmp_12 = null;
                        } else {
                            _tmp_12 = cursor.getInt(newsItemCount);
                        }

                        if (cursor.isNull(pageCount)) {
                            _tmp_13 = null;
                        } else {
                            _tmp_13 = cursor.getInt(pageCount);
                        }

                        // Argument order must match the Issue constructor: id, size, the two
                        // flags, save date, deletion flag, then bezugsArt, banderoleUrl, statsId,
                        // width, height, newsItemCount and pageCount.
                        Issue item = new Issue(_tmp, _tmp_1, _tmp_2, _tmp_3, _tmp_4, _tmp_6, _tmp_7, _tmp_8, _tmp_9, _tmp_10, _tmp_11, _tmp_12, _tmp_13);
                        result.add(item);
                    }

                    lst = result;
                } finally {
                    cursor.close();
                    roomQuery.release();
                }

                return lst;
            }
        }, continuation);
    }

    /**
     * Runs with inTransaction true and no cancellation signal; the id and flag are captured as
     * finals so the callable can bind them later on Room's thread.
     */
    public Object setFullyDownloaded(final String id, final boolean fullyDownloaded, Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new Callable() {
            public Unit call() {
                int _tmp_1;
                // acquire hands back the shared prepared statement when no other caller holds it,
                // so the release in the outer finally is needed for later calls to reuse it.
                SupportSQLiteStatement _stmt = setFullyDownloadedStatement.acquire();
                _tmp_1 = fullyDownloaded ? 1 : 0;
                _stmt.bindLong(1, (long) _tmp_1);
                // A null id binds NULL, which matches no row, so the update then changes nothing
                // and the method still returns Unit.
                if (id == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, id);
                }

                Unit result;
                try {
                    // The transaction commits only if setTransactionSuccessful is reached; when
                    // executeUpdateDelete throws, endTransaction rolls the change back.
                    database.beginTransaction();

                    try {
                        // The number of affected rows is dropped, so the caller is not told
                        // whether the id existed.
                        _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        result = Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    setFullyDownloadedStatement.release(_stmt);
                }

                return result;
            }
        }, continuation);
    }

    /**
     * Lists every id in the table, including rows flagged for deletion; with no ORDER BY the order
     * is whatever SQLite returns.
     */
    public Object getAllIssueIds(Continuation continuation) {
        String query = "SELECT id FROM Issue";
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(query, 0);
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable() {
            public List call() {
                Cursor cursor = DBUtil.query(database, roomQuery, false, (CancellationSignal) null);

                List lst;
                try {
                    // A row with a NULL id would be added to the list as null rather than skipped.
                    List result = new ArrayList(cursor.getCount());

                    while (cursor.moveToNext()) {
                        String item;
                        // Index 0 is used directly because id is the only selected column.
                        if (cursor.isNull(0)) {
                            item = null;
                        } else {
                            item = cursor.getString(0);
                        }

                        result.add(item);
                    }

                    lst = result;
                } finally {
                    cursor.close();
                    roomQuery.release();
                }

                return lst;
            }
        }, continuation);
    }

    /**
     * COUNT(*) yields one row even for an empty table, so an empty table gives 0 rather than null.
     */
    public Object countIssues(Continuation continuation) {
        String query = "SELECT COUNT(*) FROM Issue";
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(query, 0);
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable() {
            public Long call() {
                Cursor cursor = DBUtil.query(database, roomQuery, false, (CancellationSignal) null);

                Long result;
                try {
                    // moveToFirst is false only when the cursor has no row, in which case the
                    // result is null.
                    if (cursor.moveToFirst()) {
                        Long _result;
                        if (cursor.isNull(0)) {
                            _result = null;
                        } else {
                            _result = cursor.getLong(0);
                        }

                        result = _result;
                    } else {
                        result = null;
                    }
                } finally {
                    cursor.close();
                    roomQuery.release();
                }

                return result;
            }
        }, continuation);
    }

    /**
     * Returns ids from oldest to newest saveDate as stored by toLong; SQLite sorts NULL before any
     * number in ascending order, so saves stored as 100, NULL and 50 come back in the order NULL,
     * 50, 100.
     */
    public Object getIssueIdsOrderedBySaveDate(Continuation continuation) {
        String query = "SELECT id FROM Issue ORDER BY saveDate ASC";
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(query, 0);
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable() {
            public List call() {
                Cursor cursor = DBUtil.query(database, roomQuery, false, (CancellationSignal) null);

                List lst;
                try {
                    List result = new ArrayList(cursor.getCount());

                    while (cursor.moveToNext()) {
                        String item;
                        if (cursor.isNull(0)) {
                            item = null;
                        } else {
                            item = cursor.getString(0);
                        }

                        result.add(item);
                    }

                    lst = result;
                } finally {
                    cursor.close();
                    roomQuery.release();
                }

                return lst;
            }
        }, continuation);
    }

    /**
     * Matches the value 1 that the bind methods and setMarkedForDeletion write for true, so only
     * flagged ids are returned.
     */
    public Object getIdsMarkedForDeletion(Continuation continuation) {
        String query = "SELECT id FROM Issue WHERE markedForDeletion=1";
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(query, 0);
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable() {
            public List call() {
                Cursor cursor = DBUtil.query(database, roomQuery, false, (CancellationSignal) null);

                List lst;
                try {
                    List result = new ArrayList(cursor.getCount());

                    while (cursor.moveToNext()) {
                        String item;
                        if (cursor.isNull(0)) {
                            item = null;
                        } else {
                            item = cursor.getString(0);
                        }

                        result.add(item);
                    }

                    lst = result;
                } finally {
                    cursor.close();
                    roomQuery.release();
                }

                return lst;
            }
        }, continuation);
    }

    /**
     * The id is bound at call time because roomQuery is prepared outside the callable; the
     * callable releases it after reading.
     */
    public Object getIssueById(final String id, Continuation continuation) {
        String query = "SELECT * FROM Issue WHERE id=?";
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(query, 1);
        // A null id binds NULL, which matches no row, so the call then yields null.
        if (id == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, id);
        }

        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable() {
            public Issue call() {
                Cursor cursor = DBUtil.query(database, roomQuery, false, (CancellationSignal) null);

                Issue found;
                try {
                    int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int bytesOfZips = CursorUtil.getColumnIndexOrThrow(cursor, "bytesOfAllZips");
                    int download = CursorUtil.getColumnIndexOrThrow(cursor, "isFullyDownloaded");
                    int readable = CursorUtil.getColumnIndexOrThrow(cursor, "isReadable");
                    int saveDate = CursorUtil.getColumnIndexOrThrow(cursor, "saveDate");
                    int marked = CursorUtil.getColumnIndexOrThrow(cursor, "markedForDeletion");
                    int bezugsart = CursorUtil.getColumnIndexOrThrow(cursor, "bezugsArt");
                    int banderoleUrl = CursorUtil.getColumnIndexOrThrow(cursor, "banderoleUrl");
                    int statsId = CursorUtil.getColumnIndexOrThrow(cursor, "statsId");
                    int width = CursorUtil.getColumnIndexOrThrow(cursor, "width");
                    int height = CursorUtil.getColumnIndexOrThrow(cursor, "height");
                    int newsItemCount = CursorUtil.getColumnIndexOrThrow(cursor, "newsItemCount");
                    int pageCount = CursorUtil.getColumnIndexOrThrow(cursor, "pageCount");
                    Issue result = null;
                    // Only the first row is read; when no row matches, result stays null and the
                    // caller receives null.
                    if (cursor.moveToFirst()) {
                        String _tmp;
                        if (cursor.isNull(id)) {
                            _tmp = null;
                        } else {
                            _tmp = cursor.getString(id);
                        }

                        Long _tmp_1;
                        if (cursor.isNull(bytesOfZips)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = cursor.getLong(bytesOfZips);
                        }

                        boolean _tmp_2;
                        boolean _tmp_3;
                        Long _tmp_4;
                        boolean _tmp_5;
                        String _tmp_6;
                        String _tmp_7;
                        String _tmp_8;
                        Double _tmp_9;
                        Double _tmp_10;
                        Integer _tmp_11;
                        Integer _tmp_12;
                        _tmp_2 = cursor.getInt(download) != 0;
                        _tmp_3 = cursor.getInt(readable) != 0;
                        if (cursor.isNull(saveDate)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = cursor.getLong(saveDate);
                        }

                        _tmp_5 = cursor.getInt(marked) != 0;
                        if (cursor.isNull(bezugsart)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = cursor.getString(bezugsart);
                        }

                        if (cursor.isNull(banderoleUrl)) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = cursor.getString(banderoleUrl);
                        }

                        if (cursor.isNull(statsId)) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = cursor.getString(statsId);
                        }

                        if (cursor.isNull(width)) {
                            _tmp_9 = null;
                        } else {
                            _tmp_9 = cursor.getDouble(width);
                        }

                        if (cursor.isNull(height)) {
                            _tmp_10 = null;
                        } else {
                            _tmp_10 = cursor.getDouble(height);
                        }

                        if (cursor.isNull(newsItemCount)) {
                            _tmp_11 = null;
                        } else {
                            _tmp_11 = cursor.getInt(newsItemCount);
                        }

                        if (cursor.isNull(pageCount)) {
                            _tmp_12 = null;
                        } else {
                            _tmp_12 = cursor.getInt(pageCount);
                        }

                        // The saveDate conversion happens inline in the constructor call, with the
                        // same argument order as in getIssues.
                        result = new Issue(_tmp, _tmp_1, _tmp_2, _tmp_3, dateConverter.toDate(_tmp_4), _tmp_5, _tmp_6, _tmp_7, _tmp_8, _tmp_9, _tmp_10, _tmp_11, _tmp_12);
                    }

                    found = result;
                } finally {
                    cursor.close();
                    roomQuery.release();
                }

                return found;
            }
        }, continuation);
    }

    /**
     * Casts the untyped item to Issue, so any other type throws ClassCastException; the value
     * returned is insertIssue's row id.
     */
    @Override
    public Object insert(Object item, Continuation continuation) {
        return this.insertIssue((Issue) item, continuation);
    }

    /**
     * Returns null both when no row has the id and when its bezugsArt column is NULL, so callers
     * cannot tell these apart.
     */
    public Object getBezugsArt(final String id, Continuation continuation) {
        String query = "SELECT bezugsArt FROM Issue WHERE id=?";
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(query, 1);
        if (id == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, id);
        }

        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable() {
            public String call() {
                Cursor cursor = DBUtil.query(database, roomQuery, false, (CancellationSignal) null);

                String bezugsArt;
                try {
                    String result;
                    // No matching row leaves the cursor empty, so moveToFirst fails and the result
                    // is null.
                    if (cursor.moveToFirst()) {
                        if (cursor.isNull(0)) {
                            result = null;
                        } else {
                            result = cursor.getString(0);
                        }
                    } else {
                        result = null;
                    }

                    bezugsArt = result;
                } finally {
                    cursor.close();
                    roomQuery.release();
                }

                return bezugsArt;
            }
        }, continuation);
    }

    /**
     * Casts the untyped item to Issue and hands it to deleteIssue, so a non-Issue item throws
     * ClassCastException.
     */
    @Override
    public Object delete(Object item, Continuation continuation) {
        return this.deleteIssue((Issue) item, continuation);
    }

    /**
     * Same steps as setFullyDownloaded on its own shared statement: bind flag then id, update
     * inside a transaction, release the statement; setting true makes the id show up in
     * getIdsMarkedForDeletion.
     */
    public Object setMarkedForDeletion(final String id, final boolean markedForDeletion, Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new Callable() {
            public Unit call() {
                int _tmp_1;
                SupportSQLiteStatement _stmt = setMarkedForDeletionStatement.acquire();
                _tmp_1 = markedForDeletion ? 1 : 0;
                _stmt.bindLong(1, (long) _tmp_1);
                if (id == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, id);
                }

                Unit result;
                try {
                    database.beginTransaction();

                    try {
                        _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        result = Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    setMarkedForDeletionStatement.release(_stmt);
                }

                return result;
            }
        }, continuation);
    }

    /**
     * handle binds the issue's id into the DELETE and runs it inside the transaction; the Issue
     * object itself is left unchanged.
     */
    public Object deleteIssue(final Issue issue, Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new Callable() {
            public Unit call() {
                database.beginTransaction();

                Unit result;
                try {
                    issueDeletionAdapter.handle(issue);
                    database.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }

                return result;
            }
        }, continuation);
    }

    /**
     * Returns the SQLite row id of the new row; with INSERT OR IGNORE, an issue whose id is
     * already stored leaves that row unchanged and the returned id is -1.
     */
    public Object insertIssue(final Issue issue, Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new Callable() {
            public Long call() {
                Long result;
                database.beginTransaction();

                try {
                    // insertAndReturnId binds the issue through the adapter's bind method and runs
                    // its shared INSERT statement.
                    result = issueInsertionAdapter.insertAndReturnId(issue);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                return result;
            }
        }, continuation);
    }

    /**
     * Height and width are bound to placeholders 1 and 2 in that order; swapping the two bind
     * calls would store each value in the other column, while flags, dates and counts keep their
     * stored values.
     */
    @Override
    public Object updateSize(final String id, final double height, final double width, Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new Callable() {
            public Unit call() {
                Unit result;
                SupportSQLiteStatement _stmt = updateSizeStatement.acquire();
                _stmt.bindDouble(1, height);
                _stmt.bindDouble(2, width);
                if (id == null) {
                    _stmt.bindNull(3);
                } else {
                    _stmt.bindString(3, id);
                }

                try {
                    database.beginTransaction();

                    try {
                        _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        result = Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    updateSizeStatement.release(_stmt);
                }

                return result;
            }
        }, continuation);
    }

    /**
     * Same lookup as getBezugsArt for statsId: null when the id is absent or the column is NULL.
     */
    public Object getStatsId(final String id, Continuation continuation) {
        String query = "SELECT statsId FROM Issue WHERE id=?";
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(query, 1);
        if (id == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, id);
        }

        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable() {
            public String call() {
                Cursor cursor = DBUtil.query(database, roomQuery, false, (CancellationSignal) null);

                String statsId;
                try {
                    String result;
                    if (cursor.moveToFirst()) {
                        if (cursor.isNull(0)) {
                            result = null;
                        } else {
                            result = cursor.getString(0);
                        }
                    } else {
                        result = null;
                    }

                    statsId = result;
                } finally {
                    cursor.close();
                    roomQuery.release();
                }

                return statsId;
            }
        }, continuation);
    }

    /**
     * Inserts the issue, or rewrites every column of the stored row with the same id.
     */
    public Object upsertIssue(final Issue issue, Continuation continuation) {
        // Runs in a write transaction so the insert attempt and any fallback update commit
        // together; an error other than the id conflict propagates out of upsert and
        // endTransaction rolls back.
        return CoroutinesRoom.execute(database, true, new Callable() {
            public Unit call() {
                database.beginTransaction();

                Unit result;
                try {
                    issueUpsertionAdapter.upsert(issue);
                    database.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }

                return result;
            }
        }, continuation);
    }
}
