/*
 * Stores and reads DashboardWidgetConfig rows identified by categoryId. The constructor builds
 * statement adapters that bind a config's seven fields as SQL parameters in the table's column
 * order. upsertAll uses the upsertion adapter, which pairs a plain INSERT with an UPDATE matched
 * on categoryId. getByKey and getAll run SELECT queries through Room's coroutine executor and turn
 * each row back into a DashboardWidgetConfig, with the nullable showAll flag stored as 1, 0 or
 * NULL. Each query statement is acquired before execution and released in the callable's finally
 * block once its cursor is closed.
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
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each adapter is built once in the constructor and then reused, so the SQL text and its binding
 * logic live in one place per operation.
 */
public final class DashboardWidgetConfigDaoImpl implements DashboardWidgetConfigDao {
   private final RoomDatabase __db;
   /**
    * Insert that skips, without error, any row whose insertion would break a table constraint such
    * as an existing key.
    */
   private final EntityInsertionAdapter<DashboardWidgetConfig> __insertionAdapterOfDashboardWidgetConfig;
   /**
    * Deletes by categoryId alone; the other fields of the passed config play no part.
    */
   private final EntityDeletionOrUpdateAdapter<DashboardWidgetConfig> __deletionAdapterOfDashboardWidgetConfig;
   /**
    * Rewrites all seven columns of the row matching categoryId; OR ABORT makes a constraint
    * violation fail the statement.
    */
   private final EntityDeletionOrUpdateAdapter<DashboardWidgetConfig> __updateAdapterOfDashboardWidgetConfig;
   /**
    * Insert-then-update pair that upsertAll relies on.
    */
   private final EntityUpsertionAdapter<DashboardWidgetConfig> __upsertionAdapterOfDashboardWidgetConfig;

   public DashboardWidgetConfigDaoImpl(RoomDatabase database) {
      this.__db = database;
      this.__insertionAdapterOfDashboardWidgetConfig = new EntityInsertionAdapter<DashboardWidgetConfig>(database) {
         protected String createQuery() {
            // Because of OR IGNORE, a config that collides with an existing row is dropped and no
            // exception reaches the caller.
            return "INSERT OR IGNORE INTO `DashboardWidgetConfig` (`categoryId`,`key`,`queryMode`,`pageSize`,`title`,`showAllLabel`,`showAll`) VALUES (?,?,?,?,?,?,?)";
         }

         // bind delegates to bindValues, so the parameter mapping of each adapter sits in a single
         // method.
         protected void bind(SupportSQLiteStatement statement, DashboardWidgetConfig config) {
            this.bindValues(statement, config);
         }

         protected void bindValues(SupportSQLiteStatement statement, DashboardWidgetConfig config) {
            // Parameter indexes 1 to 7 follow the column order in createQuery; a reordered column
            // list needs matching indexes here.
            if (config.getCategoryId() == null) {
               statement.bindNull(1);
            } else {
               // Unboxes the Integer and widens it, because SQLite binds every integer as a 64-bit
               // long.
               statement.bindLong(1, (long)config.getCategoryId());
            }

            if (config.getKey() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, config.getKey());
            }

            if (config.getQueryMode() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, config.getQueryMode());
            }

            if (config.getPageSize() == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, (long)config.getPageSize());
            }

            if (config.getTitle() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, config.getTitle());
            }

            if (config.getShowAllLabel() == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, config.getShowAllLabel());
            }

            // Flattens the nullable Boolean into an Integer so that null is stored as NULL instead
            // of false: true gives 1 and false gives 0.
            Integer showAll;
            if (config.getShowAll() == null) {
               showAll = null;
            } else if (config.getShowAll()) {
               showAll = 1;
            } else {
               showAll = 0;
            }

            if (showAll == null) {
               statement.bindNull(7);
            } else {
               statement.bindLong(7, (long)showAll);
            }

         }
      };
      this.__deletionAdapterOfDashboardWidgetConfig = new EntityDeletionOrUpdateAdapter<DashboardWidgetConfig>(database) {
         protected String createQuery() {
            // Only the categoryId is bound. A config with a null categoryId binds NULL, which an =
            // comparison never matches, so no row is deleted.
            return "DELETE FROM `DashboardWidgetConfig` WHERE `categoryId` = ?";
         }

         protected void bind(SupportSQLiteStatement statement, DashboardWidgetConfig config) {
            this.bindValues(statement, config);
         }

         protected void bindValues(SupportSQLiteStatement statement, DashboardWidgetConfig config) {
            if (config.getCategoryId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, (long)config.getCategoryId());
            }

         }
      };
      this.__updateAdapterOfDashboardWidgetConfig = new EntityDeletionOrUpdateAdapter<DashboardWidgetConfig>(database) {
         protected String createQuery() {
            // categoryId is bound twice, as the new value in parameter 1 and in the WHERE clause
            // in parameter 8. The row is therefore found by the config's own id, and that id keeps
            // its value.
            return "UPDATE OR ABORT `DashboardWidgetConfig` SET `categoryId` = ?,`key` = ?,`queryMode` = ?,`pageSize` = ?,`title` = ?,`showAllLabel` = ?,`showAll` = ? WHERE `categoryId` = ?";
         }

         protected void bind(SupportSQLiteStatement statement, DashboardWidgetConfig config) {
            this.bindValues(statement, config);
         }

         protected void bindValues(SupportSQLiteStatement statement, DashboardWidgetConfig config) {
            if (config.getCategoryId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, (long)config.getCategoryId());
            }

            if (config.getKey() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, config.getKey());
            }

            if (config.getQueryMode() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, config.getQueryMode());
            }

            if (config.getPageSize() == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, (long)config.getPageSize());
            }

            if (config.getTitle() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, config.getTitle());
            }

            if (config.getShowAllLabel() == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, config.getShowAllLabel());
            }

            Integer showAll;
            if (config.getShowAll() == null) {
               showAll = null;
            } else if (config.getShowAll()) {
               showAll = 1;
            } else {
               showAll = 0;
            }

            if (showAll == null) {
               statement.bindNull(7);
            } else {
               statement.bindLong(7, (long)showAll);
            }

            // Parameter 8 feeds the WHERE clause and must repeat the value bound to parameter 1.
            if (config.getCategoryId() == null) {
               statement.bindNull(8);
            } else {
               statement.bindLong(8, (long)config.getCategoryId());
            }

         }
      };
      // Room's upsertion adapter first runs this INSERT for each entity. When the insert fails on
      // a unique constraint, it runs the UPDATE below with the same entity instead.
      this.__upsertionAdapterOfDashboardWidgetConfig = new EntityUpsertionAdapter<DashboardWidgetConfig>(new EntityInsertionAdapter<DashboardWidgetConfig>(database) {
         protected String createQuery() {
            // Unlike the insertion adapter above, this INSERT has no conflict clause. A conflict
            // has to raise an error so that the upsertion adapter can detect it and fall back to
            // the update.
            return "INSERT INTO `DashboardWidgetConfig` (`categoryId`,`key`,`queryMode`,`pageSize`,`title`,`showAllLabel`,`showAll`) VALUES (?,?,?,?,?,?,?)";
         }

         protected void bind(SupportSQLiteStatement statement, DashboardWidgetConfig config) {
            this.bindValues(statement, config);
         }

         protected void bindValues(SupportSQLiteStatement statement, DashboardWidgetConfig config) {
            if (config.getCategoryId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, (long)config.getCategoryId());
            }

            if (config.getKey() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, config.getKey());
            }

            if (config.getQueryMode() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, config.getQueryMode());
            }

            if (config.getPageSize() == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, (long)config.getPageSize());
            }

            if (config.getTitle() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, config.getTitle());
            }

            if (config.getShowAllLabel() == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, config.getShowAllLabel());
            }

            Integer showAll;
            if (config.getShowAll() == null) {
               showAll = null;
            } else if (config.getShowAll()) {
               showAll = 1;
            } else {
               showAll = 0;
            }

            if (showAll == null) {
               statement.bindNull(7);
            } else {
               statement.bindLong(7, (long)showAll);
            }

         }
      }, new EntityDeletionOrUpdateAdapter<DashboardWidgetConfig>(database) {
         protected String createQuery() {
            // Plain UPDATE, used only for entities whose insert conflicted, and matched through
            // categoryId in parameter 8.
            return "UPDATE `DashboardWidgetConfig` SET `categoryId` = ?,`key` = ?,`queryMode` = ?,`pageSize` = ?,`title` = ?,`showAllLabel` = ?,`showAll` = ? WHERE `categoryId` = ?";
         }

         protected void bind(SupportSQLiteStatement statement, DashboardWidgetConfig config) {
            this.bindValues(statement, config);
         }

         protected void bindValues(SupportSQLiteStatement statement, DashboardWidgetConfig config) {
            if (config.getCategoryId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, (long)config.getCategoryId());
            }

            if (config.getKey() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, config.getKey());
            }

            if (config.getQueryMode() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, config.getQueryMode());
            }

            if (config.getPageSize() == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, (long)config.getPageSize());
            }

            if (config.getTitle() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, config.getTitle());
            }

            if (config.getShowAllLabel() == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, config.getShowAllLabel());
            }

            Integer showAll;
            if (config.getShowAll() == null) {
               showAll = null;
            } else if (config.getShowAll()) {
               showAll = 1;
            } else {
               showAll = 0;
            }

            if (showAll == null) {
               statement.bindNull(7);
            } else {
               statement.bindLong(7, (long)showAll);
            }

            // Repeats parameter 1's categoryId so that the UPDATE targets the row whose insert
            // just conflicted.
            if (config.getCategoryId() == null) {
               statement.bindNull(8);
            } else {
               statement.bindLong(8, (long)config.getCategoryId());
            }

         }
      });
   }

   /**
    * No type converters are needed, since every column maps to a string, an integer or a boolean.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public Object getByKey(String key, Continuation continuation) {
      // The key is bound here, before Room schedules the callable; the callable releases the
      // statement once its cursor is closed.
      final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM DashboardWidgetConfig WHERE `key` = ?", 1);
      // A null key binds NULL. Since `key` = NULL is never true in SQL, such a lookup finds no row
      // and yields null.
      if (key == null) {
         statement.bindNull(1);
      } else {
         statement.bindString(1, key);
      }

      CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
      // false means this single read runs without a transaction. The cancellation signal lets a
      // cancelled coroutine interrupt the query.
      return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<DashboardWidgetConfig>() {
         @Override
         public DashboardWidgetConfig call() {
            DashboardWidgetConfig result = null;
            Cursor cursor = DBUtil.query(__db, statement, false, null);
            try {
               // Columns are looked up by name because the query uses SELECT *. A missing column
               // throws here instead of returning -1.
               int categoryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categoryId");
               int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "key");
               int queryModeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "queryMode");
               int pageSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pageSize");
               int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
               int showAllLabelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "showAllLabel");
               int showAllIndex = CursorUtil.getColumnIndexOrThrow(cursor, "showAll");
               // Only the first matching row is read. With no rows the result stays null, and any
               // further rows with the same key are ignored.
               if (cursor.moveToFirst()) {
                  Integer categoryId;
                  if (cursor.isNull(categoryIdIndex)) {
                     categoryId = null;
                  } else {
                     categoryId = cursor.getInt(categoryIdIndex);
                  }

                  String configKey;
                  if (cursor.isNull(keyIndex)) {
                     configKey = null;
                  } else {
                     configKey = cursor.getString(keyIndex);
                  }

                  String queryMode;
                  if (cursor.isNull(queryModeIndex)) {
                     queryMode = null;
                  } else {
                     queryMode = cursor.getString(queryModeIndex);
                  }

                  Integer pageSize;
                  if (cursor.isNull(pageSizeIndex)) {
                     pageSize = null;
                  } else {
                     pageSize = cursor.getInt(pageSizeIndex);
                  }

                  String title;
                  if (cursor.isNull(titleIndex)) {
                     title = null;
                  } else {
                     title = cursor.getString(titleIndex);
                  }

                  String showAllLabel;
                  if (cursor.isNull(showAllLabelIndex)) {
                     showAllLabel = null;
                  } else {
                     showAllLabel = cursor.getString(showAllLabelIndex);
                  }

                  Integer showAllValue;
                  if (cursor.isNull(showAllIndex)) {
                     showAllValue = null;
                  } else {
                     showAllValue = cursor.getInt(showAllIndex);
                  }

                  // Reverses the binding's mapping: NULL stays null, and any non-zero integer
                  // counts as true. For example, 1 or 2 give true and 0 gives false.
                  Boolean showAll;
                  if (showAllValue == null) {
                     showAll = null;
                  } else {
                     showAll = showAllValue != 0;
                  }

                  result = new DashboardWidgetConfig(categoryId, configKey, queryMode, pageSize, title, showAllLabel, showAll);
               }
            } finally {
               cursor.close();
               statement.release();
            }

            return result;
         }
      }, continuation);
   }

   @Override
   public Object upsertAll(List items, Continuation continuation) {
      // Runs in a transaction, so the whole list is written all or nothing. An exception from any
      // upsert skips setTransactionSuccessful, and endTransaction then rolls back every row.
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            __db.beginTransaction();

            try {
               // Each element goes through the insert-then-update fallback of the upsertion
               // adapter; an empty list writes nothing.
               __upsertionAdapterOfDashboardWidgetConfig.upsert(items);
               __db.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               __db.endTransaction();
            }
         }
      }, continuation);
   }

   @Override
   public Object getAll(Continuation continuation) {
      final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM DashboardWidgetConfig", 0);
      CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
      // A plain read with no transaction, cancellable through the signal like getByKey.
      return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<List<DashboardWidgetConfig>>() {
         @Override
         public List<DashboardWidgetConfig> call() {
            Cursor cursor = DBUtil.query(__db, statement, false, null);

            List<DashboardWidgetConfig> result;
            try {
               int categoryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categoryId");
               int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "key");
               int queryModeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "queryMode");
               int pageSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pageSize");
               int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
               int showAllLabelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "showAllLabel");
               int showAllIndex = CursorUtil.getColumnIndexOrThrow(cursor, "showAll");
               // Pre-sizes the list to the row count. The result is an empty list, not null, when
               // the table has no rows.
               result = new ArrayList<>(cursor.getCount());

               while (cursor.moveToNext()) {
                  // Every nullable column gets the same null check as in getByKey, so absent
                  // values come back as null rather than as 0 or false.
                  Integer categoryId;
                  if (cursor.isNull(categoryIdIndex)) {
                     categoryId = null;
                  } else {
                     categoryId = cursor.getInt(categoryIdIndex);
                  }

                  String configKey;
                  if (cursor.isNull(keyIndex)) {
                     configKey = null;
                  } else {
                     configKey = cursor.getString(keyIndex);
                  }

                  String queryMode;
                  if (cursor.isNull(queryModeIndex)) {
                     queryMode = null;
                  } else {
                     queryMode = cursor.getString(queryModeIndex);
                  }

                  Integer pageSize;
                  if (cursor.isNull(pageSizeIndex)) {
                     pageSize = null;
                  } else {
                     pageSize = cursor.getInt(pageSizeIndex);
                  }

                  String title;
                  if (cursor.isNull(titleIndex)) {
                     title = null;
                  } else {
                     title = cursor.getString(titleIndex);
                  }

                  String showAllLabel;
                  if (cursor.isNull(showAllLabelIndex)) {
                     showAllLabel = null;
                  } else {
                     showAllLabel = cursor.getString(showAllLabelIndex);
                  }

                  Integer showAllValue;
                  if (cursor.isNull(showAllIndex)) {
                     showAllValue = null;
                  } else {
                     showAllValue = cursor.getInt(showAllIndex);
                  }

                  Boolean showAll;
                  if (showAllValue == null) {
                     showAll = null;
                  } else {
                     showAll = showAllValue != 0;
                  }

                  // Rows are added in the order SQLite returns them, since the query has no ORDER
                  // BY.
                  result.add(new DashboardWidgetConfig(categoryId, configKey, queryMode, pageSize, title, showAllLabel, showAll));
               }
            } finally {
               cursor.close();
               statement.release();
            }

            return result;
         }
      }, continuation);
   }
}
