/*
 * Maps AboSettings objects to and from rows of the AboSettings table through Room, behind query
 * and write methods that each take a Continuation and return Object. The constructor builds four
 * statement adapters over one shared RoomDatabase. Each adapter pairs a SQL string with a bind
 * method that fills its numbered placeholders from the entity's getters, binding NULL for every
 * null value. getFirst reads at most one row back into a new AboSettings. deleteSettings and
 * upsertSettings each wrap one adapter call in an explicit transaction on Room's write path.
 * upsert2 and delete only cast their Object argument and forward to those two methods.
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
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import at.apa.pdfwlclient.data.model.api.AboSettings;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class AboSettingsDaoImpl implements AboSettingsDao {
  // Shared by every adapter and query below, so all reads, writes and transactions run against
  // this one database.
  private final RoomDatabase __db;

  // Plain insert that skips a row whose key or other constraint already conflicts, leaving the
  // stored row unchanged and raising no error.
  private final EntityInsertionAdapter<AboSettings> __insertionAdapterOfAboSettings;

  // Deletes by primary key only; none of the passed entity's other columns are bound or compared.
  private final EntityDeletionOrUpdateAdapter<AboSettings> __deletionAdapterOfAboSettings;

  // Rewrites every column of the row whose aboSettingsId matches; OR ABORT makes a constraint
  // violation fail the statement instead of skipping it.
  private final EntityDeletionOrUpdateAdapter<AboSettings> __updateAdapterOfAboSettings;

  // Pairs an INSERT with an UPDATE so one call writes a row whether or not its key already exists;
  // upsertSettings is the caller shown here.
  private final EntityUpsertionAdapter<AboSettings> __upsertionAdapterOfAboSettings;

  // Every adapter captures the same __db, so its statements run on that database's connection and
  // inside its transactions.
  public AboSettingsDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAboSettings = new EntityInsertionAdapter<AboSettings>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column order here fixes placeholder numbers 1 to 14, which bind must follow; adding
        // a column means changing this list, the VALUES count and every bind method in step.
        return "INSERT OR IGNORE INTO `AboSettings` (`aboSettingsId`,`authUrl`,`authRefreshUrl`,`authClientId`,`authClientSecret`,`authType`,`authLoginUrl`,`authLogoutUrl`,`redirectUrl`,`appAuthEnabled`,`grantType`,`scopes`,`oidcConfigUrl`,`clientAuthMethod`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Each getter is null-checked before binding, because unboxing a null Long or passing null
      // to bindString would throw; a null value becomes SQL NULL instead.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AboSettings entity) {
        if (entity.getAboSettingsId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getAboSettingsId());
        }
        if (entity.getAuthUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAuthUrl());
        }
        if (entity.getAuthRefreshUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getAuthRefreshUrl());
        }
        if (entity.getAuthClientId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAuthClientId());
        }
        if (entity.getAuthClientSecret() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAuthClientSecret());
        }
        if (entity.getAuthType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAuthType());
        }
        if (entity.getAuthLoginUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getAuthLoginUrl());
        }
        if (entity.getAuthLogoutUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getAuthLogoutUrl());
        }
        if (entity.getRedirectUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getRedirectUrl());
        }
        // The Boolean is stored as an integer: true binds 1, false binds 0 and null stays NULL, so
        // all three states survive a round trip through getFirst.
        final Integer _tmp;
        if (entity.isAppAuthEnabled() == null) {
          _tmp = null;
        } else {
          // The null check above has to come first, because this ternary unboxes the Boolean and
          // would throw on null.
          _tmp = entity.isAppAuthEnabled() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp);
        }
        if (entity.getGrantType() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getGrantType());
        }
        if (entity.getScopes() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getScopes());
        }
        if (entity.getOidcConfigUrl() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getOidcConfigUrl());
        }
        if (entity.getClientAuthMethod() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getClientAuthMethod());
        }
      }
    };
    // Used by deleteSettings; handle runs this statement once for the given entity.
    this.__deletionAdapterOfAboSettings = new EntityDeletionOrUpdateAdapter<AboSettings>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `AboSettings` WHERE `aboSettingsId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AboSettings entity) {
        // A null id binds NULL, and since `aboSettingsId = NULL` is never true in SQL, the delete
        // then removes no row.
        if (entity.getAboSettingsId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getAboSettingsId());
        }
      }
    };
    // Binding follows the 15 placeholders: 1 to 14 are the new column values in table order, and
    // 15 is the WHERE key.
    this.__updateAdapterOfAboSettings = new EntityDeletionOrUpdateAdapter<AboSettings>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The WHERE key comes from the entity itself, so this can only touch the row that already
        // has the entity's id; if none matches, no row changes and no error is raised.
        return "UPDATE OR ABORT `AboSettings` SET `aboSettingsId` = ?,`authUrl` = ?,`authRefreshUrl` = ?,`authClientId` = ?,`authClientSecret` = ?,`authType` = ?,`authLoginUrl` = ?,`authLogoutUrl` = ?,`redirectUrl` = ?,`appAuthEnabled` = ?,`grantType` = ?,`scopes` = ?,`oidcConfigUrl` = ?,`clientAuthMethod` = ? WHERE `aboSettingsId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AboSettings entity) {
        if (entity.getAboSettingsId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getAboSettingsId());
        }
        if (entity.getAuthUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAuthUrl());
        }
        if (entity.getAuthRefreshUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getAuthRefreshUrl());
        }
        if (entity.getAuthClientId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAuthClientId());
        }
        if (entity.getAuthClientSecret() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAuthClientSecret());
        }
        if (entity.getAuthType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAuthType());
        }
        if (entity.getAuthLoginUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getAuthLoginUrl());
        }
        if (entity.getAuthLogoutUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getAuthLogoutUrl());
        }
        if (entity.getRedirectUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getRedirectUrl());
        }
        final Integer _tmp;
        if (entity.isAppAuthEnabled() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isAppAuthEnabled() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp);
        }
        if (entity.getGrantType() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getGrantType());
        }
        if (entity.getScopes() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getScopes());
        }
        if (entity.getOidcConfigUrl() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getOidcConfigUrl());
        }
        if (entity.getClientAuthMethod() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getClientAuthMethod());
        }
        // The same id is bound twice, as the new value at 1 and as the match key at 15, so this
        // statement never moves a row to a different id.
        if (entity.getAboSettingsId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getAboSettingsId());
        }
      }
    };
    // EntityUpsertionAdapter first runs the insert adapter; when that insert fails with a unique
    // or primary-key constraint error, it runs the update adapter for the same entity, and any
    // other error propagates.
    this.__upsertionAdapterOfAboSettings = new EntityUpsertionAdapter<AboSettings>(new EntityInsertionAdapter<AboSettings>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Unlike the plain insert above, there is no OR IGNORE here: the conflict has to raise an
        // error so the upsertion adapter can detect it and switch to the update.
        return "INSERT INTO `AboSettings` (`aboSettingsId`,`authUrl`,`authRefreshUrl`,`authClientId`,`authClientSecret`,`authType`,`authLoginUrl`,`authLogoutUrl`,`redirectUrl`,`appAuthEnabled`,`grantType`,`scopes`,`oidcConfigUrl`,`clientAuthMethod`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AboSettings entity) {
        if (entity.getAboSettingsId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getAboSettingsId());
        }
        if (entity.getAuthUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAuthUrl());
        }
        if (entity.getAuthRefreshUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getAuthRefreshUrl());
        }
        if (entity.getAuthClientId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAuthClientId());
        }
        if (entity.getAuthClientSecret() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAuthClientSecret());
        }
        if (entity.getAuthType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAuthType());
        }
        if (entity.getAuthLoginUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getAuthLoginUrl());
        }
        if (entity.getAuthLogoutUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getAuthLogoutUrl());
        }
        if (entity.getRedirectUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getRedirectUrl());
        }
        final Integer _tmp;
        if (entity.isAppAuthEnabled() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isAppAuthEnabled() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp);
        }
        if (entity.getGrantType() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getGrantType());
        }
        if (entity.getScopes() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getScopes());
        }
        if (entity.getOidcConfigUrl() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getOidcConfigUrl());
        }
        if (entity.getClientAuthMethod() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getClientAuthMethod());
        }
      }
    }, new EntityDeletionOrUpdateAdapter<AboSettings>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Plain UPDATE, without OR ABORT, used as the upsert fallback; it keeps the same
        // 15-placeholder layout as the update adapter.
        return "UPDATE `AboSettings` SET `aboSettingsId` = ?,`authUrl` = ?,`authRefreshUrl` = ?,`authClientId` = ?,`authClientSecret` = ?,`authType` = ?,`authLoginUrl` = ?,`authLogoutUrl` = ?,`redirectUrl` = ?,`appAuthEnabled` = ?,`grantType` = ?,`scopes` = ?,`oidcConfigUrl` = ?,`clientAuthMethod` = ? WHERE `aboSettingsId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AboSettings entity) {
        if (entity.getAboSettingsId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getAboSettingsId());
        }
        if (entity.getAuthUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAuthUrl());
        }
        if (entity.getAuthRefreshUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getAuthRefreshUrl());
        }
        if (entity.getAuthClientId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAuthClientId());
        }
        if (entity.getAuthClientSecret() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAuthClientSecret());
        }
        if (entity.getAuthType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAuthType());
        }
        if (entity.getAuthLoginUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getAuthLoginUrl());
        }
        if (entity.getAuthLogoutUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getAuthLogoutUrl());
        }
        if (entity.getRedirectUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getRedirectUrl());
        }
        final Integer _tmp;
        if (entity.isAppAuthEnabled() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isAppAuthEnabled() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp);
        }
        if (entity.getGrantType() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getGrantType());
        }
        if (entity.getScopes() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getScopes());
        }
        if (entity.getOidcConfigUrl() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getOidcConfigUrl());
        }
        if (entity.getClientAuthMethod() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getClientAuthMethod());
        }
        // Example: an entity with id 7 binds 7 at 1 and at 15, so the fallback overwrites row 7 in
        // place with the other 13 values.
        if (entity.getAboSettingsId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getAboSettingsId());
        }
      }
    });
  }

  @NonNull
  public static List<Class<?>> getDefaultValue() {
    return Collections.emptyList();
  }

  // Casts to AboSettings and delegates, so passing any other type throws ClassCastException before
  // any database work starts.
  @Override
  public Object upsert2(final @NonNull Object entity,
      final Continuation continuation) {
    return upsertSettings((AboSettings) entity, continuation);
  }

  // Uses the same cast-and-forward pattern as upsert2, here into deleteSettings.
  @Override
  public Object delete(final @NonNull Object entity,
      final Continuation continuation) {
    return deleteSettings((AboSettings) entity, continuation);
  }

  // Reads one settings row, or returns null when the table is empty, on Room's query path outside
  // any transaction.
  @Override
  public Object getFirst(final Continuation continuation) {
    // LIMIT 1 with no ORDER BY means that when several rows exist, the row returned is whichever
    // one SQLite yields first.
    final String _sql = "SELECT * FROM AboSettings LIMIT 1";
    // Takes zero bind arguments because the query has no placeholders; the pooled statement is
    // released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passed to execute, which cancels this signal when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means the callable is not wrapped in a transaction, since a single SELECT needs none.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AboSettings>() {
      @Override
      @Nullable
      public AboSettings call() throws Exception {
        // The cursor is closed in the finally block, so it never outlives this call.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name before any row is read, so a renamed or missing column
          // throws IllegalArgumentException even when the table is empty, instead of yielding
          // null.
          final int _cursorIndexOfAboSettingsId = CursorUtil.getColumnIndexOrThrow(_cursor, "aboSettingsId");
          final int _cursorIndexOfAuthUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "authUrl");
          final int _cursorIndexOfAuthRefreshUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "authRefreshUrl");
          final int _cursorIndexOfAuthClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "authClientId");
          final int _cursorIndexOfAuthClientSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "authClientSecret");
          final int _cursorIndexOfAuthType = CursorUtil.getColumnIndexOrThrow(_cursor, "authType");
          final int _cursorIndexOfAuthLoginUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "authLoginUrl");
          final int _cursorIndexOfAuthLogoutUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "authLogoutUrl");
          final int _cursorIndexOfRedirectUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "redirectUrl");
          final int _cursorIndexOfIsAppAuthEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "appAuthEnabled");
          final int _cursorIndexOfGrantType = CursorUtil.getColumnIndexOrThrow(_cursor, "grantType");
          final int _cursorIndexOfScopes = CursorUtil.getColumnIndexOrThrow(_cursor, "scopes");
          final int _cursorIndexOfOidcConfigUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "oidcConfigUrl");
          final int _cursorIndexOfClientAuthMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "clientAuthMethod");
          final AboSettings _result;
          // moveToFirst is false only for an empty result, which is the only path to a null
          // return.
          if (_cursor.moveToFirst()) {
            final Long _tmpAboSettingsId;
            // Each column is null-checked first, because Cursor getters are not specified to
            // return null for NULL and may give 0, which would turn a missing value into a real
            // one.
            if (_cursor.isNull(_cursorIndexOfAboSettingsId)) {
              _tmpAboSettingsId = null;
            } else {
              _tmpAboSettingsId = _cursor.getLong(_cursorIndexOfAboSettingsId);
            }
            final String _tmpAuthUrl;
            if (_cursor.isNull(_cursorIndexOfAuthUrl)) {
              _tmpAuthUrl = null;
            } else {
              _tmpAuthUrl = _cursor.getString(_cursorIndexOfAuthUrl);
            }
            final String _tmpAuthRefreshUrl;
            if (_cursor.isNull(_cursorIndexOfAuthRefreshUrl)) {
              _tmpAuthRefreshUrl = null;
            } else {
              _tmpAuthRefreshUrl = _cursor.getString(_cursorIndexOfAuthRefreshUrl);
            }
            final String _tmpAuthClientId;
            if (_cursor.isNull(_cursorIndexOfAuthClientId)) {
              _tmpAuthClientId = null;
            } else {
              _tmpAuthClientId = _cursor.getString(_cursorIndexOfAuthClientId);
            }
            final String _tmpAuthClientSecret;
            if (_cursor.isNull(_cursorIndexOfAuthClientSecret)) {
              _tmpAuthClientSecret = null;
            } else {
              _tmpAuthClientSecret = _cursor.getString(_cursorIndexOfAuthClientSecret);
            }
            final String _tmpAuthType;
            if (_cursor.isNull(_cursorIndexOfAuthType)) {
              _tmpAuthType = null;
            } else {
              _tmpAuthType = _cursor.getString(_cursorIndexOfAuthType);
            }
            final String _tmpAuthLoginUrl;
            if (_cursor.isNull(_cursorIndexOfAuthLoginUrl)) {
              _tmpAuthLoginUrl = null;
            } else {
              _tmpAuthLoginUrl = _cursor.getString(_cursorIndexOfAuthLoginUrl);
            }
            final String _tmpAuthLogoutUrl;
            if (_cursor.isNull(_cursorIndexOfAuthLogoutUrl)) {
              _tmpAuthLogoutUrl = null;
            } else {
              _tmpAuthLogoutUrl = _cursor.getString(_cursorIndexOfAuthLogoutUrl);
            }
            final String _tmpRedirectUrl;
            if (_cursor.isNull(_cursorIndexOfRedirectUrl)) {
              _tmpRedirectUrl = null;
            } else {
              _tmpRedirectUrl = _cursor.getString(_cursorIndexOfRedirectUrl);
            }
            // Reverses the bind mapping: NULL stays null and any nonzero integer is true, so a
            // stored 2 reads as true and 0 as false.
            final Boolean _tmpIsAppAuthEnabled;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsAppAuthEnabled)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsAppAuthEnabled);
            }
            if (_tmp == null) {
              _tmpIsAppAuthEnabled = null;
            } else {
              _tmpIsAppAuthEnabled = _tmp != 0;
            }
            final String _tmpGrantType;
            if (_cursor.isNull(_cursorIndexOfGrantType)) {
              _tmpGrantType = null;
            } else {
              _tmpGrantType = _cursor.getString(_cursorIndexOfGrantType);
            }
            final String _tmpScopes;
            if (_cursor.isNull(_cursorIndexOfScopes)) {
              _tmpScopes = null;
            } else {
              _tmpScopes = _cursor.getString(_cursorIndexOfScopes);
            }
            final String _tmpOidcConfigUrl;
            if (_cursor.isNull(_cursorIndexOfOidcConfigUrl)) {
              _tmpOidcConfigUrl = null;
            } else {
              _tmpOidcConfigUrl = _cursor.getString(_cursorIndexOfOidcConfigUrl);
            }
            final String _tmpClientAuthMethod;
            if (_cursor.isNull(_cursorIndexOfClientAuthMethod)) {
              _tmpClientAuthMethod = null;
            } else {
              _tmpClientAuthMethod = _cursor.getString(_cursorIndexOfClientAuthMethod);
            }
            // Arguments are passed by position in the AboSettings constructor's order; two swapped
            // String columns here would still compile but would mix up the values.
            _result = new AboSettings(_tmpAboSettingsId,_tmpAuthUrl,_tmpAuthRefreshUrl,_tmpAuthClientId,_tmpAuthClientSecret,_tmpAuthType,_tmpAuthLoginUrl,_tmpAuthLogoutUrl,_tmpRedirectUrl,_tmpIsAppAuthEnabled,_tmpGrantType,_tmpScopes,_tmpOidcConfigUrl,_tmpClientAuthMethod);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the statement happen on success, on an empty result
          // and on an exception alike.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns Unit when done; a missing row is not an error, because the adapter simply affects zero
  // rows.
  public Object deleteSettings(final AboSettings settings,
      final Continuation<? super Unit> continuation) {
    // true routes the callable through Room's transaction executor rather than the caller's
    // thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The explicit transaction makes the delete all-or-nothing: if handle throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back.
        __db.beginTransaction();
        try {
          __deletionAdapterOfAboSettings.handle(settings);
          // Must stay the last step inside try, since anything thrown after it would still commit.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // The insert attempt and any update fallback both run inside this one transaction, so an error
  // thrown from either leaves the table as it was.
  public Object upsertSettings(final AboSettings settings, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __upsertionAdapterOfAboSettings.upsert(settings);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }
}
