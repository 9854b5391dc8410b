/*
 * Stores ClientUpdateInfo records in SQLite and reads one back, and each public operation runs as
 * a Kotlin suspend call through CoroutinesRoom.execute. A record holds a numeric id, info text, an
 * update URL and a version. The constructor builds statement adapters over one shared
 * RoomDatabase, and their bind methods map the four fields to parameters 1 to 4, with SQL NULL for
 * any null field. Writes go through upsert, which casts and forwards to upsertInfo; upsertInfo
 * wraps the upsertion adapter in an explicit transaction. getLatest prepares a pooled query up
 * front and maps the first result row, if there is one, into a new ClientUpdateInfo.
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

import at.apa.pdfwlclient.data.model.api.ClientUpdateInfo;

import kotlin.Unit;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ClientUpdateInfoDaoImpl implements ClientUpdateInfoDao {
  // Single database handle shared by all adapters and by getLatest.
  private final RoomDatabase __db;

  // INSERT OR IGNORE leaves an existing row with the same id unchanged instead of raising an
  // error.
  private final EntityInsertionAdapter<ClientUpdateInfo> __insertionAdapterOfClientUpdateInfo;

  // Delete identifies the row by updateInfoId alone, and the other fields are not bound.
  private final EntityDeletionOrUpdateAdapter<ClientUpdateInfo> __deletionAdapterOfClientUpdateInfo;

  // Update rewrites every column and matches the old row by id; UPDATE OR ABORT fails the
  // statement on a constraint clash.
  private final EntityDeletionOrUpdateAdapter<ClientUpdateInfo> __updateAdapterOfClientUpdateInfo;

  // Upsert adapter used by upsertInfo: it inserts first and falls back to the update on a key
  // conflict.
  private final EntityUpsertionAdapter<ClientUpdateInfo> __upsertionAdapterOfClientUpdateInfo;

  public ClientUpdateInfoDaoImpl(RoomDatabase   __db) {
    this.__db = __db;
    this.__insertionAdapterOfClientUpdateInfo = new EntityInsertionAdapter<ClientUpdateInfo>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `ClientUpdateInfo` (`updateInfoId`,`infoText`,`updateUrl`,`version`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, ClientUpdateInfo value) {
        // updateInfoId is a boxed Long, so it is null-checked and then bound with bindLong, and a
        // null becomes SQL NULL. The three string fields follow the same pattern.
        if (value.getUpdateInfoId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getUpdateInfoId());
        }
        if (value.getInfoText() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getInfoText());
        }
        if (value.getUpdateUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getUpdateUrl());
        }
        if (value.getVersion() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getVersion());
        }
      }
    };
    this.__deletionAdapterOfClientUpdateInfo = new EntityDeletionOrUpdateAdapter<ClientUpdateInfo>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `ClientUpdateInfo` WHERE `updateInfoId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, ClientUpdateInfo value) {
        if (value.getUpdateInfoId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getUpdateInfoId());
        }
      }
    };
    this.__updateAdapterOfClientUpdateInfo = new EntityDeletionOrUpdateAdapter<ClientUpdateInfo>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `ClientUpdateInfo` SET `updateInfoId` = ?,`infoText` = ?,`updateUrl` = ?,`version` = ? WHERE `updateInfoId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, ClientUpdateInfo value) {
        if (value.getUpdateInfoId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getUpdateInfoId());
        }
        if (value.getInfoText() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getInfoText());
        }
        if (value.getUpdateUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getUpdateUrl());
        }
        if (value.getVersion() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getVersion());
        }
        // Parameter 5 repeats the id for the WHERE clause. With a null id, updateInfoId = NULL
        // matches no row, so the update affects nothing.
        if (value.getUpdateInfoId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, value.getUpdateInfoId());
        }
      }
    };
    this.__upsertionAdapterOfClientUpdateInfo = new EntityUpsertionAdapter<ClientUpdateInfo>(new EntityInsertionAdapter<ClientUpdateInfo>(__db) {
      @Override
      protected String createQuery() {
        // Plain INSERT without OR IGNORE. An existing id therefore raises the constraint error
        // that makes the upsertion adapter retry the object as the UPDATE below.
        return "INSERT INTO `ClientUpdateInfo` (`updateInfoId`,`infoText`,`updateUrl`,`version`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, ClientUpdateInfo value) {
        if (value.getUpdateInfoId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getUpdateInfoId());
        }
        if (value.getInfoText() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getInfoText());
        }
        if (value.getUpdateUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getUpdateUrl());
        }
        if (value.getVersion() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getVersion());
        }
      }
    }, new EntityDeletionOrUpdateAdapter<ClientUpdateInfo>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE `ClientUpdateInfo` SET `updateInfoId` = ?,`infoText` = ?,`updateUrl` = ?,`version` = ? WHERE `updateInfoId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, ClientUpdateInfo value) {
        if (value.getUpdateInfoId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getUpdateInfoId());
        }
        if (value.getInfoText() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getInfoText());
        }
        if (value.getUpdateUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getUpdateUrl());
        }
        if (value.getVersion() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getVersion());
        }
        // The id fills both parameter 1 and parameter 5, so the update sets the id to its own
        // value and never moves a row to a different id.
        if (value.getUpdateInfoId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, value.getUpdateInfoId());
        }
      }
    });
  }

  // No type converters are needed by this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Untyped entry point from the interface; forwards to the typed upsert.
  @Override
  public Object upsert(Object info, Continuation param1) {
    return upsertInfo((ClientUpdateInfo) info, param1);
  }

  @Override
  public Object getLatest(Continuation<? super ClientUpdateInfo> param0) {
    // No ORDER BY is given, so when there are several rows the query does not pick any particular
    // one; an empty table gives null.
    final String _sql = "SELECT * FROM ClientUpdateInfo LIMIT 1";
    // Zero argument slots, since the query has no placeholders. The pooled statement is released
    // in the callable's finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs the read outside a transaction, on the query dispatcher.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ClientUpdateInfo>() {
      @Override
      public ClientUpdateInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are resolved by name because the query uses SELECT *. A missing column throws
          // IllegalArgumentException.
          final int _cursorIndexOfUpdateInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "updateInfoId");
          final int _cursorIndexOfInfoText = CursorUtil.getColumnIndexOrThrow(_cursor, "infoText");
          final int _cursorIndexOfUpdateUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "updateUrl");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final ClientUpdateInfo _result;
          if(_cursor.moveToFirst()) {
            final Long _tmpUpdateInfoId;
            // isNull is checked before each read, so SQL NULL maps to a Java null instead of a
            // value read by getLong or getString.
            if (_cursor.isNull(_cursorIndexOfUpdateInfoId)) {
              _tmpUpdateInfoId = null;
            } else {
              _tmpUpdateInfoId = _cursor.getLong(_cursorIndexOfUpdateInfoId);
            }
            final String _tmpInfoText;
            if (_cursor.isNull(_cursorIndexOfInfoText)) {
              _tmpInfoText = null;
            } else {
              _tmpInfoText = _cursor.getString(_cursorIndexOfInfoText);
            }
            final String _tmpUpdateUrl;
            if (_cursor.isNull(_cursorIndexOfUpdateUrl)) {
              _tmpUpdateUrl = null;
            } else {
              _tmpUpdateUrl = _cursor.getString(_cursorIndexOfUpdateUrl);
            }
            final String _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            }
            _result = new ClientUpdateInfo(_tmpUpdateInfoId,_tmpInfoText,_tmpUpdateUrl,_tmpVersion);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Runs even when mapping throws, so the cursor is closed and the statement goes back to
          // the pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, param0);
  }

  // Inserts the object, or updates the row with the same id when the insert fails on that key,
  // then completes with Unit. Example: storing id 7 with version "1" and then with version "2"
  // leaves one row for id 7 with version "2".
  public Object upsertInfo(final ClientUpdateInfo info, Continuation<? super Unit> param1) {
    // true routes the work to Room's transaction dispatcher.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __upsertionAdapterOfClientUpdateInfo.upsert(info);
          // Commits only if upsert returns normally. Any exception skips this line, and
          // endTransaction rolls back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, param1);
  }
}
