/*
 * Persists and reads ApplicationSettings rows in a Room-managed SQLite table through prepared
 * statements. The constructor builds four statement adapters over the shared database handle. Each
 * adapter's bind method fills the `?` placeholders of its SQL in column order, turning null
 * getters into SQL NULL and turning the LocalDate field into a Long through the shared
 * DateConverter. upsertSettings runs the upsertion adapter inside an explicit transaction on
 * Room's coroutine executor. getApplicationSettings maps the first row of a SELECT back into an
 * ApplicationSettings, finding each column by name, and both coroutine methods complete through
 * the Continuation they are given.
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

import at.apa.pdfwlclient.data.model.api.ApplicationSettings;

import app.database.DateConverter;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ApplicationSettingsDaoImpl implements ApplicationSettingsDao {
  /**
   * Database handle shared by every adapter and by the query; the adapters compile their
   * statements against it, and upsertSettings uses it to open and end its transaction.
   */
  private final RoomDatabase __db;

  /**
   * Binds all eleven columns into an INSERT OR IGNORE, so a row whose key already exists is
   * skipped without an error.
   */
  private final EntityInsertionAdapter<ApplicationSettings> __insertAdapterOfApplicationSettings;

  /**
   * Binds only the id, into a DELETE keyed by id.
   */
  private final EntityDeletionOrUpdateAdapter<ApplicationSettings> __deletionAdapterOfApplicationSettings;

  /**
   * Binds the eleven new values plus the id a second time for the WHERE clause; a constraint
   * violation aborts the statement with an exception.
   */
  private final EntityDeletionOrUpdateAdapter<ApplicationSettings> __updateAdapterOfApplicationSettings;

  /**
   * Tries a plain INSERT and, when that fails on a unique or primary-key conflict, runs an UPDATE
   * of the matching row instead; Room's EntityUpsertionAdapter chooses between the two.
   */
  private final EntityUpsertionAdapter<ApplicationSettings> __upsertionAdapterOfApplicationSettings;

  /**
   * One converter instance serves both binding powerSearchAvailableSince and reading it back, so
   * writes and reads go through the same toLong and fromLong pair.
   */
  private final DateConverter converters = new DateConverter();

  /**
   * Only builds the adapter objects; Room compiles each SQL string against __db when the adapter
   * is first used and reuses the compiled statement afterwards.
   */
  public ApplicationSettingsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Each adapter overrides createQuery for its SQL and bind to fill that SQL's placeholders;
    // Room calls bind once per entity before executing the statement.
    this.__insertAdapterOfApplicationSettings = new EntityInsertionAdapter<ApplicationSettings>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final ApplicationSettings entity) {
        // Placeholder indices are 1-based and follow the column list in createQuery: id is 1,
        // deviceLogPassword is 5, powerSearchAvailableSince is 9, publicationInterval is 11. Each
        // getter is checked for null first because bindLong takes a primitive and bindString a
        // non-null value, so a null field becomes SQL NULL.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getAvailablePeriod() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getAvailablePeriod());
        }
        if (entity.getDeviceLogUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDeviceLogUrl());
        }
        if (entity.getDeviceLogUsername() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDeviceLogUsername());
        }
        if (entity.getDeviceLogPassword() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDeviceLogPassword());
        }
        if (entity.getEmergencyStatusUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getEmergencyStatusUrl());
        }
        if (entity.getEmergencyStatusUsername() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getEmergencyStatusUsername());
        }
        if (entity.getEmergencyStatusPassword() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getEmergencyStatusPassword());
        }
        // DateConverter.toLong turns the LocalDate into a Long; when it yields null the column is
        // bound as NULL rather than as a number.
        final Long _tmp = converters.toLong(entity.getPowerSearchAvailableSince());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp);
        }
        if (entity.getServerVersion() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getServerVersion());
        }
        if (entity.getPublicationInterval() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getPublicationInterval());
        }
      }

      @Override
      protected String createQuery() {
        // OR IGNORE turns a key conflict into a silent no-op that leaves the stored row unchanged,
        // unlike the upsertion path further down, which overwrites it.
        return "INSERT OR IGNORE INTO `ApplicationSettings` (`id`,`availablePeriod`,`deviceLogUrl`,`deviceLogUsername`,`deviceLogPassword`,`emergencyStatusUrl`,`emergencyStatusUsername`,`emergencyStatusPassword`,`powerSearchAvailableSince`,`serverVersion`,`publicationInterval`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfApplicationSettings = new EntityDeletionOrUpdateAdapter<ApplicationSettings>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final ApplicationSettings entity) {
        // With a null id the WHERE clause compares against NULL, which is never true in SQL, so no
        // row is deleted.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `ApplicationSettings` WHERE `id` = ?";
      }
    };
    this.__updateAdapterOfApplicationSettings = new EntityDeletionOrUpdateAdapter<ApplicationSettings>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final ApplicationSettings entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getAvailablePeriod() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getAvailablePeriod());
        }
        if (entity.getDeviceLogUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDeviceLogUrl());
        }
        if (entity.getDeviceLogUsername() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDeviceLogUsername());
        }
        if (entity.getDeviceLogPassword() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDeviceLogPassword());
        }
        if (entity.getEmergencyStatusUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getEmergencyStatusUrl());
        }
        if (entity.getEmergencyStatusUsername() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getEmergencyStatusUsername());
        }
        if (entity.getEmergencyStatusPassword() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getEmergencyStatusPassword());
        }
        final Long _tmp = converters.toLong(entity.getPowerSearchAvailableSince());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp);
        }
        if (entity.getServerVersion() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getServerVersion());
        }
        if (entity.getPublicationInterval() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getPublicationInterval());
        }
        // The id is bound again at index 12 for the WHERE clause, after the SET values at 1 to 11.
        // Example: an entity with id 1 rewrites every column of row 1, including id itself with
        // the same value.
        if (entity.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getId());
        }
      }

      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint violation fail this statement, undo its changes and surface
        // as an exception to the caller.
        return "UPDATE OR ABORT `ApplicationSettings` SET `id` = ?,`availablePeriod` = ?,`deviceLogUrl` = ?,`deviceLogUsername` = ?,`deviceLogPassword` = ?,`emergencyStatusUrl` = ?,`emergencyStatusUsername` = ?,`emergencyStatusPassword` = ?,`powerSearchAvailableSince` = ?,`serverVersion` = ?,`publicationInterval` = ? WHERE `id` = ?";
      }
    };
    // The first inner adapter supplies the insert attempt and the second the fallback update; the
    // update runs only after the insert throws a constraint exception.
    this.__upsertionAdapterOfApplicationSettings = new EntityUpsertionAdapter<ApplicationSettings>(new EntityInsertionAdapter<ApplicationSettings>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final ApplicationSettings entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getAvailablePeriod() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getAvailablePeriod());
        }
        if (entity.getDeviceLogUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDeviceLogUrl());
        }
        if (entity.getDeviceLogUsername() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDeviceLogUsername());
        }
        if (entity.getDeviceLogPassword() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDeviceLogPassword());
        }
        if (entity.getEmergencyStatusUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getEmergencyStatusUrl());
        }
        if (entity.getEmergencyStatusUsername() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getEmergencyStatusUsername());
        }
        if (entity.getEmergencyStatusPassword() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getEmergencyStatusPassword());
        }
        final Long _tmp = converters.toLong(entity.getPowerSearchAvailableSince());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp);
        }
        if (entity.getServerVersion() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getServerVersion());
        }
        if (entity.getPublicationInterval() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getPublicationInterval());
        }
      }

      @Override
      protected String createQuery() {
        // A plain INSERT without OR IGNORE, so a duplicate id raises the constraint exception that
        // the upsertion adapter needs in order to switch to the update.
        return "INSERT INTO `ApplicationSettings` (`id`,`availablePeriod`,`deviceLogUrl`,`deviceLogUsername`,`deviceLogPassword`,`emergencyStatusUrl`,`emergencyStatusUsername`,`emergencyStatusPassword`,`powerSearchAvailableSince`,`serverVersion`,`publicationInterval`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }
    }, new EntityDeletionOrUpdateAdapter<ApplicationSettings>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final ApplicationSettings entity) {
        // Same parameter layout as the standalone update adapter: eleven SET values followed by
        // the id again at index 12.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getAvailablePeriod() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getAvailablePeriod());
        }
        if (entity.getDeviceLogUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDeviceLogUrl());
        }
        if (entity.getDeviceLogUsername() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDeviceLogUsername());
        }
        if (entity.getDeviceLogPassword() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDeviceLogPassword());
        }
        if (entity.getEmergencyStatusUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getEmergencyStatusUrl());
        }
        if (entity.getEmergencyStatusUsername() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getEmergencyStatusUsername());
        }
        if (entity.getEmergencyStatusPassword() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getEmergencyStatusPassword());
        }
        final Long _tmp = converters.toLong(entity.getPowerSearchAvailableSince());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp);
        }
        if (entity.getServerVersion() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getServerVersion());
        }
        if (entity.getPublicationInterval() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getPublicationInterval());
        }
        if (entity.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getId());
        }
      }

      @Override
      protected String createQuery() {
        // A plain UPDATE with SQLite's default conflict handling, keyed by the id bound at index
        // 12.
        return "UPDATE `ApplicationSettings` SET `id` = ?,`availablePeriod` = ?,`deviceLogUrl` = ?,`deviceLogUsername` = ?,`deviceLogPassword` = ?,`emergencyStatusUrl` = ?,`emergencyStatusUsername` = ?,`emergencyStatusPassword` = ?,`powerSearchAvailableSince` = ?,`serverVersion` = ?,`publicationInterval` = ? WHERE `id` = ?";
      }
    });
  }

  // Generic entry point of the base DAO, delegating to the typed upsert.
  @Override
  public Object upsert(final Object element, final Continuation $completion) {
    // The cast throws ClassCastException when element is not an ApplicationSettings, before any
    // database work starts.
    return upsertSettings((ApplicationSettings) element, $completion);
  }

  /**
   * Writes one settings row by insert-or-update and returns the result of CoroutinesRoom.execute;
   * the argument true asks Room to run the callable in its transaction context.
   */
  public Object upsertSettings(final ApplicationSettings settings,
      final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit transaction makes the insert attempt and any fallback update commit or roll
        // back together.
        __db.beginTransaction();
        try {
          __upsertionAdapterOfApplicationSettings.upsert(settings);
          // Reached only after upsert returns; if upsert throws, this line is skipped and
          // endTransaction in the finally block rolls the work back.
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the Kotlin no-value result that the suspended caller resumes with.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Returns the first row of ApplicationSettings, or null when the table is empty.
   */
  @Override
  public Object getApplicationSettings(final Continuation $completion) {
    final String _sql = "SELECT * FROM ApplicationSettings LIMIT 1";
    // The query has no bind arguments, hence zero slots; RoomSQLiteQuery objects come from a
    // shared pool, and this one goes back through release() in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cancellation signal lets Room abort the running query when the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means Room runs this read without opening a transaction around it.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ApplicationSettings>() {
      @Override
      public ApplicationSettings call() throws Exception {
        // The cursor is read right here without a copy and is closed in the finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name rather than by position because SELECT * returns them in
          // table-definition order; a missing column throws IllegalArgumentException before any
          // row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAvailablePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "availablePeriod");
          final int _cursorIndexOfDeviceLogUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceLogUrl");
          final int _cursorIndexOfDeviceLogUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceLogUsername");
          final int _cursorIndexOfDeviceLogPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceLogPassword");
          final int _cursorIndexOfEmergencyStatusUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "emergencyStatusUrl");
          final int _cursorIndexOfEmergencyStatusUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "emergencyStatusUsername");
          final int _cursorIndexOfEmergencyStatusPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "emergencyStatusPassword");
          final int _cursorIndexOfPowerSearchAvailableSince = CursorUtil.getColumnIndexOrThrow(_cursor, "powerSearchAvailableSince");
          final int _cursorIndexOfServerVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "serverVersion");
          final int _cursorIndexOfPublicationInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "publicationInterval");
          final ApplicationSettings _result;
          // moveToFirst is false for an empty result, which leads to null; LIMIT 1 means at most
          // one row is ever mapped.
          if (_cursor.moveToFirst()) {
            final Long _tmpId;
            // isNull is checked before each getter because getLong and getInt return 0 for a NULL
            // column; for example a NULL serverVersion becomes a null Integer, not 0.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final Integer _tmpAvailablePeriod;
            if (_cursor.isNull(_cursorIndexOfAvailablePeriod)) {
              _tmpAvailablePeriod = null;
            } else {
              _tmpAvailablePeriod = _cursor.getInt(_cursorIndexOfAvailablePeriod);
            }
            final String _tmpDeviceLogUrl;
            if (_cursor.isNull(_cursorIndexOfDeviceLogUrl)) {
              _tmpDeviceLogUrl = null;
            } else {
              _tmpDeviceLogUrl = _cursor.getString(_cursorIndexOfDeviceLogUrl);
            }
            final String _tmpDeviceLogUsername;
            if (_cursor.isNull(_cursorIndexOfDeviceLogUsername)) {
              _tmpDeviceLogUsername = null;
            } else {
              _tmpDeviceLogUsername = _cursor.getString(_cursorIndexOfDeviceLogUsername);
            }
            final String _tmpDeviceLogPassword;
            if (_cursor.isNull(_cursorIndexOfDeviceLogPassword)) {
              _tmpDeviceLogPassword = null;
            } else {
              _tmpDeviceLogPassword = _cursor.getString(_cursorIndexOfDeviceLogPassword);
            }
            final String _tmpEmergencyStatusUrl;
            if (_cursor.isNull(_cursorIndexOfEmergencyStatusUrl)) {
              _tmpEmergencyStatusUrl = null;
            } else {
              _tmpEmergencyStatusUrl = _cursor.getString(_cursorIndexOfEmergencyStatusUrl);
            }
            final String _tmpEmergencyStatusUsername;
            if (_cursor.isNull(_cursorIndexOfEmergencyStatusUsername)) {
              _tmpEmergencyStatusUsername = null;
            } else {
              _tmpEmergencyStatusUsername = _cursor.getString(_cursorIndexOfEmergencyStatusUsername);
            }
            final String _tmpEmergencyStatusPassword;
            if (_cursor.isNull(_cursorIndexOfEmergencyStatusPassword)) {
              _tmpEmergencyStatusPassword = null;
            } else {
              _tmpEmergencyStatusPassword = _cursor.getString(_cursorIndexOfEmergencyStatusPassword);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfPowerSearchAvailableSince)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfPowerSearchAvailableSince);
            }
            // The same converter used when binding turns the stored Long back into a LocalDate; a
            // NULL column passes null into fromLong.
            final LocalDate _tmpPowerSearchAvailableSince = converters.fromLong(_tmp);
            final Integer _tmpServerVersion;
            if (_cursor.isNull(_cursorIndexOfServerVersion)) {
              _tmpServerVersion = null;
            } else {
              _tmpServerVersion = _cursor.getInt(_cursorIndexOfServerVersion);
            }
            final Integer _tmpPublicationInterval;
            if (_cursor.isNull(_cursorIndexOfPublicationInterval)) {
              _tmpPublicationInterval = null;
            } else {
              _tmpPublicationInterval = _cursor.getInt(_cursorIndexOfPublicationInterval);
            }
            // Arguments follow the ApplicationSettings constructor's parameter order, from id
            // through publicationInterval, and must stay aligned with it, not with the cursor's
            // column order.
            _result = new ApplicationSettings(_tmpId,_tmpAvailablePeriod,_tmpDeviceLogUrl,_tmpDeviceLogUsername,_tmpDeviceLogPassword,_tmpEmergencyStatusUrl,_tmpEmergencyStatusUsername,_tmpEmergencyStatusPassword,_tmpPowerSearchAvailableSince,_tmpServerVersion,_tmpPublicationInterval);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Runs whether mapping succeeds or throws, so the cursor is always closed and the pooled
          // query always returned.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Lists no converter classes that must be supplied to the database from outside; DateConverter
   * is created directly in this class.
   */
  public static List<Class<?>> __getRequiredConverters() {
    return Collections.emptyList();
  }
}
