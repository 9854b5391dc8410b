/*
 * Reads and writes CalvitraRowConfig rows in Room by wrapping each suspend call in a Callable that
 * CoroutinesRoom.execute runs with the caller's Continuation. The constructor builds SQL adapters
 * that all bind the seven columns in one fixed order: categoryId, key, order, pageSize, title,
 * showAllLabel, showAll. upsertAll sends a whole list through the upsertion adapter inside one
 * transaction. getByKey and getFirstCategoryId each acquire a pooled RoomSQLiteQuery, read at most
 * one row from its cursor, and release the query in a finally block. Every statement runs on the
 * single RoomDatabase passed to the constructor.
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
import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for CalvitraRowConfig rows (the rows of the calvitra shelf). Every write here finds its
 * row by categoryId.
 */
public final class CalvitraRowConfigDaoImpl implements CalvitraRowConfigDao {
   /**
    * Every adapter and query in this class runs against this one database, and upsertAll opens and
    * ends its transaction on it.
    */
   private final RoomDatabase __db;
   private final EntityInsertionAdapter<CalvitraRowConfig> __insertionAdapterOfCalvitraRowConfig;
   private final EntityDeletionOrUpdateAdapter<CalvitraRowConfig> __deletionAdapterOfCalvitraRowConfig;
   private final EntityDeletionOrUpdateAdapter<CalvitraRowConfig> __updateAdapterOfCalvitraRowConfig;
   /**
    * upsertAll writes through this adapter alone; it pairs a plain INSERT with an UPDATE keyed by
    * categoryId.
    */
   private final EntityUpsertionAdapter<CalvitraRowConfig> __upsertionAdapterOfCalvitraRowConfig;

   /**
    * Builds the four adapters on the same database; each one prepares its SQL statement when it is
    * first used, not here.
    */
   public CalvitraRowConfigDaoImpl(RoomDatabase database) {
      this.__db = database;
      // INSERT OR IGNORE skips a row whose categoryId already exists. It neither overwrites it nor
      // throws.
      this.__insertionAdapterOfCalvitraRowConfig = new EntityInsertionAdapter<CalvitraRowConfig>(database) {
         protected String createQuery() {
            // Column order matches bind indices 1 to 7 in bindValues.
            return "INSERT OR IGNORE INTO `CalvitraRowConfig` (`categoryId`,`key`,`order`,`pageSize`,`title`,`showAllLabel`,`showAll`) VALUES (?,?,?,?,?,?,?)";
         }

         // Room calls bind once per entity; it forwards to bindValues, so each adapter keeps its
         // column logic in one method.
         protected void bind(SupportSQLiteStatement statement, CalvitraRowConfig config) {
            this.bindValues(statement, config);
         }

         // Each nullable field is null-checked and bound with bindNull. For the Integer fields
         // this also keeps the casts below from unboxing null, which would throw
         // NullPointerException. For example, a config with pageSize null binds NULL at index 4,
         // and getByKey reads that back as null.
         protected void bindValues(SupportSQLiteStatement statement, CalvitraRowConfig config) {
            if (config.getCategoryId() == null) {
               statement.bindNull(1);
            } else {
               // The cast unboxes the Integer and widens it to the long that bindLong takes.
               statement.bindLong(1, (long)config.getCategoryId());
            }

            if (config.getKey() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, config.getKey());
            }

            if (config.getOrder() == null) {
               statement.bindNull(3);
            } else {
               statement.bindLong(3, (long)config.getOrder());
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

            // Keeps three states: true binds 1, false binds 0, and null binds NULL. getByKey and
            // getAll turn nonzero back into true and NULL back into null.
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
      // Deletion matches on categoryId alone. The other fields of the passed config are ignored.
      this.__deletionAdapterOfCalvitraRowConfig = new EntityDeletionOrUpdateAdapter<CalvitraRowConfig>(database) {
         // A config whose categoryId is null binds NULL here, and since categoryId = NULL is never
         // true in SQL, nothing is deleted.
         protected String createQuery() {
            return "DELETE FROM `CalvitraRowConfig` WHERE `categoryId` = ?";
         }

         protected void bind(SupportSQLiteStatement statement, CalvitraRowConfig config) {
            this.bindValues(statement, config);
         }

         // The DELETE has a single placeholder, so only categoryId is bound.
         protected void bindValues(SupportSQLiteStatement statement, CalvitraRowConfig config) {
            if (config.getCategoryId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, (long)config.getCategoryId());
            }

         }
      };
      // UPDATE OR ABORT ends the statement on a constraint conflict. The row is found by the
      // categoryId bound at index 8.
      this.__updateAdapterOfCalvitraRowConfig = new EntityDeletionOrUpdateAdapter<CalvitraRowConfig>(database) {
         protected String createQuery() {
            return "UPDATE OR ABORT `CalvitraRowConfig` SET `categoryId` = ?,`key` = ?,`order` = ?,`pageSize` = ?,`title` = ?,`showAllLabel` = ?,`showAll` = ? WHERE `categoryId` = ?";
         }

         protected void bind(SupportSQLiteStatement statement, CalvitraRowConfig config) {
            this.bindValues(statement, config);
         }

         // Binds seven values at indices 1 to 7 and the key again at 8, matching the eight
         // placeholders of the UPDATE.
         protected void bindValues(SupportSQLiteStatement statement, CalvitraRowConfig config) {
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

            if (config.getOrder() == null) {
               statement.bindNull(3);
            } else {
               statement.bindLong(3, (long)config.getOrder());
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

            // Same mapping as the insert, true to 1, false to 0 and null to NULL, so a row written
            // by an update reads back the same as one written by an insert.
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

            // Index 8 is the WHERE key and gets the same value as index 1. So this update can
            // never change a row's categoryId.
            if (config.getCategoryId() == null) {
               statement.bindNull(8);
            } else {
               statement.bindLong(8, (long)config.getCategoryId());
            }

         }
      };
      // Upsert first tries this plain INSERT. On a unique-key conflict it falls back to the UPDATE
      // below, which matches by categoryId.
      this.__upsertionAdapterOfCalvitraRowConfig = new EntityUpsertionAdapter<CalvitraRowConfig>(new EntityInsertionAdapter<CalvitraRowConfig>(database) {
         protected String createQuery() {
            // There is no conflict clause, so a duplicate categoryId raises an error. That error
            // is what sends the upsert to the update path.
            return "INSERT INTO `CalvitraRowConfig` (`categoryId`,`key`,`order`,`pageSize`,`title`,`showAllLabel`,`showAll`) VALUES (?,?,?,?,?,?,?)";
         }

         // The insertion side of the upsert calls this once per item.
         protected void bind(SupportSQLiteStatement statement, CalvitraRowConfig config) {
            this.bindValues(statement, config);
         }

         // These seven bindings must match indices 1 to 7 of the update fallback, so an upserted
         // row holds the same values whether it was new or already stored.
         protected void bindValues(SupportSQLiteStatement statement, CalvitraRowConfig config) {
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

            if (config.getOrder() == null) {
               statement.bindNull(3);
            } else {
               statement.bindLong(3, (long)config.getOrder());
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
      }, new EntityDeletionOrUpdateAdapter<CalvitraRowConfig>(database) {
         // This UPDATE has no conflict clause. SQLite's default is ABORT, so a conflict here fails
         // the statement just like UPDATE OR ABORT, and upsertAll's transaction then rolls back.
         protected String createQuery() {
            // A null categoryId binds NULL, and "categoryId = NULL" matches no row in SQL, so such
            // an update changes nothing.
            return "UPDATE `CalvitraRowConfig` SET `categoryId` = ?,`key` = ?,`order` = ?,`pageSize` = ?,`title` = ?,`showAllLabel` = ?,`showAll` = ? WHERE `categoryId` = ?";
         }

         protected void bind(SupportSQLiteStatement statement, CalvitraRowConfig config) {
            this.bindValues(statement, config);
         }

         // Index 8 repeats the categoryId the insert tried to add, so the update lands on the row
         // that already holds it.
         protected void bindValues(SupportSQLiteStatement statement, CalvitraRowConfig config) {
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

            if (config.getOrder() == null) {
               statement.bindNull(3);
            } else {
               statement.bindLong(3, (long)config.getOrder());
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

            // Same key as index 1, used only to locate the row.
            if (config.getCategoryId() == null) {
               statement.bindNull(8);
            } else {
               statement.bindLong(8, (long)config.getCategoryId());
            }

         }
      });
   }

   /**
    * No type converters are needed: every column is an integer or text, and the Boolean is stored
    * as 0 or 1.
    */
   public static List<Class<?>> emptyConfigList() {
      // Collections.emptyList returns a shared immutable list, so callers must not try to add to
      // it.
      return Collections.emptyList();
   }

   /**
    * Completes through the continuation with the first row whose key equals the argument, or with
    * null when no row matches.
    */
   @Override
   public Object getByKey(String key, Continuation continuation) {
      // A null key binds NULL. Since "key = NULL" is never true in SQL, that lookup always returns
      // null.
      final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM CalvitraRowConfig WHERE `key` = ?", 1);
      if (key == null) {
         statement.bindNull(1);
      } else {
         statement.bindString(1, key);
      }

      // CoroutinesRoom cancels this signal when the calling coroutine is cancelled.
      CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
      // The false flag means this single read runs without a transaction.
      return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<CalvitraRowConfig>() {
         @Override
         public CalvitraRowConfig call() {
            CalvitraRowConfig result = null;
            // false means the cursor is read directly instead of being copied into memory first.
            Cursor cursor = DBUtil.query(__db, statement, false, null);
            try {
               // Indices are looked up by column name once. getColumnIndexOrThrow throws if a
               // column is missing, and the finally block below still closes the cursor and
               // releases the query.
               int categoryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categoryId");
               int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "key");
               int orderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order");
               int pageSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pageSize");
               int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
               int showAllLabelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "showAllLabel");
               int showAllIndex = CursorUtil.getColumnIndexOrThrow(cursor, "showAll");
               // Only the first row is used. If several rows share a key, which one comes back
               // depends on SQLite's row order, since there is no ORDER BY.
               if (cursor.moveToFirst()) {
                  Integer categoryId;
                  // isNull is checked first so a NULL column stays null; getInt by itself cannot
                  // return null and would give a number instead.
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

                  Integer order;
                  if (cursor.isNull(orderIndex)) {
                     order = null;
                  } else {
                     order = cursor.getInt(orderIndex);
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

                  // Read as an Integer before it becomes a Boolean, so NULL, 0 and any other value
                  // can still be told apart.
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
                     // Any nonzero stored value counts as true, not just 1.
                     showAll = showAllValue != 0;
                  }

                  // Arguments follow the column order categoryId, key, order, pageSize, title,
                  // showAllLabel, showAll. Swapping two same-typed ones, such as order and
                  // pageSize, would still compile but fill the fields crosswise.
                  result = new CalvitraRowConfig(categoryId, configKey, order, pageSize, title, showAllLabel, showAll);
               }
            } finally {
               // Closing in finally frees the cursor even when a column lookup above threw.
               cursor.close();
               // The pooled query is released after one use and must not be touched afterwards.
               statement.release();
            }

            // Still null when moveToFirst found no row, for example when no stored config has this
            // key.
            return result;
         }
      }, continuation);
   }

   /**
    * Writes the whole list in one transaction. If the insert or update of any item throws,
    * setTransactionSuccessful is skipped and endTransaction rolls back the items already written.
    * With three items where the third fails, none of the three stay stored. An empty list commits
    * with no change.
    */
   @Override
   public Object upsertAll(List items, Continuation continuation) {
      // true runs the callable on Room's transaction dispatcher. Unlike the reads, no cancellation
      // signal is passed.
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         @Override
         public Unit call() {
            // beginTransaction comes before the try, so endTransaction in finally runs only for a
            // transaction that actually began.
            __db.beginTransaction();

            try {
               // Each item is inserted, or updated in place if its categoryId already exists.
               __upsertionAdapterOfCalvitraRowConfig.upsert(items);
               // Must come after the upsert and before endTransaction; without it, endTransaction
               // rolls back every row written above.
               __db.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               __db.endTransaction();
            }
         }
      }, continuation);
   }

   /**
    * Returns the categoryId of the first row in display order, or null when no row is stored. The
    * shelf uses it to request the issues of the first calvitra row.
    */
   @Override
   public Object getFirstCategoryId(Continuation continuation) {
      // In ascending order SQLite puts NULL first. With order values NULL, 1 and 2, the row with
      // NULL order is the one returned, and LIMIT 1 keeps at most one row.
      final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT categoryId FROM CalvitraRowConfig ORDER BY `order` LIMIT 1", 0);
      CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<Integer>() {
         @Override
         public Integer call() {
            Integer result = null;
            Cursor cursor = DBUtil.query(__db, statement, false, null);
            try {
               // The result stays null in two cases: the table is empty so moveToFirst is false,
               // or the first row's categoryId is NULL. Both give the caller the same null.
               if (cursor.moveToFirst() && !cursor.isNull(0)) {
                  // Index 0 is the only selected column, categoryId.
                  result = cursor.getInt(0);
               }
            } finally {
               // As in getByKey, closing and releasing in finally keeps the cursor and the pooled
               // query from leaking when a read throws.
               cursor.close();
               statement.release();
            }

            return result;
         }
      }, continuation);
   }
}
