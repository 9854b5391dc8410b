/*
 * Stores and loads `Device` records in a SQLite table named `Device` through Room, mapping each of
 * the fifteen `Device` fields to a column of the same name. The constructor builds statement
 * adapters that bind a `Device` to positional parameters in one fixed column order. Reads go
 * through `getDevice`, which runs a `SELECT` on Room's coroutine executor and rebuilds a `Device`
 * from the first row. Writes go through `upsert`/`upsertDevice`, which run the upsertion adapter
 * inside a transaction. Every adapter and callable shares the one database handle and one
 * `DateConverter`; Booleans are stored as 0, 1 or NULL, and dates as long timestamps produced by
 * the converter.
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
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import at.apa.pdfwlclient.data.model.api.Device;

import kotlin.coroutines.Continuation;
import app.database.DateConverter;
import kotlin.Unit;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements `DeviceDao` on top of a `RoomDatabase`. Its suspend-style methods take a
 * `Continuation` and hand the database work to `CoroutinesRoom`, so callers get their result
 * through the coroutine rather than directly.
 */
public final class SearchType implements DeviceDao {
    /**
     * The handle used both to build every adapter and to run queries and transactions. The inner
     * classes reach it through `getDatabase`.
     */
    private final RoomDatabase database;
    /**
     * The same instance turns dates into timestamps when binding and back into dates when reading
     * a row, so a stored value goes back through the same encoding it came in with.
     */
    private final DateConverter converter;
    /**
     * `INSERT OR IGNORE`: when a row would break a uniqueness constraint, SQLite skips that insert
     * and keeps the existing row instead of raising an error.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Deletes by `id` only; no other field of the passed `Device` affects which row is removed.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * `UPDATE OR ABORT` on all columns, matched by `id`. On a constraint violation the statement
     * is aborted and its changes are undone.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Pairs a plain `INSERT` with a plain `UPDATE`. Room's upsertion adapter tries the insert
     * first and, when it fails on a uniqueness constraint, runs the update for that entity
     * instead.
     */
    private final EntityUpsertionAdapter upsertionAdapter;

    public SearchType(RoomDatabase database) {
        // A single converter is created here and read by all four bind methods and by `getDevice`,
        // so they all share one timestamp encoding.
        this.converter = new DateConverter();
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Device>(database) {
            @Override
            protected String createQuery() {
                // The column order here fixes parameter indexes 1 to 15 in `bind`. Adding or
                // reordering a column means changing this list, the number of `?` marks and every
                // index in `bind` together.
                return "INSERT OR IGNORE INTO `Device` (`id`,`aboId`,`isAdminDevice`,`isAlwaysAuthorized`,`clientVersion`,`isDeviceLog`,`deviceType`,`locale`,`pushToken`,`region`,`registrationTime`,`freedaysExpiredTime`,`osVersion`,`deviceModel`,`aboLoggedIn`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Device entity) {
                // Every nullable text field follows this pattern: a null getter result binds SQL
                // NULL, and anything else is bound as text at that field's fixed index.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }

                if (entity.getAboId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getAboId());
                }

                // A nullable `Boolean` is stored three ways. For example `Boolean.TRUE` binds 1,
                // `Boolean.FALSE` binds 0, and null binds NULL, so "unknown" stays separate from
                // false.
                Boolean flag = entity.isAdminDevice();
                Integer flagValue = flag == null ? null : (flag.booleanValue() ? 1 : 0);
                if (flagValue == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, flagValue.intValue());
                }

                // `flag` and `flagValue` are reused for each Boolean column. Each is reassigned
                // before it is read, so no value carries over from the previous column.
                flag = entity.isAlwaysAuthorized();
                flagValue = flag == null ? null : (flag.booleanValue() ? 1 : 0);
                if (flagValue == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, flagValue.intValue());
                }

                if (entity.getClientVersion() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getClientVersion());
                }

                flag = entity.isDeviceLog();
                flagValue = flag == null ? null : (flag.booleanValue() ? 1 : 0);
                if (flagValue == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, flagValue.intValue());
                }

                if (entity.getDeviceType() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getDeviceType());
                }

                if (entity.getLocale() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getLocale());
                }

                if (entity.getPushToken() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getPushToken());
                }

                if (entity.getRegion() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getRegion());
                }

                // The date goes through the shared converter. Whatever `Long` it returns is stored
                // at index 11, and a null result becomes NULL.
                Long timestamp = SearchType.getConverter(SearchType.this).dateToTimestamp(entity.getRegistrationTime());
                if (timestamp == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, timestamp.longValue());
                }

                timestamp = SearchType.getConverter(SearchType.this).dateToTimestamp(entity.getFreedaysExpiredTime());
                if (timestamp == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, timestamp.longValue());
                }

                if (entity.getOsVersion() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getOsVersion());
                }

                if (entity.getDeviceModel() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getDeviceModel());
                }

                // The fifteenth and last parameter. The number of bind calls has to match the
                // fifteen placeholders in `createQuery`.
                flag = entity.getAboLoggedIn();
                flagValue = flag == null ? null : (flag.booleanValue() ? 1 : 0);
                if (flagValue == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, flagValue.intValue());
                }

            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Device>(database) {
            @Override
            protected String createQuery() {
                // Only the key is bound. If `getId()` is null, `id = NULL` is never true in SQL,
                // so the statement deletes no rows.
                return "DELETE FROM `Device` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Device entity) {
                // Index 1 is the only parameter in the delete statement.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }

            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Device>(database) {
            @Override
            protected String createQuery() {
                // The `SET` list rewrites `id` as well, but both it (parameter 1) and the `WHERE`
                // key (parameter 16) come from `getId()`, so the row's key stays the same.
                return "UPDATE OR ABORT `Device` SET `id` = ?,`aboId` = ?,`isAdminDevice` = ?,`isAlwaysAuthorized` = ?,`clientVersion` = ?,`isDeviceLog` = ?,`deviceType` = ?,`locale` = ?,`pushToken` = ?,`region` = ?,`registrationTime` = ?,`freedaysExpiredTime` = ?,`osVersion` = ?,`deviceModel` = ?,`aboLoggedIn` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Device entity) {
                // Parameters 1 to 15 are bound exactly as in the insertion adapter, so each column
                // gets the same encoding on insert and on update.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }

                if (entity.getAboId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getAboId());
                }

                Boolean flag = entity.isAdminDevice();
                Integer flagValue = flag == null ? null : (flag.booleanValue() ? 1 : 0);
                if (flagValue == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, flagValue.intValue());
                }

                flag = entity.isAlwaysAuthorized();
                flagValue = flag == null ? null : (flag.booleanValue() ? 1 : 0);
                if (flagValue == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, flagValue.intValue());
                }

                if (entity.getClientVersion() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getClientVersion());
                }

                flag = entity.isDeviceLog();
                flagValue = flag == null ? null : (flag.booleanValue() ? 1 : 0);
                if (flagValue == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, flagValue.intValue());
                }

                if (entity.getDeviceType() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getDeviceType());
                }

                if (entity.getLocale() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getLocale());
                }

                if (entity.getPushToken() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getPushToken());
                }

                if (entity.getRegion() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getRegion());
                }

                Long timestamp = SearchType.getConverter(SearchType.this).dateToTimestamp(entity.getRegistrationTime());
                if (timestamp == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, timestamp.longValue());
                }

                timestamp = SearchType.getConverter(SearchType.this).dateToTimestamp(entity.getFreedaysExpiredTime());
                if (timestamp == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, timestamp.longValue());
                }

                if (entity.getOsVersion() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getOsVersion());
                }

                if (entity.getDeviceModel() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getDeviceModel());
                }

                flag = entity.getAboLoggedIn();
                flagValue = flag == null ? null : (flag.booleanValue() ? 1 : 0);
                if (flagValue == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, flagValue.intValue());
                }

                // Parameter 16 is the `WHERE` key that picks the row to overwrite. A null id
                // matches no row, so nothing is updated.
                if (entity.getId() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getId());
                }

            }
        };
        this.upsertionAdapter = new EntityUpsertionAdapter<>(new EntityInsertionAdapter<Device>(database) {
            @Override
            protected String createQuery() {
                // There is no conflict clause, so a duplicate key raises a constraint error. The
                // upsertion adapter needs that error to decide to run the update.
                return "INSERT INTO `Device` (`id`,`aboId`,`isAdminDevice`,`isAlwaysAuthorized`,`clientVersion`,`isDeviceLog`,`deviceType`,`locale`,`pushToken`,`region`,`registrationTime`,`freedaysExpiredTime`,`osVersion`,`deviceModel`,`aboLoggedIn`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Device entity) {
                // Binds the same fifteen values in the same order as the insertion adapter above.
                // The only difference is the conflict handling of the SQL it runs against.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }

                if (entity.getAboId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getAboId());
                }

                Boolean flag = entity.isAdminDevice();
                Integer flagValue = flag == null ? null : (flag.booleanValue() ? 1 : 0);
                if (flagValue == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, flagValue.intValue());
                }

                flag = entity.isAlwaysAuthorized();
                flagValue = flag == null ? null : (flag.booleanValue() ? 1 : 0);
                if (flagValue == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, flagValue.intValue());
                }

                if (entity.getClientVersion() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getClientVersion());
                }

                flag = entity.isDeviceLog();
                flagValue = flag == null ? null : (flag.booleanValue() ? 1 : 0);
                if (flagValue == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, flagValue.intValue());
                }

                if (entity.getDeviceType() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getDeviceType());
                }

                if (entity.getLocale() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getLocale());
                }

                if (entity.getPushToken() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getPushToken());
                }

                if (entity.getRegion() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getRegion());
                }

                Long timestamp = SearchType.getConverter(SearchType.this).dateToTimestamp(entity.getRegistrationTime());
                if (timestamp == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, timestamp.longValue());
                }

                timestamp = SearchType.getConverter(SearchType.this).dateToTimestamp(entity.getFreedaysExpiredTime());
                if (timestamp == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, timestamp.longValue());
                }

                if (entity.getOsVersion() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getOsVersion());
                }

                if (entity.getDeviceModel() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getDeviceModel());
                }

                flag = entity.getAboLoggedIn();
                flagValue = flag == null ? null : (flag.booleanValue() ? 1 : 0);
                if (flagValue == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, flagValue.intValue());
                }

            }
        }, new EntityDeletionOrUpdateAdapter<Device>(database) {
            @Override
            protected String createQuery() {
                // A plain `UPDATE` keyed by `id`. It runs only after the paired insert has failed
                // on a uniqueness constraint.
                return "UPDATE `Device` SET `id` = ?,`aboId` = ?,`isAdminDevice` = ?,`isAlwaysAuthorized` = ?,`clientVersion` = ?,`isDeviceLog` = ?,`deviceType` = ?,`locale` = ?,`pushToken` = ?,`region` = ?,`registrationTime` = ?,`freedaysExpiredTime` = ?,`osVersion` = ?,`deviceModel` = ?,`aboLoggedIn` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Device entity) {
                // Parameters 1 to 15 mirror the insert half, so a row reads back the same whether
                // it was inserted or updated.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }

                if (entity.getAboId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getAboId());
                }

                Boolean flag = entity.isAdminDevice();
                Integer flagValue = flag == null ? null : (flag.booleanValue() ? 1 : 0);
                if (flagValue == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, flagValue.intValue());
                }

                flag = entity.isAlwaysAuthorized();
                flagValue = flag == null ? null : (flag.booleanValue() ? 1 : 0);
                if (flagValue == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, flagValue.intValue());
                }

                if (entity.getClientVersion() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getClientVersion());
                }

                flag = entity.isDeviceLog();
                flagValue = flag == null ? null : (flag.booleanValue() ? 1 : 0);
                if (flagValue == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, flagValue.intValue());
                }

                if (entity.getDeviceType() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getDeviceType());
                }

                if (entity.getLocale() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getLocale());
                }

                if (entity.getPushToken() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getPushToken());
                }

                if (entity.getRegion() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getRegion());
                }

                Long timestamp = SearchType.getConverter(SearchType.this).dateToTimestamp(entity.getRegistrationTime());
                if (timestamp == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, timestamp.longValue());
                }

                timestamp = SearchType.getConverter(SearchType.this).dateToTimestamp(entity.getFreedaysExpiredTime());
                if (timestamp == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, timestamp.longValue());
                }

                if (entity.getOsVersion() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getOsVersion());
                }

                if (entity.getDeviceModel() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getDeviceModel());
                }

                flag = entity.getAboLoggedIn();
                flagValue = flag == null ? null : (flag.booleanValue() ? 1 : 0);
                if (flagValue == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, flagValue.intValue());
                }

                // The `WHERE` key, taken from the same `getId()` as parameter 1, so the update
                // hits the row whose insert just conflicted.
                if (entity.getId() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getId());
                }

            }
        });
    }

    // Accessors used by the adapters and callables above and below.
    static RoomDatabase getDatabase(SearchType dao) {
        // Static accessors take the dao explicitly. The anonymous adapters and callables pass
        // `SearchType.this` to reach the outer instance's fields.
        return dao.database;
    }

    static DateConverter getConverter(SearchType dao) {
        return dao.converter;
    }

    /**
     * Only `upsertDevice` reads the upsertion adapter, and it does so inside its own transaction.
     */
    static EntityUpsertionAdapter getUpsertionAdapter(SearchType dao) {
        return dao.upsertionAdapter;
    }

    public static List getEmptyDeviceList() {
        return Collections.emptyList();
    }

    // Untyped interface entry point; delegates to upsertDevice.
    @Override
    public Object upsert(Object item, Continuation continuation) {
        // Casts the untyped item and forwards it. Passing anything that is not a `Device` throws
        // `ClassCastException` before any database work starts.
        return upsertDevice((Device) item, continuation);
    }

    @Override
    public Object getDevice(Continuation continuation) {
        // There is no `ORDER BY`. If the table holds several rows, which one SQLite returns first
        // is not defined, and the others are ignored.
        String text = "SELECT * FROM Device LIMIT 1";
        // The query has no arguments, hence 0. It is acquired from Room's pool and must be
        // released, which the `finally` below does.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(text, 0);
        // Lets the coroutine's cancellation also cancel the running SQLite query, so an abandoned
        // read does not run to completion.
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // `false` means the read is not wrapped in a transaction. The `Device` returned by `call`
        // becomes the coroutine's result.
        return CoroutinesRoom.execute(database, false, cancellationSignal, new Callable<Device>() {
              @Override
              public Device call() {
                    Cursor _cursor = DBUtil.query(SearchType.getDatabase(SearchType.this), query, false, null);
                    Device item;
                    try {
                       // Column indexes are looked up by name, not by position, so the mapping
                       // holds even if `SELECT *` returns columns in another order. A missing
                       // column throws here, before any row is read.
                       int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                       int _cursorIndexOfAboId = CursorUtil.getColumnIndexOrThrow(_cursor, "aboId");
                       int _cursorIndexOfIsAdminDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdminDevice");
                       int _cursorIndexOfIsAlwaysAuthorized = CursorUtil.getColumnIndexOrThrow(_cursor, "isAlwaysAuthorized");
                       int _cursorIndexOfClientVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "clientVersion");
                       int _cursorIndexOfIsDeviceLog = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceLog");
                       int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
                       int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
                       int _cursorIndexOfPushToken = CursorUtil.getColumnIndexOrThrow(_cursor, "pushToken");
                       int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
                       int _cursorIndexOfRegistrationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationTime");
                       int _cursorIndexOfFreedaysExpiredTime = CursorUtil.getColumnIndexOrThrow(_cursor, "freedaysExpiredTime");
                       int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
                       int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
                       int _cursorIndexOfAboLoggedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "aboLoggedIn");
                       // If the table is empty, `moveToFirst` fails and the method returns null
                       // instead of a `Device`.
                       if (_cursor.moveToFirst()) {
                          // Text columns are checked with `isNull` first, so a stored NULL comes
                          // back as a Java null rather than whatever the cursor would return for
                          // it.
                          String id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
                          String aboId = _cursor.isNull(_cursorIndexOfAboId) ? null : _cursor.getString(_cursorIndexOfAboId);
                          // One `Integer` is reused across the four flag columns. Each block sets
                          // it before use, so a NULL in one column cannot leak into the next.
                          Integer flagValue;
                          if (_cursor.isNull(_cursorIndexOfIsAdminDevice)) {
                             flagValue = null;
                          } else {
                             flagValue = _cursor.getInt(_cursorIndexOfIsAdminDevice);
                          }

                          // Reverses the binding encoding: NULL becomes null, 0 becomes false, and
                          // any other number becomes true. For example, a stored 2 reads back as
                          // true.
                          Boolean isAdminDevice = flagValue == null ? null : (flagValue.intValue() != 0 ? true : false);
                          if (_cursor.isNull(_cursorIndexOfIsAlwaysAuthorized)) {
                             flagValue = null;
                          } else {
                             flagValue = _cursor.getInt(_cursorIndexOfIsAlwaysAuthorized);
                          }

                          Boolean isAlwaysAuthorized = flagValue == null ? null : (flagValue.intValue() != 0 ? true : false);
                          String clientVersion = _cursor.isNull(_cursorIndexOfClientVersion) ? null : _cursor.getString(_cursorIndexOfClientVersion);
                          if (_cursor.isNull(_cursorIndexOfIsDeviceLog)) {
                             flagValue = null;
                          } else {
                             flagValue = _cursor.getInt(_cursorIndexOfIsDeviceLog);
                          }

                          Boolean isDeviceLog = flagValue == null ? null : (flagValue.intValue() != 0 ? true : false);
                          String deviceType = _cursor.isNull(_cursorIndexOfDeviceType) ? null : _cursor.getString(_cursorIndexOfDeviceType);
                          String locale = _cursor.isNull(_cursorIndexOfLocale) ? null : _cursor.getString(_cursorIndexOfLocale);
                          String pushToken = _cursor.isNull(_cursorIndexOfPushToken) ? null : _cursor.getString(_cursorIndexOfPushToken);
                          String region = _cursor.isNull(_cursorIndexOfRegion) ? null : _cursor.getString(_cursorIndexOfRegion);
                          // Read as a nullable `Long` so that a NULL column reaches the converter
                          // as null rather than 0. The converter then returns the `Date`.
                          Long timestamp = _cursor.isNull(_cursorIndexOfRegistrationTime) ? null : _cursor.getLong(_cursorIndexOfRegistrationTime);
                          Date registrationTime = SearchType.getConverter(SearchType.this).fromTimestamp(timestamp);
                          // The same reused `Long` holds the second timestamp column, converted
                          // the same way.
                          timestamp = _cursor.isNull(_cursorIndexOfFreedaysExpiredTime) ? null : _cursor.getLong(_cursorIndexOfFreedaysExpiredTime);
                          Date freedaysExpiredTime = SearchType.getConverter(SearchType.this).fromTimestamp(timestamp);
                          String osVersion = _cursor.isNull(_cursorIndexOfOsVersion) ? null : _cursor.getString(_cursorIndexOfOsVersion);
                          String deviceModel = _cursor.isNull(_cursorIndexOfDeviceModel) ? null : _cursor.getString(_cursorIndexOfDeviceModel);
                          if (_cursor.isNull(_cursorIndexOfAboLoggedIn)) {
                             flagValue = null;
                          } else {
                             flagValue = _cursor.getInt(_cursorIndexOfAboLoggedIn);
                          }

                          Boolean aboLoggedIn = flagValue == null ? null : (flagValue.intValue() != 0 ? true : false);
                          // The argument order must match the `Device` constructor's parameter
                          // order; two neighbouring fields of the same type could be swapped
                          // without a compile error.
                          item = new Device(id, aboId, isAdminDevice, isAlwaysAuthorized, clientVersion, isDeviceLog, deviceType, locale, pushToken, region, registrationTime, freedaysExpiredTime, osVersion, deviceModel, aboLoggedIn);
                       } else {
                          item = null;
                       }
                    } finally {
                       // Runs even if column lookup or conversion throws, so the cursor is never
                       // left open.
                       _cursor.close();
                       // Returns the query to Room's pool. Because of this, each call to
                       // `getDevice` acquires a fresh query instead of reusing one.
                       query.release();
                    }

                    // Either the `Device` built from the first row, or null when the table had no
                    // rows.
                    return item;
              }
           }, continuation);
    }

    /**
     * `true` tells `CoroutinesRoom` that this is a write that runs in a transaction. The callable
     * also opens its own transaction around the upsert.
     */
    public Object upsertDevice(Device device, Continuation that) {
        return CoroutinesRoom.execute(database, true, new Callable() {
              @Override
              public Unit call() {
                 // Begins the transaction so that the upsertion adapter's insert attempt and any
                 // update that follows commit or roll back together.
                 getDatabase(SearchType.this).beginTransaction();

                 try {
                    // Inserts the device, or updates the existing row with the same key when the
                    // insert hits a uniqueness constraint. Any other exception leaves the
                    // transaction unmarked.
                    getUpsertionAdapter(SearchType.this).upsert(device);
                    // Marked successful only after the upsert returns. If it throws, this line is
                    // skipped and `endTransaction` rolls the changes back.
                    getDatabase(SearchType.this).setTransactionSuccessful();
                    // The coroutine has no value to return, so the result is Kotlin's `Unit`.
                    Unit result = Unit.INSTANCE;
                    return result;
                 } finally {
                    // Always ends the transaction, committing only when `setTransactionSuccessful`
                    // was reached. Without this the database would stay locked in an open
                    // transaction.
                    getDatabase(SearchType.this).endTransaction();
                 }
              }
           }, that);
    }
}
