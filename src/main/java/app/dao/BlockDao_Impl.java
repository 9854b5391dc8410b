/*
 * Stores and reads Block rows in a Room database through coroutine-friendly calls. The constructor
 * builds four adapter fields over one shared RoomDatabase, and each pairs a SQL text with a bind
 * method that maps the thirteen Block properties to positional parameters, writing NULL for each
 * absent value. upsertBlock, reached through the untyped upsert, runs the upsertion adapter inside
 * an explicit transaction on Room's executor. getBlocksforPage binds a page id and an issue id
 * into a pooled query, walks the cursor and rebuilds one Block per row, undoing the same null and
 * type conversions.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import at.apa.pdfwlclient.data.model.issue.Block;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The adapters bind columns in one fixed order: id, pageId, owningIssueId, type, coords,
 * isFirstBlock, assignedNewsItem, polygonSides, then the five float measurements. Adding or moving
 * a column means editing every bind method and the cursor reader so the positions stay aligned.
 */
public final class BlockDao_Impl implements BlockDao {
  /**
   * Shared by every adapter and query; all statements here compile and run against this one
   * database.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter whose OR IGNORE clause makes SQLite skip a Block whose key already exists,
   * without raising an error and without changing the stored row.
   */
  private final EntityInsertionAdapter<Block> __insertionAdapterOfBlock;

  /**
   * Delete adapter that matches a row only when id, pageId and owningIssueId all equal the
   * entity's values; the other columns are not compared.
   */
  private final EntityDeletionOrUpdateAdapter<Block> __deletionAdapterOfBlock;

  /**
   * Update adapter using OR ABORT, so a constraint violation cancels the statement and raises an
   * exception instead of replacing rows.
   */
  private final EntityDeletionOrUpdateAdapter<Block> __updateAdapterOfBlock;

  /**
   * Upsert adapter that pairs a plain INSERT with an UPDATE; Room tries the insert first and runs
   * the update for that entity only when the insert fails on a unique constraint.
   */
  private final EntityUpsertionAdapter<Block> __upsertionAdapterOfBlock;

  /**
   * Only builds the adapter objects and keeps the database reference; no SQL runs during
   * construction.
   */
  public BlockDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBlock = new EntityInsertionAdapter<Block>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Thirteen placeholders, numbered 1 to 13 in this column order, which the bind method
        // below must follow index by index.
        return "INSERT OR IGNORE INTO `Block` (`id`,`pageId`,`owningIssueId`,`type`,`coords`,`isFirstBlock`,`assignedNewsItem`,`polygonSides`,`blockHeight`,`blockTopLeftX`,`blockTopLeftY`,`blockBottomRightX`,`blockBottomRightY`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Room calls bind for each entity before executing the compiled statement, so the indices
      // here refer to the placeholders in createQuery.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Block entity) {
        // A null property is bound as SQL NULL, while a present string goes to the index of its
        // column in the INSERT list.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getPageId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPageId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getOwningIssueId());
        }
        if (entity.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getType());
        }
        if (entity.getCoords() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCoords());
        }
        // The Boolean is stored as an integer: true binds 1, false binds 0 and null stays NULL,
        // and getBlocksforPage reverses this mapping when reading.
        final Integer _tmp;
        if (entity.isFirstBlock() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isFirstBlock() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
        if (entity.getAssignedNewsItem() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getAssignedNewsItem());
        }
        // polygonSides is an Integer widened to long for bindLong, so every int value fits without
        // loss.
        if (entity.getPolygonSides() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getPolygonSides());
        }
        // The float measurements are widened to double for bindDouble; for example 0.1f is stored
        // as 0.10000000149011612, and reading it back with getFloat gives 0.1f again.
        if (entity.getBlockHeight() == null) {
          statement.bindNull(9);
        } else {
          statement.bindDouble(9, entity.getBlockHeight());
        }
        if (entity.getBlockTopLeftX() == null) {
          statement.bindNull(10);
        } else {
          statement.bindDouble(10, entity.getBlockTopLeftX());
        }
        if (entity.getBlockTopLeftY() == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, entity.getBlockTopLeftY());
        }
        if (entity.getBlockBottomRightX() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, entity.getBlockBottomRightX());
        }
        if (entity.getBlockBottomRightY() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.getBlockBottomRightY());
        }
      }
    };
    this.__deletionAdapterOfBlock = new EntityDeletionOrUpdateAdapter<Block>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Only the three key columns identify the row. If any of them is bound as NULL, the
        // comparison evaluates to unknown in SQL, so no row is deleted.
        return "DELETE FROM `Block` WHERE `id` = ? AND `pageId` = ? AND `owningIssueId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Block entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getPageId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPageId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getOwningIssueId());
        }
      }
    };
    this.__updateAdapterOfBlock = new EntityDeletionOrUpdateAdapter<Block>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Parameters 1 to 13 carry the new values and 14 to 16 carry the key of the row to change.
        // Both come from the same entity, so the key columns are rewritten with the values they
        // already match.
        return "UPDATE OR ABORT `Block` SET `id` = ?,`pageId` = ?,`owningIssueId` = ?,`type` = ?,`coords` = ?,`isFirstBlock` = ?,`assignedNewsItem` = ?,`polygonSides` = ?,`blockHeight` = ?,`blockTopLeftX` = ?,`blockTopLeftY` = ?,`blockBottomRightX` = ?,`blockBottomRightY` = ? WHERE `id` = ? AND `pageId` = ? AND `owningIssueId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Block entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getPageId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPageId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getOwningIssueId());
        }
        if (entity.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getType());
        }
        if (entity.getCoords() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCoords());
        }
        final Integer _tmp;
        if (entity.isFirstBlock() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isFirstBlock() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
        if (entity.getAssignedNewsItem() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getAssignedNewsItem());
        }
        if (entity.getPolygonSides() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getPolygonSides());
        }
        if (entity.getBlockHeight() == null) {
          statement.bindNull(9);
        } else {
          statement.bindDouble(9, entity.getBlockHeight());
        }
        if (entity.getBlockTopLeftX() == null) {
          statement.bindNull(10);
        } else {
          statement.bindDouble(10, entity.getBlockTopLeftX());
        }
        if (entity.getBlockTopLeftY() == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, entity.getBlockTopLeftY());
        }
        if (entity.getBlockBottomRightX() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, entity.getBlockBottomRightX());
        }
        if (entity.getBlockBottomRightY() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.getBlockBottomRightY());
        }
        // The WHERE key is bound after the thirteen SET values, using the same getters as
        // positions 1 to 3.
        if (entity.getId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getId());
        }
        if (entity.getPageId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getPageId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getOwningIssueId());
        }
      }
    };
    // The wrapped insert has no OR clause, so an existing key raises a constraint error, which the
    // upsertion adapter handles by running the paired update on the same entity.
    this.__upsertionAdapterOfBlock = new EntityUpsertionAdapter<Block>(new EntityInsertionAdapter<Block>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT INTO `Block` (`id`,`pageId`,`owningIssueId`,`type`,`coords`,`isFirstBlock`,`assignedNewsItem`,`polygonSides`,`blockHeight`,`blockTopLeftX`,`blockTopLeftY`,`blockBottomRightX`,`blockBottomRightY`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Block entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getPageId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPageId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getOwningIssueId());
        }
        if (entity.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getType());
        }
        if (entity.getCoords() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCoords());
        }
        final Integer _tmp;
        if (entity.isFirstBlock() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isFirstBlock() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
        if (entity.getAssignedNewsItem() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getAssignedNewsItem());
        }
        if (entity.getPolygonSides() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getPolygonSides());
        }
        if (entity.getBlockHeight() == null) {
          statement.bindNull(9);
        } else {
          statement.bindDouble(9, entity.getBlockHeight());
        }
        if (entity.getBlockTopLeftX() == null) {
          statement.bindNull(10);
        } else {
          statement.bindDouble(10, entity.getBlockTopLeftX());
        }
        if (entity.getBlockTopLeftY() == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, entity.getBlockTopLeftY());
        }
        if (entity.getBlockBottomRightX() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, entity.getBlockBottomRightX());
        }
        if (entity.getBlockBottomRightY() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.getBlockBottomRightY());
        }
      }
    }, new EntityDeletionOrUpdateAdapter<Block>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // This is the update adapter's statement without OR ABORT, so SQLite's default ABORT
        // conflict action applies. It runs only after the insert has failed on an existing key.
        return "UPDATE `Block` SET `id` = ?,`pageId` = ?,`owningIssueId` = ?,`type` = ?,`coords` = ?,`isFirstBlock` = ?,`assignedNewsItem` = ?,`polygonSides` = ?,`blockHeight` = ?,`blockTopLeftX` = ?,`blockTopLeftY` = ?,`blockBottomRightX` = ?,`blockBottomRightY` = ? WHERE `id` = ? AND `pageId` = ? AND `owningIssueId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Block entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getPageId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPageId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getOwningIssueId());
        }
        if (entity.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getType());
        }
        if (entity.getCoords() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCoords());
        }
        final Integer _tmp;
        if (entity.isFirstBlock() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isFirstBlock() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
        if (entity.getAssignedNewsItem() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getAssignedNewsItem());
        }
        if (entity.getPolygonSides() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getPolygonSides());
        }
        if (entity.getBlockHeight() == null) {
          statement.bindNull(9);
        } else {
          statement.bindDouble(9, entity.getBlockHeight());
        }
        if (entity.getBlockTopLeftX() == null) {
          statement.bindNull(10);
        } else {
          statement.bindDouble(10, entity.getBlockTopLeftX());
        }
        if (entity.getBlockTopLeftY() == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, entity.getBlockTopLeftY());
        }
        if (entity.getBlockBottomRightX() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, entity.getBlockBottomRightX());
        }
        if (entity.getBlockBottomRightY() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.getBlockBottomRightY());
        }
        // Positions 14 to 16 select the existing row that made the insert fail, identified by the
        // entity's own key.
        if (entity.getId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getId());
        }
        if (entity.getPageId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getPageId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getOwningIssueId());
        }
      }
    });
  }

  /**
   * Returns the immutable empty list from Collections as a raw List; adding to it throws
   * UnsupportedOperationException.
   */
  public static List emptyBlockList() {
    return Collections.emptyList();
  }

  // Untyped entry point of the DAO interface; forwards to the Block-typed upsert.
  @Override
  public Object upsert(final Object entity, final Continuation<? super Unit> arg1) {
    // The cast makes anything other than a Block fail with ClassCastException before any database
    // work starts.
    return upsertBlock((Block) entity, arg1);
  }

  /**
   * Passes the Callable to CoroutinesRoom.execute with inTransaction set to true, which runs it
   * off the caller's thread and resumes the continuation when it finishes. The Object return
   * follows the Kotlin suspend convention: it is either the Unit result or a suspension marker.
   */
  public Object upsertBlock(final Block block, final Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The explicit transaction makes the insert attempt and any fallback update commit or roll
        // back together.
        __db.beginTransaction();
        try {
          __upsertionAdapterOfBlock.upsert(block);
          // The transaction is marked successful only after upsert returns. If upsert throws, this
          // line is skipped and endTransaction rolls the work back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs in finally, so the transaction is closed even when the upsert fails and its
          // exception propagates to the caller.
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object getBlocksforPage(final String pageId, final String owningIssueId,
      final Continuation<? super List<Block>> arg2) {
    // Both filters must match. The SQL has no ORDER BY, so the order of the returned Blocks is
    // whatever SQLite yields.
    final String _sql = "SELECT * FROM Block WHERE pageId=? AND owningIssueId=?";
    // The statement comes from Room's shared pool with two argument slots and must be released
    // when the query is done, which the finally block inside call does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument binds NULL, and because pageId = NULL is never true in SQL, such a call
    // returns an empty list.
    if (pageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pageId);
    }
    _argIndex = 2;
    if (owningIssueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owningIssueId);
    }
    // The signal is handed to CoroutinesRoom.execute, which cancels it if the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // inTransaction is false, so the read runs on Room's executor without opening an explicit
    // transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Block>>() {
      @Override
      @NonNull
      public List<Block> call() throws Exception {
        // The cursor is opened inside call, on the executor thread, whereas the argument binding
        // above runs on the caller's thread when getBlocksforPage is invoked.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query, so the column order of SELECT *
          // does not matter; a missing column throws IllegalArgumentException.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
          final int _cursorIndexOfOwningIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningIssueId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCoords = CursorUtil.getColumnIndexOrThrow(_cursor, "coords");
          final int _cursorIndexOfIsFirstBlock = CursorUtil.getColumnIndexOrThrow(_cursor, "isFirstBlock");
          final int _cursorIndexOfAssignedNewsItem = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedNewsItem");
          final int _cursorIndexOfPolygonSides = CursorUtil.getColumnIndexOrThrow(_cursor, "polygonSides");
          final int _cursorIndexOfBlockHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "blockHeight");
          final int _cursorIndexOfBlockTopLeftX = CursorUtil.getColumnIndexOrThrow(_cursor, "blockTopLeftX");
          final int _cursorIndexOfBlockTopLeftY = CursorUtil.getColumnIndexOrThrow(_cursor, "blockTopLeftY");
          final int _cursorIndexOfBlockBottomRightX = CursorUtil.getColumnIndexOrThrow(_cursor, "blockBottomRightX");
          final int _cursorIndexOfBlockBottomRightY = CursorUtil.getColumnIndexOrThrow(_cursor, "blockBottomRightY");
          // The list is presized to the row count. When no rows match, the loop never runs and an
          // empty list is returned.
          final List<Block> _result = new ArrayList<Block>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Block _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpPageId;
            if (_cursor.isNull(_cursorIndexOfPageId)) {
              _tmpPageId = null;
            } else {
              _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
            }
            final String _tmpOwningIssueId;
            if (_cursor.isNull(_cursorIndexOfOwningIssueId)) {
              _tmpOwningIssueId = null;
            } else {
              _tmpOwningIssueId = _cursor.getString(_cursorIndexOfOwningIssueId);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpCoords;
            if (_cursor.isNull(_cursorIndexOfCoords)) {
              _tmpCoords = null;
            } else {
              _tmpCoords = _cursor.getString(_cursorIndexOfCoords);
            }
            final Boolean _tmpIsFirstBlock;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsFirstBlock)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsFirstBlock);
            }
            // Any nonzero integer reads as true, so a stored 2 also becomes true, while NULL stays
            // null.
            _tmpIsFirstBlock = _tmp == null ? null : _tmp != 0;
            final String _tmpAssignedNewsItem;
            if (_cursor.isNull(_cursorIndexOfAssignedNewsItem)) {
              _tmpAssignedNewsItem = null;
            } else {
              _tmpAssignedNewsItem = _cursor.getString(_cursorIndexOfAssignedNewsItem);
            }
            final Integer _tmpPolygonSides;
            if (_cursor.isNull(_cursorIndexOfPolygonSides)) {
              _tmpPolygonSides = null;
            } else {
              _tmpPolygonSides = _cursor.getInt(_cursorIndexOfPolygonSides);
            }
            final Float _tmpBlockHeight;
            if (_cursor.isNull(_cursorIndexOfBlockHeight)) {
              _tmpBlockHeight = null;
            } else {
              // getFloat narrows the stored double, reversing the widening done in the bind
              // methods.
              _tmpBlockHeight = _cursor.getFloat(_cursorIndexOfBlockHeight);
            }
            final Float _tmpBlockTopLeftX;
            if (_cursor.isNull(_cursorIndexOfBlockTopLeftX)) {
              _tmpBlockTopLeftX = null;
            } else {
              _tmpBlockTopLeftX = _cursor.getFloat(_cursorIndexOfBlockTopLeftX);
            }
            final Float _tmpBlockTopLeftY;
            if (_cursor.isNull(_cursorIndexOfBlockTopLeftY)) {
              _tmpBlockTopLeftY = null;
            } else {
              _tmpBlockTopLeftY = _cursor.getFloat(_cursorIndexOfBlockTopLeftY);
            }
            final Float _tmpBlockBottomRightX;
            if (_cursor.isNull(_cursorIndexOfBlockBottomRightX)) {
              _tmpBlockBottomRightX = null;
            } else {
              _tmpBlockBottomRightX = _cursor.getFloat(_cursorIndexOfBlockBottomRightX);
            }
            final Float _tmpBlockBottomRightY;
            if (_cursor.isNull(_cursorIndexOfBlockBottomRightY)) {
              _tmpBlockBottomRightY = null;
            } else {
              _tmpBlockBottomRightY = _cursor.getFloat(_cursorIndexOfBlockBottomRightY);
            }
            // Values are passed by position, so this argument order must match the parameter order
            // of the Block constructor.
            _item = new Block(_tmpId,_tmpPageId,_tmpOwningIssueId,_tmpType,_tmpCoords,_tmpIsFirstBlock,_tmpAssignedNewsItem,_tmpPolygonSides,_tmpBlockHeight,_tmpBlockTopLeftX,_tmpBlockTopLeftY,_tmpBlockBottomRightX,_tmpBlockBottomRightY);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and returning the pooled statement both run even when mapping a row
          // throws, so neither is left open.
          _cursor.close();
          _statement.release();
        }
      }
    }, arg2);
  }
}
