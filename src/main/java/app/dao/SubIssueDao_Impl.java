/*
 * Maps SubIssue objects to and from the SubIssue table and runs each DAO call as a coroutine
 * through CoroutinesRoom.execute. The constructor builds the statement adapters once over the
 * shared RoomDatabase. upsertSubIssue drives the insert-then-update pair, and updatePathOfIssueXml
 * reuses one shared UPDATE under acquire and release. Reads bind their arguments before execute,
 * open a cursor inside the callable and copy each column into a SubIssue, keeping NULLs as null,
 * then release the query in a finally block. Writes pass the transactional flag and wrap their
 * work in beginTransaction, setTransactionSuccessful and endTransaction.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import at.apa.pdfwlclient.data.model.issue.SubIssue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for the SubIssue table, exposed through SubIssueDao. Every operation
 * hands its result back through the given Continuation. Single rows are addressed by id and
 * owningIssueId together, except in the queries that filter on the owner alone.
 */
public final class SubIssueDao_Impl implements SubIssueDao {
    /**
     * The database that every adapter, the shared statement and every query of this class is bound
     * to. The transactions opened in updatePathOfIssueXml and upsertSubIssue are begun and ended
     * on this same instance.
     */
    private final androidx.room.RoomDatabase __db;
    /**
     * Adapter whose INSERT OR IGNORE leaves an existing row with the same key untouched. It is
     * built in the constructor with the other adapters and binds the same eleven columns in the
     * same order.
     */
    private final androidx.room.EntityInsertionAdapter<at.apa.pdfwlclient.data.model.issue.SubIssue> __insertAdapterOfSubIssue;
    /**
     * Adapter that deletes the row matching an entity's id and owningIssueId. Only those two
     * fields are bound, so the other fields of the entity passed in have no effect on which row is
     * removed.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter<at.apa.pdfwlclient.data.model.issue.SubIssue> __deleteAdapterOfSubIssue;
    /**
     * Adapter that rewrites all columns of the row found by the entity's own key. Because of OR
     * ABORT, a constraint violation fails the statement with an exception rather than being
     * skipped.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter<at.apa.pdfwlclient.data.model.issue.SubIssue> __updateAdapterOfSubIssue;
    /**
     * One DateConverter serves every bind and every read in this class, so dates are encoded the
     * same way in both directions.
     */
    private final app.database.DateConverter __dateConverter = new app.database.DateConverter();
    /**
     * A single UPDATE of pathOfIssueXml alone, reused by every call to updatePathOfIssueXml. All
     * other columns of the matched row keep their stored values.
     */
    private final androidx.room.SharedSQLiteStatement __updatePathStatement;
    /**
     * Pairs a plain INSERT with a full-row UPDATE, so upsertSubIssue can write a sub-issue whether
     * or not its key is already stored.
     */
    private final androidx.room.EntityUpsertionAdapter<at.apa.pdfwlclient.data.model.issue.SubIssue> __upsertAdapterOfSubIssue;

    /**
     * Builds every adapter and the shared statement once, each over the given database. They keep
     * that reference, so this object serves one RoomDatabase for its whole lifetime.
     */
    public SubIssueDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // Insertion adapter: createQuery supplies the SQL with eleven placeholders, and bind fills
        // them from one entity.
        this.__insertAdapterOfSubIssue = new EntityInsertionAdapter<SubIssue>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // OR IGNORE turns a conflicting row into a silent no-op. The stored row keeps its
                // old values and no error reaches the caller. Existing values are replaced only
                // through the upsert adapter.
                return "INSERT OR IGNORE INTO `SubIssue` (`id`,`owningIssueId`,`directory`,`issueName`,`mutationName`,`mutationShortcut`,`contentType`,`bytesOfAllZips`,`issueDate`,`thumbnailUrl`,`pathOfIssueXml`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final SubIssue entity) {
                // Bind positions 1 to 11 follow the column list of the query above. A column added
                // or reordered there needs the same change in every bind method and every row
                // reader of this class.
                if (entity.getId() == null) {
                    // Every nullable column follows this pattern: bindNull for a null value and a
                    // typed bind otherwise, so bindString and bindLong are only ever handed
                    // non-null values.
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getOwningIssueId());
                }
                if (entity.getDirectory() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDirectory());
                }
                if (entity.getIssueName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getIssueName());
                }
                if (entity.getMutationName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getMutationName());
                }
                if (entity.getMutationShortcut() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getMutationShortcut());
                }
                if (entity.getContentType() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getContentType());
                }
                // The null check keeps a missing size as SQL NULL. Unboxing a null Long for
                // bindLong would throw a NullPointerException.
                if (entity.getBytesOfAllZips() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.getBytesOfAllZips());
                }
                // The date is stored through DateConverter as a nullable Long, and a null result
                // becomes SQL NULL. Reads turn it back with toLocalDate, so the two converter
                // methods must stay inverse for a date to survive the round trip.
                final Long _tmp = __dateConverter.fromLocalDate(entity.getIssueDate());
                // fromLocalDate is called even when issueDate is null. The null test applies to
                // the converter's result, not to the date itself, so whatever the converter
                // returns for null decides what is stored.
                if (_tmp == null) {
                    statement.bindNull(9);
                } else {
                    // The column holds the Long that fromLocalDate produced, not a formatted date,
                    // so only DateConverter can interpret it.
                    statement.bindLong(9, _tmp);
                }
                if (entity.getThumbnailUrl() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getThumbnailUrl());
                }
                if (entity.getPathOfIssueXml() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getPathOfIssueXml());
                }
            }
        };
        // Deletion adapter: unlike the insert and update adapters, it binds only the two key
        // columns.
        this.__deleteAdapterOfSubIssue = new EntityDeletionOrUpdateAdapter<SubIssue>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Rows are identified by id and owningIssueId together. A null in either bind
                // matches nothing, so such an entity deletes no row.
                return "DELETE FROM `SubIssue` WHERE `id` = ? AND `owningIssueId` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final SubIssue entity) {
                // Positions 1 and 2 match the two placeholders of the WHERE clause; no other field
                // of the entity is read.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getOwningIssueId());
                }
            }
        };
        // Update adapter with thirteen placeholders: eleven SET values followed by the two key
        // values of the WHERE clause.
        this.__updateAdapterOfSubIssue = new EntityDeletionOrUpdateAdapter<SubIssue>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // OR ABORT makes a constraint violation fail the statement with an exception
                // instead of skipping it. The WHERE key comes from the same entity as the SET
                // values, so this update never moves a row to a different key.
                return "UPDATE OR ABORT `SubIssue` SET `id` = ?,`owningIssueId` = ?,`directory` = ?,`issueName` = ?,`mutationName` = ?,`mutationShortcut` = ?,`contentType` = ?,`bytesOfAllZips` = ?,`issueDate` = ?,`thumbnailUrl` = ?,`pathOfIssueXml` = ? WHERE `id` = ? AND `owningIssueId` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final SubIssue entity) {
                // Binds 1 to 11 repeat the insert adapter's order exactly, because the SET list
                // names the same columns in the same sequence.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getOwningIssueId());
                }
                if (entity.getDirectory() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDirectory());
                }
                if (entity.getIssueName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getIssueName());
                }
                if (entity.getMutationName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getMutationName());
                }
                if (entity.getMutationShortcut() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getMutationShortcut());
                }
                if (entity.getContentType() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getContentType());
                }
                if (entity.getBytesOfAllZips() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.getBytesOfAllZips());
                }
                // This is the same conversion as in the insert bind, so an updated date is stored
                // in the encoding that the read methods decode with toLocalDate.
                final Long _tmp = __dateConverter.fromLocalDate(entity.getIssueDate());
                if (_tmp == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, _tmp);
                }
                if (entity.getThumbnailUrl() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getThumbnailUrl());
                }
                if (entity.getPathOfIssueXml() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getPathOfIssueXml());
                }
                // Binds 12 and 13 fill the WHERE clause. The row is looked up by its current id
                // and owningIssueId, and a null in either matches no row, so nothing is updated.
                if (entity.getId() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getId());
                }
                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getOwningIssueId());
                }
            }
        };
        // The compiled UPDATE is shared across calls. Each use must pair acquire with release, or
        // later calls cannot reuse it.
        this.__updatePathStatement = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Unlike the adapters' SQL, these column names are not quoted with backticks, and
                // only pathOfIssueXml appears in the SET list.
                final String _query = "UPDATE SubIssue SET pathOfIssueXml = ? WHERE id=? AND owningIssueId=?";
                return _query;
            }
        };
        // Room's upsertion adapter runs this plain INSERT first. When it fails on a uniqueness
        // conflict, the adapter runs the UPDATE below for the same entity. The insert must
        // therefore carry no conflict clause: with OR IGNORE the conflict would never surface and
        // the update would never run.
        this.__upsertAdapterOfSubIssue = new EntityUpsertionAdapter<SubIssue>(new EntityInsertionAdapter<SubIssue>(__db) {
            // Insert half of the upsert pair. Its createQuery and bind must stay in step with the
            // update half below, which sets the same eleven columns.
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT INTO `SubIssue` (`id`,`owningIssueId`,`directory`,`issueName`,`mutationName`,`mutationShortcut`,`contentType`,`bytesOfAllZips`,`issueDate`,`thumbnailUrl`,`pathOfIssueXml`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final SubIssue entity) {
                // These are the same eleven binds as in the other inserts. The update half repeats
                // them as binds 1 to 11 and adds the key as binds 12 and 13.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getOwningIssueId());
                }
                if (entity.getDirectory() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDirectory());
                }
                if (entity.getIssueName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getIssueName());
                }
                if (entity.getMutationName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getMutationName());
                }
                if (entity.getMutationShortcut() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getMutationShortcut());
                }
                if (entity.getContentType() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getContentType());
                }
                if (entity.getBytesOfAllZips() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.getBytesOfAllZips());
                }
                final Long _tmp = __dateConverter.fromLocalDate(entity.getIssueDate());
                if (_tmp == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, _tmp);
                }
                if (entity.getThumbnailUrl() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getThumbnailUrl());
                }
                if (entity.getPathOfIssueXml() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getPathOfIssueXml());
                }
            }
        }, new EntityDeletionOrUpdateAdapter<SubIssue>(__db) {
            // Second adapter of the upsert pair. Unlike __updateAdapterOfSubIssue, its UPDATE
            // carries no OR ABORT clause, so SQLite's default conflict resolution applies.
            @Override
            @NonNull
            protected String createQuery() {
                // Overwrites all eleven columns of the row found by id and owningIssueId. Binds 12
                // and 13 repeat the key from binds 1 and 2, so the key columns are set to their
                // own values.
                return "UPDATE `SubIssue` SET `id` = ?,`owningIssueId` = ?,`directory` = ?,`issueName` = ?,`mutationName` = ?,`mutationShortcut` = ?,`contentType` = ?,`bytesOfAllZips` = ?,`issueDate` = ?,`thumbnailUrl` = ?,`pathOfIssueXml` = ? WHERE `id` = ? AND `owningIssueId` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final SubIssue entity) {
                // These binds mirror those of __updateAdapterOfSubIssue one for one, and a change
                // to either bind list belongs in both.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getOwningIssueId());
                }
                if (entity.getDirectory() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDirectory());
                }
                if (entity.getIssueName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getIssueName());
                }
                if (entity.getMutationName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getMutationName());
                }
                if (entity.getMutationShortcut() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getMutationShortcut());
                }
                if (entity.getContentType() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getContentType());
                }
                if (entity.getBytesOfAllZips() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.getBytesOfAllZips());
                }
                final Long _tmp = __dateConverter.fromLocalDate(entity.getIssueDate());
                if (_tmp == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, _tmp);
                }
                if (entity.getThumbnailUrl() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getThumbnailUrl());
                }
                if (entity.getPathOfIssueXml() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getPathOfIssueXml());
                }
                // Example: for a SubIssue with id "a" and owningIssueId "b", binds 1, 2, 12 and 13
                // are "a", "b", "a", "b". The row keyed (a, b) is found and all its columns are
                // overwritten from the entity.
                if (entity.getId() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getId());
                }
                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getOwningIssueId());
                }
            }
        });
    }

    // Generic entry point of the interface; forwards to the typed upsert.
    @Override
    public Object upsert2(final Object issue, final Continuation<? super Unit> continuation) {
        // Anything other than a SubIssue fails the cast with ClassCastException. A null passes the
        // cast and reaches the upsert unchanged.
        return this.upsertSubIssue((SubIssue) issue, continuation);
    }

    /**
     * Sets pathOfIssueXml on the row whose id and owningIssueId both match, and resolves to the
     * number of rows changed: 1 for a match, 0 when nothing matches. A null id or owningIssueId also
     * yields 0, because SQL's "= NULL" is never true.
     */
    @Override
    public Object updatePathOfIssueXml(final String id, final String owningIssueId,
            final String pathOfIssueXml, final Continuation<? super Integer> continuation) {
        // true marks this as a transactional write, as required for the transaction opened inside.
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            @Nullable
            public Integer call() throws Exception {
                // acquire is called inside the callable, so the shared statement is taken only
                // when the write actually runs, and every path out of call reaches its release.
                final SupportSQLiteStatement _stmt = __updatePathStatement.acquire();
                // Placeholders are filled in SQL order, so the new path goes first and the key
                // second. That is not the order of the method's parameters; swapping them would
                // write the id into pathOfIssueXml.
                int _argIndex = 1;
                // A null path is stored as SQL NULL, clearing the column for the matched row.
                if (pathOfIssueXml == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, pathOfIssueXml);
                }
                // Index 2 is the id placeholder. For path "p", id "s1" and owningIssueId "i1", the
                // statement becomes SET pathOfIssueXml = 'p' WHERE id='s1' AND owningIssueId='i1'.
                _argIndex = 2;
                if (id == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, id);
                }
                _argIndex = 3;
                if (owningIssueId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, owningIssueId);
                }
                // The outer finally returns the shared statement even when the update or the
                // transaction throws. Without it, later calls could not reuse the compiled
                // statement.
                try {
                    // The transaction starts after all binds are in place, so only the UPDATE
                    // itself runs inside it.
                    __db.beginTransaction();
                    try {
                        // executeUpdateDelete returns the number of rows the UPDATE changed. That
                        // number is boxed into the Integer the coroutine resumes with.
                        final Integer _result = _stmt.executeUpdateDelete();
                        // The transaction is marked successful only after the update returns. If
                        // executeUpdateDelete throws, endTransaction rolls the change back.
                        __db.setTransactionSuccessful();
                        // Returning from inside the try still runs both finally blocks:
                        // endTransaction first, then the outer release.
                        return _result;
                    } finally {
                        // Commits if setTransactionSuccessful was reached and rolls back
                        // otherwise. It runs even when the update throws, so the transaction is
                        // never left open.
                        __db.endTransaction();
                    }
                } finally {
                    __updatePathStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Resolves to how many rows belong to owningIssueId; count(id) skips rows whose id is NULL. An
     * aggregate without GROUP BY always yields one non-null row. So an owner with no rows gives 0
     * rather than null, and so does a null argument.
     */
    @Override
    public Object countSubIssuesOfIssue(final String owningIssueId,
            final Continuation<? super Integer> continuation) {
        // Example: rows (id "a", owner "x"), (id "b", owner "x") and (id NULL, owner "x") give 2
        // for owner "x", because count(id) leaves out the NULL id.
        final String _sql = "SELECT count(id) FROM SubIssue WHERE owningIssueId=?";
        // The second argument is the placeholder count; it must match the number of "?" in the
        // SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Binding happens here, before execute, so the query object is fully prepared by the time
        // the callable runs it.
        int _argIndex = 1;
        if (owningIssueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, owningIssueId);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            @Nullable
            public Integer call() throws Exception {
                // The cursor is opened inside the callable, so the query runs only when execute
                // invokes the callable, not when this method is entered.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    // Column 0 is the only column, the count. An empty cursor or a NULL there
                    // resolves to null, which the nullable Int? of the interface allows.
                    if (_cursor.moveToFirst()) {
                        if (_cursor.isNull(0)) {
                            _result = null;
                        } else {
                            _result = _cursor.getInt(0);
                        }
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed before the query object is released, the reverse of the
                    // order in which they were obtained.
                    _cursor.close();
                    // The query object is bound outside the callable but released only here, once
                    // the cursor is closed. Running in finally keeps an exception during reading
                    // from leaking it.
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Resolves to the row with this id and owningIssueId. It resolves to null when there is no
     * such row or when either argument is null.
     */
    @Override
    public Object getSubIssueById(final String id, final String owningIssueId,
            final Continuation<? super SubIssue> continuation) {
        // SELECT * is read back by column name below, not by position, so the column order of the
        // table does not affect the mapping.
        final String _sql = "SELECT * FROM SubIssue WHERE id=? AND owningIssueId=?";
        // Two placeholders, filled below as id first and owningIssueId second, in the order they
        // appear in the WHERE clause.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        _argIndex = 2;
        if (owningIssueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, owningIssueId);
        }
        // The cancellation signal lets a cancelled coroutine abort the query while it runs.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false lets plain reads run outside a transaction.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SubIssue>() {
            @Override
            @Nullable
            public SubIssue call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // getColumnIndexOrThrow fails if a column is absent from the SELECT * result.
                    // All eleven columns must therefore exist in the table.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfOwningIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningIssueId");
                    final int _cursorIndexOfDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "directory");
                    final int _cursorIndexOfIssueName = CursorUtil.getColumnIndexOrThrow(_cursor, "issueName");
                    final int _cursorIndexOfMutationName = CursorUtil.getColumnIndexOrThrow(_cursor, "mutationName");
                    final int _cursorIndexOfMutationShortcut = CursorUtil.getColumnIndexOrThrow(_cursor, "mutationShortcut");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
                    final int _cursorIndexOfBytesOfAllZips = CursorUtil.getColumnIndexOrThrow(_cursor, "bytesOfAllZips");
                    final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
                    final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
                    final int _cursorIndexOfPathOfIssueXml = CursorUtil.getColumnIndexOrThrow(_cursor, "pathOfIssueXml");
                    // Declared final and assigned in exactly one of the two branches below: either
                    // a mapped SubIssue or null.
                    final SubIssue _result;
                    // Only the first row is mapped; when nothing matches, the result is null.
                    if (_cursor.moveToFirst()) {
                        final String _tmpId;
                        // Each string column is tested with isNull before getString, so a NULL
                        // cell becomes a null field regardless of what getString would return for
                        // it.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpOwningIssueId;
                        if (_cursor.isNull(_cursorIndexOfOwningIssueId)) {
                            _tmpOwningIssueId = null;
                        } else {
                            _tmpOwningIssueId = _cursor.getString(_cursorIndexOfOwningIssueId);
                        }
                        final String _tmpDirectory;
                        if (_cursor.isNull(_cursorIndexOfDirectory)) {
                            _tmpDirectory = null;
                        } else {
                            _tmpDirectory = _cursor.getString(_cursorIndexOfDirectory);
                        }
                        final String _tmpIssueName;
                        if (_cursor.isNull(_cursorIndexOfIssueName)) {
                            _tmpIssueName = null;
                        } else {
                            _tmpIssueName = _cursor.getString(_cursorIndexOfIssueName);
                        }
                        final String _tmpMutationName;
                        if (_cursor.isNull(_cursorIndexOfMutationName)) {
                            _tmpMutationName = null;
                        } else {
                            _tmpMutationName = _cursor.getString(_cursorIndexOfMutationName);
                        }
                        final String _tmpMutationShortcut;
                        if (_cursor.isNull(_cursorIndexOfMutationShortcut)) {
                            _tmpMutationShortcut = null;
                        } else {
                            _tmpMutationShortcut = _cursor.getString(_cursorIndexOfMutationShortcut);
                        }
                        final String _tmpContentType;
                        if (_cursor.isNull(_cursorIndexOfContentType)) {
                            _tmpContentType = null;
                        } else {
                            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                        }
                        final Long _tmpBytesOfAllZips;
                        // getLong on a NULL column does not give null. The NULL test therefore
                        // comes first, so a missing size stays distinct from 0.
                        if (_cursor.isNull(_cursorIndexOfBytesOfAllZips)) {
                            _tmpBytesOfAllZips = null;
                        } else {
                            _tmpBytesOfAllZips = _cursor.getLong(_cursorIndexOfBytesOfAllZips);
                        }
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfIssueDate)) {
                            _tmp = null;
                        } else {
                            // The raw Long is read here and handed to the converter in the next
                            // step, the same DateConverter instance that every bind in this class
                            // uses.
                            _tmp = _cursor.getLong(_cursorIndexOfIssueDate);
                        }
                        // The converter receives null whenever the stored column is NULL.
                        final LocalDate _tmpIssueDate = __dateConverter.toLocalDate(_tmp);
                        final String _tmpThumbnailUrl;
                        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                            _tmpThumbnailUrl = null;
                        } else {
                            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                        }
                        final String _tmpPathOfIssueXml;
                        if (_cursor.isNull(_cursorIndexOfPathOfIssueXml)) {
                            _tmpPathOfIssueXml = null;
                        } else {
                            _tmpPathOfIssueXml = _cursor.getString(_cursorIndexOfPathOfIssueXml);
                        }
                        // Values are passed positionally in table-column order. Swapping two of
                        // the String arguments would still compile, but it would silently store,
                        // say, issueName in directory.
                        _result = new SubIssue(_tmpId,_tmpOwningIssueId,_tmpDirectory,_tmpIssueName,_tmpMutationName,_tmpMutationShortcut,_tmpContentType,_tmpBytesOfAllZips,_tmpIssueDate,_tmpThumbnailUrl,_tmpPathOfIssueXml);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Resolves to every row whose owningIssueId matches, in the order SQLite returns them. When
     * there are none it resolves to an empty list, never null.
     */
    @Override
    public Object getSubIssuesOfIssue(final String owningIssueId,
            final Continuation<? super java.util.List<SubIssue>> continuation) {
        // This uses the same filter as countSubIssuesOfIssue, so for the same data the list size
        // equals the count, except that the count leaves out rows with a NULL id.
        final String _sql = "SELECT * FROM SubIssue WHERE owningIssueId=?";
        // One placeholder. The query object acquired here is handed back by the release in the
        // finally below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (owningIssueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, owningIssueId);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // The callable is annotated NonNull. Every normal path returns the list built below, even
        // when the cursor has no rows.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SubIssue>>() {
            @Override
            @NonNull
            public List<SubIssue> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indices are looked up once, before the loop, and reused for every
                    // row.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfOwningIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningIssueId");
                    final int _cursorIndexOfDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "directory");
                    final int _cursorIndexOfIssueName = CursorUtil.getColumnIndexOrThrow(_cursor, "issueName");
                    final int _cursorIndexOfMutationName = CursorUtil.getColumnIndexOrThrow(_cursor, "mutationName");
                    final int _cursorIndexOfMutationShortcut = CursorUtil.getColumnIndexOrThrow(_cursor, "mutationShortcut");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
                    final int _cursorIndexOfBytesOfAllZips = CursorUtil.getColumnIndexOrThrow(_cursor, "bytesOfAllZips");
                    final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
                    final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
                    final int _cursorIndexOfPathOfIssueXml = CursorUtil.getColumnIndexOrThrow(_cursor, "pathOfIssueXml");
                    // The list is sized to the row count up front, so it does not grow while being
                    // filled.
                    final List<SubIssue> _result = new ArrayList<SubIssue>(_cursor.getCount());
                    // A fresh cursor sits before the first row, so moveToNext visits every row,
                    // including the first.
                    while (_cursor.moveToNext()) {
                        final SubIssue _item;
                        final String _tmpId;
                        // Every column is mapped with the same null tests as in getSubIssueById,
                        // so the same row read through either method yields equal field values.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpOwningIssueId;
                        if (_cursor.isNull(_cursorIndexOfOwningIssueId)) {
                            _tmpOwningIssueId = null;
                        } else {
                            _tmpOwningIssueId = _cursor.getString(_cursorIndexOfOwningIssueId);
                        }
                        final String _tmpDirectory;
                        if (_cursor.isNull(_cursorIndexOfDirectory)) {
                            _tmpDirectory = null;
                        } else {
                            _tmpDirectory = _cursor.getString(_cursorIndexOfDirectory);
                        }
                        final String _tmpIssueName;
                        if (_cursor.isNull(_cursorIndexOfIssueName)) {
                            _tmpIssueName = null;
                        } else {
                            _tmpIssueName = _cursor.getString(_cursorIndexOfIssueName);
                        }
                        final String _tmpMutationName;
                        if (_cursor.isNull(_cursorIndexOfMutationName)) {
                            _tmpMutationName = null;
                        } else {
                            _tmpMutationName = _cursor.getString(_cursorIndexOfMutationName);
                        }
                        final String _tmpMutationShortcut;
                        if (_cursor.isNull(_cursorIndexOfMutationShortcut)) {
                            _tmpMutationShortcut = null;
                        } else {
                            _tmpMutationShortcut = _cursor.getString(_cursorIndexOfMutationShortcut);
                        }
                        final String _tmpContentType;
                        if (_cursor.isNull(_cursorIndexOfContentType)) {
                            _tmpContentType = null;
                        } else {
                            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                        }
                        final Long _tmpBytesOfAllZips;
                        if (_cursor.isNull(_cursorIndexOfBytesOfAllZips)) {
                            _tmpBytesOfAllZips = null;
                        } else {
                            _tmpBytesOfAllZips = _cursor.getLong(_cursorIndexOfBytesOfAllZips);
                        }
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfIssueDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfIssueDate);
                        }
                        final LocalDate _tmpIssueDate = __dateConverter.toLocalDate(_tmp);
                        final String _tmpThumbnailUrl;
                        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                            _tmpThumbnailUrl = null;
                        } else {
                            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                        }
                        final String _tmpPathOfIssueXml;
                        if (_cursor.isNull(_cursorIndexOfPathOfIssueXml)) {
                            _tmpPathOfIssueXml = null;
                        } else {
                            _tmpPathOfIssueXml = _cursor.getString(_cursorIndexOfPathOfIssueXml);
                        }
                        _item = new SubIssue(_tmpId,_tmpOwningIssueId,_tmpDirectory,_tmpIssueName,_tmpMutationName,_tmpMutationShortcut,_tmpContentType,_tmpBytesOfAllZips,_tmpIssueDate,_tmpThumbnailUrl,_tmpPathOfIssueXml);
                        // Rows are appended in cursor order, so the list keeps the order the query
                        // returned them in.
                        _result.add(_item);
                    }
                    // Example: for three matching rows getCount is 3, the list starts with
                    // capacity 3, the loop runs three times and three items come back. For none,
                    // the empty list created above is returned.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns an empty list of converter classes. The one converter this class uses,
     * DateConverter, is created directly in a field instead.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Inserts the sub-issue or, when the insert hits a uniqueness conflict, overwrites the stored
     * row. Both steps run in one transaction, so the insert-then-update fallback commits or rolls
     * back as a unit.
     */
    public Object upsertSubIssue(final SubIssue issue, final Continuation<? super Unit> continuation) {
        // true marks this as a transactional write, so Room runs it on its transaction dispatcher.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                // The transaction is opened inside the callable and covers both the insert and any
                // fallback update that follows it.
                __db.beginTransaction();
                try {
                    // For a new key only the insert runs. For a stored key the insert fails on the
                    // conflict, and the update then overwrites all eleven columns of that row.
                    __upsertAdapterOfSubIssue.upsert(issue);
                    // Reached only when upsert returns normally. An exception skips this line, so
                    // endTransaction in the finally rolls the whole write back.
                    __db.setTransactionSuccessful();
                    // Unit.INSTANCE is the value a Kotlin suspend function returning Unit resumes
                    // with.
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * This query filters on owningIssueId alone and keeps at most one row. When several rows share
     * the owner, LIMIT 1 without ORDER BY leaves it unspecified which one comes back. It resolves
     * to null when the owner has no rows or the argument is null.
     */
    @Override
    public Object getFirstSubIssueOfIssue(final String owningIssueId,
            final Continuation<? super SubIssue> continuation) {
        // This has the same WHERE clause as getSubIssuesOfIssue, so any row returned here is also
        // one of the rows that query would list.
        final String _sql = "SELECT * FROM SubIssue WHERE owningIssueId=? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (owningIssueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, owningIssueId);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // Like the other reads, it passes false and a fresh cancellation signal. The writes in
        // this class pass true and no signal.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SubIssue>() {
            @Override
            @Nullable
            public SubIssue call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfOwningIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningIssueId");
                    final int _cursorIndexOfDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "directory");
                    final int _cursorIndexOfIssueName = CursorUtil.getColumnIndexOrThrow(_cursor, "issueName");
                    final int _cursorIndexOfMutationName = CursorUtil.getColumnIndexOrThrow(_cursor, "mutationName");
                    final int _cursorIndexOfMutationShortcut = CursorUtil.getColumnIndexOrThrow(_cursor, "mutationShortcut");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
                    final int _cursorIndexOfBytesOfAllZips = CursorUtil.getColumnIndexOrThrow(_cursor, "bytesOfAllZips");
                    final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
                    final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
                    final int _cursorIndexOfPathOfIssueXml = CursorUtil.getColumnIndexOrThrow(_cursor, "pathOfIssueXml");
                    final SubIssue _result;
                    // An empty result, for example owningIssueId "x" with no stored rows, leaves
                    // moveToFirst false, and the method resolves to null.
                    if (_cursor.moveToFirst()) {
                        final String _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpOwningIssueId;
                        if (_cursor.isNull(_cursorIndexOfOwningIssueId)) {
                            _tmpOwningIssueId = null;
                        } else {
                            _tmpOwningIssueId = _cursor.getString(_cursorIndexOfOwningIssueId);
                        }
                        final String _tmpDirectory;
                        if (_cursor.isNull(_cursorIndexOfDirectory)) {
                            _tmpDirectory = null;
                        } else {
                            _tmpDirectory = _cursor.getString(_cursorIndexOfDirectory);
                        }
                        final String _tmpIssueName;
                        if (_cursor.isNull(_cursorIndexOfIssueName)) {
                            _tmpIssueName = null;
                        } else {
                            _tmpIssueName = _cursor.getString(_cursorIndexOfIssueName);
                        }
                        final String _tmpMutationName;
                        if (_cursor.isNull(_cursorIndexOfMutationName)) {
                            _tmpMutationName = null;
                        } else {
                            _tmpMutationName = _cursor.getString(_cursorIndexOfMutationName);
                        }
                        final String _tmpMutationShortcut;
                        if (_cursor.isNull(_cursorIndexOfMutationShortcut)) {
                            _tmpMutationShortcut = null;
                        } else {
                            _tmpMutationShortcut = _cursor.getString(_cursorIndexOfMutationShortcut);
                        }
                        final String _tmpContentType;
                        if (_cursor.isNull(_cursorIndexOfContentType)) {
                            _tmpContentType = null;
                        } else {
                            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                        }
                        final Long _tmpBytesOfAllZips;
                        if (_cursor.isNull(_cursorIndexOfBytesOfAllZips)) {
                            _tmpBytesOfAllZips = null;
                        } else {
                            _tmpBytesOfAllZips = _cursor.getLong(_cursorIndexOfBytesOfAllZips);
                        }
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfIssueDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfIssueDate);
                        }
                        final LocalDate _tmpIssueDate = __dateConverter.toLocalDate(_tmp);
                        final String _tmpThumbnailUrl;
                        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                            _tmpThumbnailUrl = null;
                        } else {
                            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                        }
                        final String _tmpPathOfIssueXml;
                        if (_cursor.isNull(_cursorIndexOfPathOfIssueXml)) {
                            _tmpPathOfIssueXml = null;
                        } else {
                            _tmpPathOfIssueXml = _cursor.getString(_cursorIndexOfPathOfIssueXml);
                        }
                        _result = new SubIssue(_tmpId,_tmpOwningIssueId,_tmpDirectory,_tmpIssueName,_tmpMutationName,_tmpMutationShortcut,_tmpContentType,_tmpBytesOfAllZips,_tmpIssueDate,_tmpThumbnailUrl,_tmpPathOfIssueXml);
                    } else {
                        _result = null;
                    }
                    // The resolved value is this single SubIssue or null. The cursor and the query
                    // object are released in the finally below either way.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }
}
