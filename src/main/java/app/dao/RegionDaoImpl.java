/*
 * Maintains a Region table of short codes, names, group shortcuts, a default flag and a selected
 * flag, all behind suspending Room calls. The constructor compiles adapters and shared statements
 * once. Each write method acquires a statement, runs it in its own transaction and releases it,
 * while getSelectedRegion maps the first row flagged selected back to a Region. Selection takes
 * two calls: clearSelection resets every selected row and selectRegion flags one shortCut. Nothing
 * here joins them into one transaction, so a caller wanting a single selection runs clearSelection
 * first. upsertAll refreshes many rows at once through the insert-then-update adapter.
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

import at.apa.pdfwlclient.data.model.api.Region;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class RegionDaoImpl implements RegionDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter __insertAdapterOfRegion;
    private final EntityDeletionOrUpdateAdapter __deleteAdapterOfRegion;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfRegion;
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement clearSelectionStatement;
    private final SharedSQLiteStatement selectRegionStatement;
    private final EntityUpsertionAdapter upsertAdapter;

    public RegionDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // OR IGNORE skips a row whose shortCut conflicts with a stored one, leaving that row's
        // name and flags unchanged.
        this.__insertAdapterOfRegion = new EntityInsertionAdapter<Region>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement statement, Region entity) {
                if (entity.getShortCut() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getShortCut());
                }
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                // Booleans are stored as 1 or 0, and getSelectedRegion turns any nonzero value
                // back into true. Example: a default region that is not selected binds 1 at
                // parameter 3 and 0 at parameter 4.
                statement.bindLong(3, entity.isDefaultRegion() ? 1L : 0L);
                statement.bindLong(4, entity.isSelected() ? 1L : 0L);
                if (entity.getRegionGroupShortcut() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getRegionGroupShortcut());
                }
            }

            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `Region` (`shortCut`,`name`,`defaultRegion`,`selected`,`regionGroupShortcut`) VALUES (?,?,?,?,?)";
            }
        };
        // Removes one row by shortCut alone; the other fields of the entity are ignored.
        this.__deleteAdapterOfRegion = new EntityDeletionOrUpdateAdapter<Region>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement statement, Region entity) {
                if (entity.getShortCut() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getShortCut());
                }
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `Region` WHERE `shortCut` = ?";
            }
        };
        // Six parameters: the five new column values, then the shortCut again for the WHERE
        // clause. Example: a Region with shortCut "x" binds "x" at 1 and at 6, so only the row
        // already keyed "x" is rewritten.
        this.__updateAdapterOfRegion = new EntityDeletionOrUpdateAdapter<Region>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement statement, Region entity) {
                if (entity.getShortCut() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getShortCut());
                }
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                statement.bindLong(3, entity.isDefaultRegion() ? 1L : 0L);
                statement.bindLong(4, entity.isSelected() ? 1L : 0L);
                if (entity.getRegionGroupShortcut() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getRegionGroupShortcut());
                }
                if (entity.getShortCut() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getShortCut());
                }
            }

            @Override
            protected String createQuery() {
                // OR ABORT undoes this statement's own changes on a constraint violation and
                // raises an error.
                return "UPDATE OR ABORT `Region` SET `shortCut` = ?,`name` = ?,`defaultRegion` = ?,`selected` = ?,`regionGroupShortcut` = ? WHERE `shortCut` = ?";
            }
        };
        // Empties the whole table in one statement for deleteAll.
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM Region";
            }
        };
        // Resets every flagged row, not just one, so it also clears a table where several rows
        // were marked selected. The lowercase table name still resolves because SQLite matches
        // table names case-insensitively.
        this.clearSelectionStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE region SET selected = 0 WHERE selected = 1";
            }
        };
        // Flags the row with the given shortCut but leaves any other selected rows as they are,
        // which is why clearSelection should run first.
        this.selectRegionStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE region SET selected = 1 WHERE shortCut = ?";
            }
        };
        // Room's upsertion adapter tries this plain INSERT first and, on a unique-constraint
        // conflict, falls back to the UPDATE keyed on shortCut. Example: if "x" is stored and
        // upsertAll receives a Region "x" with a new name, the INSERT conflicts and the UPDATE
        // writes the new name and flags; a new shortCut "y" is just inserted. The UPDATE also
        // writes the incoming selected value, so refreshed data can change which row is selected.
        this.upsertAdapter = new EntityUpsertionAdapter<>(new EntityInsertionAdapter<Region>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement statement, Region entity) {
                if (entity.getShortCut() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getShortCut());
                }
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                statement.bindLong(3, entity.isDefaultRegion() ? 1L : 0L);
                statement.bindLong(4, entity.isSelected() ? 1L : 0L);
                if (entity.getRegionGroupShortcut() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getRegionGroupShortcut());
                }
            }

            @Override
            protected String createQuery() {
                return "INSERT INTO `Region` (`shortCut`,`name`,`defaultRegion`,`selected`,`regionGroupShortcut`) VALUES (?,?,?,?,?)";
            }
        }, new EntityDeletionOrUpdateAdapter<Region>(roomDatabase) {
            @Override
            protected void bind(SupportSQLiteStatement statement, Region entity) {
                if (entity.getShortCut() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getShortCut());
                }
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                statement.bindLong(3, entity.isDefaultRegion() ? 1L : 0L);
                statement.bindLong(4, entity.isSelected() ? 1L : 0L);
                if (entity.getRegionGroupShortcut() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getRegionGroupShortcut());
                }
                if (entity.getShortCut() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getShortCut());
                }
            }

            @Override
            protected String createQuery() {
                return "UPDATE `Region` SET `shortCut` = ?,`name` = ?,`defaultRegion` = ?,`selected` = ?,`regionGroupShortcut` = ? WHERE `shortCut` = ?";
            }
        });
    }

    /**
     * No type converters are needed because the two flags are mapped to integers by hand in the
     * bind and read code.
     */
    public static List getConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object clearSelection(kotlin.coroutines.Continuation continuation) {
        // true requests Room's transaction context for this write.
        return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                // Each write method follows the same order: acquire the shared statement, begin,
                // execute, mark success, end, then release in the outer finally. A failure before
                // setTransactionSuccessful makes endTransaction roll back, and the release still
                // runs so the statement can be reused.
                SupportSQLiteStatement statement = clearSelectionStatement.acquire();
                kotlin.Unit result;
                try {
                    database.beginTransaction();
                    try {
                        // The affected-row count is discarded, so with nothing selected this
                        // changes no rows and still succeeds.
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        result = kotlin.Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    clearSelectionStatement.release(statement);
                }
                return result;
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                SupportSQLiteStatement statement = deleteAllStatement.acquire();
                kotlin.Unit result;
                try {
                    database.beginTransaction();
                    try {
                        // On an already empty table this succeeds without changing anything.
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        result = kotlin.Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    deleteAllStatement.release(statement);
                }
                return result;
            }
        }, continuation);
    }

    @Override
    public Object upsertAll(final List list, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                // The list is raw, and its elements reach the Region-typed bind methods, so a
                // non-Region element fails with ClassCastException. All elements are upserted
                // inside this one transaction: an error other than the handled unique conflict
                // escapes before setTransactionSuccessful and rolls back the earlier rows of the
                // same call too. An empty list runs no statement and returns normally.
                database.beginTransaction();
                try {
                    upsertAdapter.upsert(list);
                    database.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object selectRegion(final String str, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                SupportSQLiteStatement statement = selectRegionStatement.acquire();
                // A null shortCut binds NULL, which matches no row, so nothing becomes selected;
                // an unknown shortCut likewise changes nothing and raises no error.
                if (str == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str);
                }
                kotlin.Unit result;
                try {
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        result = kotlin.Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    selectRegionStatement.release(statement);
                }
                return result;
            }
        }, continuation);
    }

    @Override
    public Object getSelectedRegion(kotlin.coroutines.Continuation continuation) {
        // Pooled query with no arguments. LIMIT 1 returns a single row even when several are
        // flagged, and with no ORDER BY nothing fixes which one.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM Region WHERE selected = 1 LIMIT 1", 0);
        // Handed to execute so that cancelling the calling coroutine can cancel the running read.
        final CancellationSignal createCancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, createCancellationSignal, new Callable<Region>() {
            @Override
            public Region call() {
                Region region;
                Cursor query = DBUtil.query(database, acquire, false, null);
                try {
                    // Indexes are looked up by name once before reading, so column order does not
                    // matter; a missing column makes this throw.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "shortCut");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "name");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "defaultRegion");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "selected");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "regionGroupShortcut");
                    if (query.moveToFirst()) {
                        // Text columns keep NULL as null, and each flag becomes true for any
                        // nonzero integer. Example: a row ("x", "North", 0, 1, NULL) yields
                        // shortCut "x", defaultRegion false, selected true and a null group
                        // shortcut.
                        region = new Region(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.getInt(columnIndexOrThrow3) != 0, query.getInt(columnIndexOrThrow4) != 0, query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                    } else {
                        // When no row is selected, the call resolves to null.
                        region = null;
                    }
                    return region;
                } finally {
                    // Closing the cursor and then releasing the query frees both, whether mapping
                    // succeeded or threw.
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }
}
