/*
 * Stores and reads CacheObject rows keyed by URL in SQLite, and each public operation runs as a
 * Kotlin suspend call through CoroutinesRoom.execute. The constructor builds one statement adapter
 * per kind of write over the shared RoomDatabase. Their bind methods map url, lastModified and
 * lastHeadRequest to parameters 1 to 3 and write SQL NULL for a null url. insertAndReturnId wraps
 * the IGNORE insert adapter in an explicit transaction. getByUrl binds its argument before the
 * query runs, then frees the cursor and the pooled statement inside its callable.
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

import kotlin.coroutines.Continuation;

import at.apa.pdfwlclient.data.model.CacheObject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDaoImpl implements CacheObjectDao {
  // Single database handle passed to every adapter and used by both queries.
  private final RoomDatabase __db;

  // INSERT OR IGNORE skips a row whose key already exists instead of failing, so an existing cache
  // entry is left as it was.
  private final EntityInsertionAdapter<CacheObject> __insertionAdapterOfCacheObject;

  // Delete matches on url alone, and the timestamps are not bound.
  private final EntityDeletionOrUpdateAdapter<CacheObject> __deletionAdapterOfCacheObject;

  // Update rewrites all three columns and finds the old row by url; UPDATE OR ABORT fails the
  // statement on a constraint clash.
  private final EntityDeletionOrUpdateAdapter<CacheObject> __updateAdapterOfCacheObject;

  // Upsert tries the insert first, and when that insert fails on the key it applies the same
  // object as an update.
  private final EntityUpsertionAdapter<CacheObject> __upsertionAdapterOfCacheObject;

  public CacheDaoImpl(RoomDatabase   __db) {
    this.__db = __db;
    this.__insertionAdapterOfCacheObject = new EntityInsertionAdapter<CacheObject>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `CacheObject` (`url`,`lastModified`,`lastHeadRequest`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, CacheObject value) {
        // A null url becomes SQL NULL; the two timestamps are primitive longs and need no null
        // check.
        if (value.getUrl() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUrl());
        }
        statement.bindLong(2, value.getLastModified());
        statement.bindLong(3, value.getLastHeadRequest());
      }
    };
    this.__deletionAdapterOfCacheObject = new EntityDeletionOrUpdateAdapter<CacheObject>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `CacheObject` WHERE `url` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, CacheObject value) {
        if (value.getUrl() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUrl());
        }
      }
    };
    this.__updateAdapterOfCacheObject = new EntityDeletionOrUpdateAdapter<CacheObject>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `CacheObject` SET `url` = ?,`lastModified` = ?,`lastHeadRequest` = ? WHERE `url` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, CacheObject value) {
        if (value.getUrl() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUrl());
        }
        statement.bindLong(2, value.getLastModified());
        statement.bindLong(3, value.getLastHeadRequest());
        // Parameter 4 feeds the WHERE clause, so the url is bound twice. A null url matches no
        // row, because url = NULL is never true in SQL, and the update then changes nothing.
        if (value.getUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getUrl());
        }
      }
    };
    this.__upsertionAdapterOfCacheObject = new EntityUpsertionAdapter<CacheObject>(new EntityInsertionAdapter<CacheObject>(__db) {
      @Override
      protected String createQuery() {
        // No conflict clause here, unlike the IGNORE insert: the default ABORT lets a duplicate
        // key raise the constraint error that the upsertion adapter catches before it switches to
        // the UPDATE below.
        return "INSERT INTO `CacheObject` (`url`,`lastModified`,`lastHeadRequest`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, CacheObject value) {
        if (value.getUrl() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUrl());
        }
        statement.bindLong(2, value.getLastModified());
        statement.bindLong(3, value.getLastHeadRequest());
      }
    }, new EntityDeletionOrUpdateAdapter<CacheObject>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE `CacheObject` SET `url` = ?,`lastModified` = ?,`lastHeadRequest` = ? WHERE `url` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, CacheObject value) {
        if (value.getUrl() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getUrl());
        }
        statement.bindLong(2, value.getLastModified());
        statement.bindLong(3, value.getLastHeadRequest());
        if (value.getUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getUrl());
        }
      }
    });
  }

  // No type converters are needed by this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Untyped entry point from the interface; forwards to the typed insert.
  @Override
  public Object insert(Object cacheObject, Continuation param1) {
    return insertAndReturnId((CacheObject) cacheObject, param1);
  }

  // Inserts one object and completes with the new row id. Because the statement is INSERT OR
  // IGNORE, a row whose key already exists is skipped and the result is -1.
  public Object insertAndReturnId(final CacheObject cacheObject,
      Continuation<? super Long> param1) {
    // true sends the callable to Room's transaction dispatcher; the callable still opens its own
    // transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          Long _result = __insertionAdapterOfCacheObject.insertAndReturnId(cacheObject);
          // Marking success before endTransaction is what commits. If insertAndReturnId throws,
          // this line is skipped and endTransaction rolls back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, param1);
  }

  @Override
  public Object getByUrl(final String url, Continuation<? super CacheObject> param1) {
    final String _sql = "SELECT * FROM CacheObject where url=?";
    // Takes a pooled query with one argument slot. It goes back to the pool through release in the
    // callable's finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null url is bound as NULL, and url = NULL matches nothing, so getByUrl(null) completes
    // with null.
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs the read on the query dispatcher, outside any transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<CacheObject>() {
      @Override
      public CacheObject call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are resolved by name because the query uses SELECT *. A missing column throws
          // IllegalArgumentException rather than reading a wrong index.
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
          final int _cursorIndexOfLastHeadRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "lastHeadRequest");
          final CacheObject _result;
          // Only the first row is mapped, and an empty result yields null.
          if(_cursor.moveToFirst()) {
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final long _tmpLastModified;
            _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
            final long _tmpLastHeadRequest;
            _tmpLastHeadRequest = _cursor.getLong(_cursorIndexOfLastHeadRequest);
            _result = new CacheObject(_tmpUrl,_tmpLastModified,_tmpLastHeadRequest);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Runs even when mapping throws, so the cursor is closed and the query object returns to
          // the shared pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, param1);
  }
}
