/*
 * Room-style data access for the LoadableItem table, bound to one RoomDatabase. The constructor
 * builds every statement once. That includes an insert that skips conflicting rows, a delete and
 * an update keyed by itemId, three shared UPDATE statements that target a group, and an upsert
 * that pairs a plain INSERT with an UPDATE. Each public suspending method wraps its work in a
 * Callable that CoroutinesRoom.execute runs. Inside, it opens a transaction, runs its statement,
 * marks success, and ends the transaction in a finally block. Shared statements are acquired
 * before binding and released afterwards, so the same compiled statement can be reused on the next
 * call.
 */
package app.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import at.apa.pdfwlclient.apacontentloader.models.LoadableItem;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class LoadableItemDaoImpl implements LoadableItemDao {
  /**
   * The database that every adapter and shared statement is bound to. It also supplies the
   * begin/mark-successful/end transaction calls used by each method.
   */
  private final RoomDatabase __db;

  /**
   * Bulk insert with INSERT OR IGNORE, so SQLite skips a row that violates a constraint instead of
   * failing the whole statement.
   */
  private final EntityInsertionAdapter<LoadableItem> __insertionAdapterOfLoadableItem;

  /**
   * Deletes rows by itemId only; the other fields of the passed entity are not read.
   */
  private final EntityDeletionOrUpdateAdapter<LoadableItem> __deletionAdapterOfLoadableItem;

  /**
   * Full-row update matched by itemId. OR ABORT makes a constraint violation abort the statement
   * and raise an error.
   */
  private final EntityDeletionOrUpdateAdapter<LoadableItem> __updateAdapterOfLoadableItem;

  /**
   * Compiled once and reused through acquire/release; sets groupPrio for every row of a group.
   */
  private final SharedSQLiteStatement __updateGroupPrioStatement;

  /**
   * Compiled once and reused; sets the stored isPaused flag for every row of a group.
   */
  private final SharedSQLiteStatement __updatePausedStatement;

  /**
   * Compiled once and reused; unlike the two group statements, it also requires a matching itemId.
   */
  private final SharedSQLiteStatement __updateContentLengthStatement;

  /**
   * Combines an INSERT and an UPDATE adapter so a list can be written whether or not its rows
   * already exist.
   */
  private final EntityUpsertionAdapter<LoadableItem> __upsertionAdapterOfLoadableItem;

  public LoadableItemDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The 18 column names in the INSERT must stay in the same order as the bind indexes 1 to 18
    // below. Adding or reordering a column means changing both places together.
    this.__insertionAdapterOfLoadableItem = new EntityInsertionAdapter<LoadableItem>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `LoadableItem` (`itemId`,`url`,`groupId`,`isPaused`,`groupPrio`,`itemPrio`,`type`,`xmlFilePath`,`thumbnailUrl`,`banderoleUrl`,`contentLength`,`width`,`height`,`isOpenFromBackgroundPush`,`bezugsArt`,`statsId`,`newsItemCount`,`pageCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, LoadableItem entity) {
        // Each nullable field follows the same pattern: a Java null is bound as SQL NULL,
        // otherwise its value is bound at the column's fixed index.
        if (entity.getItemId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getItemId());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUrl());
        }
        if (entity.getGroupId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getGroupId());
        }
        final int _tmp;
        // Booleans are stored as integers, so a paused item writes 1 and an active one writes 0.
        // The same encoding is used for isOpenFromBackgroundPush at index 14.
        _tmp = entity.isPaused() ? 1 : 0;
        statement.bindLong(4, _tmp);
        if (entity.getGroupPrio() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getGroupPrio());
        }
        // itemPrio is bound without a null check, unlike groupPrio at index 5, so a value is
        // always written for this column.
        statement.bindLong(6, entity.getItemPrio());
        if (entity.getType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getType());
        }
        if (entity.getXmlFilePath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getXmlFilePath());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getThumbnailUrl());
        }
        if (entity.getBanderoleUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getBanderoleUrl());
        }
        if (entity.getContentLength() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getContentLength());
        }
        if (entity.getWidth() == null) {
          statement.bindNull(12);
        } else {
          // width and height go in through bindDouble, so they are stored as floating-point
          // values, while the count and length fields use bindLong.
          statement.bindDouble(12, entity.getWidth());
        }
        if (entity.getHeight() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.getHeight());
        }
        final int _tmp_1;
        _tmp_1 = entity.isOpenFromBackgroundPush() ? 1 : 0;
        statement.bindLong(14, _tmp_1);
        if (entity.getBezugsArt() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getBezugsArt());
        }
        if (entity.getStatsId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getStatsId());
        }
        if (entity.getNewsItemCount() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getNewsItemCount());
        }
        if (entity.getPageCount() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getPageCount());
        }
      }
    };
    this.__deletionAdapterOfLoadableItem = new EntityDeletionOrUpdateAdapter<LoadableItem>(__db) {
      @Override
      protected String createQuery() {
        // Only the key is needed, so bind fills a single placeholder.
        return "DELETE FROM `LoadableItem` WHERE `itemId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, LoadableItem entity) {
        if (entity.getItemId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getItemId());
        }
      }
    };
    this.__updateAdapterOfLoadableItem = new EntityDeletionOrUpdateAdapter<LoadableItem>(__db) {
      @Override
      protected String createQuery() {
        // All 18 columns are rewritten, itemId included. The row to change is found by the 19th
        // placeholder, which receives the same itemId.
        return "UPDATE OR ABORT `LoadableItem` SET `itemId` = ?,`url` = ?,`groupId` = ?,`isPaused` = ?,`groupPrio` = ?,`itemPrio` = ?,`type` = ?,`xmlFilePath` = ?,`thumbnailUrl` = ?,`banderoleUrl` = ?,`contentLength` = ?,`width` = ?,`height` = ?,`isOpenFromBackgroundPush` = ?,`bezugsArt` = ?,`statsId` = ?,`newsItemCount` = ?,`pageCount` = ? WHERE `itemId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, LoadableItem entity) {
        if (entity.getItemId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getItemId());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUrl());
        }
        if (entity.getGroupId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getGroupId());
        }
        final int _tmp;
        _tmp = entity.isPaused() ? 1 : 0;
        statement.bindLong(4, _tmp);
        if (entity.getGroupPrio() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getGroupPrio());
        }
        statement.bindLong(6, entity.getItemPrio());
        if (entity.getType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getType());
        }
        if (entity.getXmlFilePath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getXmlFilePath());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getThumbnailUrl());
        }
        if (entity.getBanderoleUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getBanderoleUrl());
        }
        if (entity.getContentLength() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getContentLength());
        }
        if (entity.getWidth() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, entity.getWidth());
        }
        if (entity.getHeight() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.getHeight());
        }
        final int _tmp_1;
        _tmp_1 = entity.isOpenFromBackgroundPush() ? 1 : 0;
        statement.bindLong(14, _tmp_1);
        if (entity.getBezugsArt() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getBezugsArt());
        }
        if (entity.getStatsId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getStatsId());
        }
        if (entity.getNewsItemCount() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getNewsItemCount());
        }
        if (entity.getPageCount() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getPageCount());
        }
        // key for the WHERE clause
        if (entity.getItemId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getItemId());
        }
      }
    };
    // Example: groupId "g" and groupPrio 5 set groupPrio to 5 on every row whose groupId is "g".
    this.__updateGroupPrioStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE LoadableItem SET groupPrio = ? WHERE groupId = ?";
        return _query;
      }
    };
    // The flag is applied to a whole group at once, not per item.
    this.__updatePausedStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE LoadableItem SET isPaused = ? WHERE groupId = ?";
        return _query;
      }
    };
    // Both WHERE conditions must match, so at most the rows with this exact group and item pair
    // change.
    this.__updateContentLengthStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE LoadableItem SET contentLength = ? WHERE groupId = ? AND itemId=?";
        return _query;
      }
    };
    // EntityUpsertionAdapter first tries this INSERT and falls back to the UPDATE below when the
    // insert hits a unique constraint conflict. The INSERT therefore has no OR IGNORE clause,
    // because the conflict has to surface as an error for the fallback to run.
    this.__upsertionAdapterOfLoadableItem = new EntityUpsertionAdapter<LoadableItem>(new EntityInsertionAdapter<LoadableItem>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT INTO `LoadableItem` (`itemId`,`url`,`groupId`,`isPaused`,`groupPrio`,`itemPrio`,`type`,`xmlFilePath`,`thumbnailUrl`,`banderoleUrl`,`contentLength`,`width`,`height`,`isOpenFromBackgroundPush`,`bezugsArt`,`statsId`,`newsItemCount`,`pageCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // This bind must stay in step with the other full-row binds. Index i always carries the same
      // column in all four adapters.
      @Override
      protected void bind(SupportSQLiteStatement statement, LoadableItem entity) {
        if (entity.getItemId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getItemId());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUrl());
        }
        if (entity.getGroupId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getGroupId());
        }
        final int _tmp;
        _tmp = entity.isPaused() ? 1 : 0;
        statement.bindLong(4, _tmp);
        if (entity.getGroupPrio() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getGroupPrio());
        }
        statement.bindLong(6, entity.getItemPrio());
        if (entity.getType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getType());
        }
        if (entity.getXmlFilePath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getXmlFilePath());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getThumbnailUrl());
        }
        if (entity.getBanderoleUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getBanderoleUrl());
        }
        if (entity.getContentLength() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getContentLength());
        }
        if (entity.getWidth() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, entity.getWidth());
        }
        if (entity.getHeight() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.getHeight());
        }
        final int _tmp_1;
        _tmp_1 = entity.isOpenFromBackgroundPush() ? 1 : 0;
        statement.bindLong(14, _tmp_1);
        if (entity.getBezugsArt() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getBezugsArt());
        }
        if (entity.getStatsId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getStatsId());
        }
        if (entity.getNewsItemCount() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getNewsItemCount());
        }
        if (entity.getPageCount() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getPageCount());
        }
      }
    }, new EntityDeletionOrUpdateAdapter<LoadableItem>(__db) {
      @Override
      protected String createQuery() {
        // This is the fallback half of the upsert. It rewrites every column of the existing row
        // found by itemId at index 19.
        return "UPDATE `LoadableItem` SET `itemId` = ?,`url` = ?,`groupId` = ?,`isPaused` = ?,`groupPrio` = ?,`itemPrio` = ?,`type` = ?,`xmlFilePath` = ?,`thumbnailUrl` = ?,`banderoleUrl` = ?,`contentLength` = ?,`width` = ?,`height` = ?,`isOpenFromBackgroundPush` = ?,`bezugsArt` = ?,`statsId` = ?,`newsItemCount` = ?,`pageCount` = ? WHERE `itemId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, LoadableItem entity) {
        if (entity.getItemId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getItemId());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUrl());
        }
        if (entity.getGroupId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getGroupId());
        }
        final int _tmp;
        _tmp = entity.isPaused() ? 1 : 0;
        statement.bindLong(4, _tmp);
        if (entity.getGroupPrio() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getGroupPrio());
        }
        statement.bindLong(6, entity.getItemPrio());
        if (entity.getType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getType());
        }
        if (entity.getXmlFilePath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getXmlFilePath());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getThumbnailUrl());
        }
        if (entity.getBanderoleUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getBanderoleUrl());
        }
        if (entity.getContentLength() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getContentLength());
        }
        if (entity.getWidth() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, entity.getWidth());
        }
        if (entity.getHeight() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.getHeight());
        }
        final int _tmp_1;
        _tmp_1 = entity.isOpenFromBackgroundPush() ? 1 : 0;
        statement.bindLong(14, _tmp_1);
        if (entity.getBezugsArt() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getBezugsArt());
        }
        if (entity.getStatsId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getStatsId());
        }
        if (entity.getNewsItemCount() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getNewsItemCount());
        }
        if (entity.getPageCount() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getPageCount());
        }
        // key for the WHERE clause
        if (entity.getItemId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getItemId());
        }
      }
    });
  }

  // no type converters are needed by this DAO
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object upsertAll(final List<LoadableItem> list, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful is reached only when upsert returns without throwing. Otherwise
        // endTransaction in the finally block rolls back every row written so far.
        __db.beginTransaction();
        try {
          __upsertionAdapterOfLoadableItem.upsert(list);
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the result a Kotlin suspend function returning Unit expects.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateGroupPrio(final String groupId, final int groupPrio,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is taken and bound before the transaction starts. Releasing it
        // later hands the compiled statement back for the next call.
        final SupportSQLiteStatement _stmt = __updateGroupPrioStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, groupPrio);
        _argIndex = 2;
        if (groupId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, groupId);
        }
        // The outer try releases the statement even when the transaction throws. Without it the
        // shared statement would stay held.
        try {
          __db.beginTransaction();
          try {
            // The affected-row count returned here is ignored, so updating a group with no rows
            // completes silently.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __updateGroupPrioStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object setGroupPaused(final String groupId, final boolean isPaused,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __updatePausedStatement.acquire();
        int _argIndex = 1;
        final int _tmp = isPaused ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (groupId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, groupId);
        }
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Released in the outer finally for the same reason as in updateGroupPrio.
          __updatePausedStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateContentLength(final String groupId, final String itemId,
      final long contentLength, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __updateContentLengthStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, contentLength);
        _argIndex = 2;
        if (groupId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, groupId);
        }
        _argIndex = 3;
        if (itemId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, itemId);
        }
        // Same nesting as the other updates: the transaction is inside the try, and the statement
        // release is in the outer finally.
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __updateContentLengthStatement.release(_stmt);
        }
      }
    }, $completion);
  }
}
