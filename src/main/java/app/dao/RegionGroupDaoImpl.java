/*
 * Keeps RegionGroup rows, each a shortcut and a name, and offers two suspend operations through
 * CoroutinesRoom.execute: wiping the table and upserting a list. The constructor creates statement
 * adapters and a reusable DELETE statement over one shared RoomDatabase. The bind methods map
 * shortcut and name to parameters 1 and 2 and write SQL NULL for nulls. Each operation opens its
 * own transaction, so all of its changes commit or none do.
 */
package app.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.coroutines.Continuation;

import at.apa.pdfwlclient.data.model.api.RegionGroup;

import kotlin.Unit;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RegionGroupDaoImpl implements RegionGroupDao {
  // Single database handle used by every adapter, by the shared DELETE statement and by both
  // operations.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RegionGroup> __insertionAdapterOfRegionGroup;

  private final EntityDeletionOrUpdateAdapter<RegionGroup> __deletionAdapterOfRegionGroup;

  private final EntityDeletionOrUpdateAdapter<RegionGroup> __updateAdapterOfRegionGroup;

  // Compiled once and reused across calls. Each acquire must be paired with a release, which
  // deleteAll does in its outer finally.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  // Insert-then-update adapter used by upsertAll, matching rows on shortcut.
  private final EntityUpsertionAdapter<RegionGroup> __upsertionAdapterOfRegionGroup;

  public RegionGroupDaoImpl(RoomDatabase   __db) {
    this.__db = __db;
    this.__insertionAdapterOfRegionGroup = new EntityInsertionAdapter<RegionGroup>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `RegionGroup` (`shortcut`,`name`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, RegionGroup value) {
        if (value.getShortcut() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getShortcut());
        }
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
      }
    };
    this.__deletionAdapterOfRegionGroup = new EntityDeletionOrUpdateAdapter<RegionGroup>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `RegionGroup` WHERE `shortcut` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, RegionGroup value) {
        if (value.getShortcut() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getShortcut());
        }
      }
    };
    this.__updateAdapterOfRegionGroup = new EntityDeletionOrUpdateAdapter<RegionGroup>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `RegionGroup` SET `shortcut` = ?,`name` = ? WHERE `shortcut` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, RegionGroup value) {
        if (value.getShortcut() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getShortcut());
        }
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
        // Parameter 3 binds shortcut again for the WHERE clause, so a null shortcut matches no
        // row.
        if (value.getShortcut() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getShortcut());
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RegionGroup";
        return _query;
      }
    };
    this.__upsertionAdapterOfRegionGroup = new EntityUpsertionAdapter<RegionGroup>(new EntityInsertionAdapter<RegionGroup>(__db) {
      @Override
      protected String createQuery() {
        // Plain INSERT, so an existing shortcut raises the constraint error that sends the object
        // to the UPDATE below. The OR IGNORE adapter above would skip such an object instead.
        return "INSERT INTO `RegionGroup` (`shortcut`,`name`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, RegionGroup value) {
        if (value.getShortcut() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getShortcut());
        }
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
      }
    }, new EntityDeletionOrUpdateAdapter<RegionGroup>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE `RegionGroup` SET `shortcut` = ?,`name` = ? WHERE `shortcut` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, RegionGroup value) {
        if (value.getShortcut() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getShortcut());
        }
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
        if (value.getShortcut() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getShortcut());
        }
      }
    });
  }

  // No type converters are needed by this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> param1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction begins and released after it ends, so
        // it returns to the pool even if the delete or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        try {
          __db.beginTransaction();
          try {
            // Has no WHERE clause, so it removes every row; on an empty table it changes nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearAll.release(_stmt);
        }
      }
    }, param1);
  }

  // Upserts each region in list order inside one transaction. Example: [("A","North"),
  // ("A","South")] first inserts A as North, then the second insert clashes on A and updates it to
  // South, leaving one row. A failure part-way rolls back the whole list, and an empty list writes
  // nothing.
  @Override
  public Object upsertAll(final List<? extends RegionGroup> regions,
      Continuation<? super Unit> param1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Opened inside the callable, so it runs on the transaction dispatcher chosen by the true
        // flag above.
        __db.beginTransaction();
        try {
          __upsertionAdapterOfRegionGroup.upsert(regions);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, param1);
  }
}
