/*
 * Stores and reads Page rows in a Room-backed SQLite table named Page, and maps each of its
 * eighteen columns to and from a Page object. The constructor builds statement adapters over one
 * shared RoomDatabase. upsertPage runs the upsert adapter inside a transaction, and upsert3
 * forwards to it after a cast. Each query method binds two string arguments into a pooled
 * RoomSQLiteQuery, runs it on Room's coroutine executor, and maps the cursor into a Page, a list
 * of pages or a count. It then closes the cursor and releases the statement in a finally block.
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

import at.apa.pdfwlclient.data.model.issue.Page;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The unchecked suppression covers the raw adapter field types declared below, which the
 * constructor fills with adapters typed to Page.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PageDaoImpl implements PageDao {
  // The one database every adapter and query in this class runs against. upsertPage opens and ends
  // transactions on it, and each query method opens its cursor through it.
  private final RoomDatabase __db;

  // Adapter whose statement is INSERT OR IGNORE. When a row with the same key already exists, that
  // row is left as it is and no error is raised.
  private final EntityInsertionAdapter insertAdapter;
  // Adapter that deletes the row whose id and owningIssueId both equal the entity's. Only those
  // two values are bound, so every other field of the passed Page has no effect on which row goes.
  private final EntityDeletionOrUpdateAdapter deleteAdapter;
  // Adapter that rewrites all eighteen columns of the row matched by the entity's id and
  // owningIssueId, using UPDATE OR ABORT.
  private final EntityDeletionOrUpdateAdapter updateAdapter;
  // Pairs a plain INSERT with a plain UPDATE for the same table. upsertPage reaches the database
  // through this field.
  private final EntityUpsertionAdapter upsertAdapter;

  // Only builds the four adapters and keeps the database reference. No SQL runs until an adapter
  // or query method is called, and each adapter keeps its own statement text from createQuery.
  public PageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter. Its bind method and the insert half of the upsert adapter fill the eighteen
    // placeholders in the same way.
    this.insertAdapter = new EntityInsertionAdapter<Page>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement SupportSQLiteStatement, Page entity) {
        if (entity.getId() == null) {
          SupportSQLiteStatement.bindNull(1);
        } else {
          SupportSQLiteStatement.bindString(1, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          SupportSQLiteStatement.bindNull(2);
        } else {
          SupportSQLiteStatement.bindString(2, entity.getOwningIssueId());
        }
        if (entity.getNumber() == null) {
          SupportSQLiteStatement.bindNull(3);
        } else {
          SupportSQLiteStatement.bindString(3, entity.getNumber());
        }
        if (entity.getChapter() == null) {
          SupportSQLiteStatement.bindNull(4);
        } else {
          SupportSQLiteStatement.bindString(4, entity.getChapter());
        }
        if (entity.getPageXml() == null) {
          SupportSQLiteStatement.bindNull(5);
        } else {
          SupportSQLiteStatement.bindString(5, entity.getPageXml());
        }
        // isAdPage is a nullable Boolean stored as a three-state integer: null becomes NULL, true
        // becomes 1 and false becomes 0. The read side turns NULL back into null and any other
        // number into value != 0, so all three states survive a round trip.
        final Integer _tmp;
        if (entity.isAdPage() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isAdPage() ? 1 : 0;
        }
        if (_tmp == null) {
          SupportSQLiteStatement.bindNull(6);
        } else {
          SupportSQLiteStatement.bindLong(6, _tmp);
        }
        // isDoublePage uses the same three-state encoding as isAdPage and goes into placeholder 7.
        final Integer _tmp_1;
        if (entity.isDoublePage() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = entity.isDoublePage() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          SupportSQLiteStatement.bindNull(7);
        } else {
          SupportSQLiteStatement.bindLong(7, _tmp_1);
        }
        if (entity.getUrlOfPageZip() == null) {
          SupportSQLiteStatement.bindNull(8);
        } else {
          SupportSQLiteStatement.bindString(8, entity.getUrlOfPageZip());
        }
        // Bound with bindLong and no null branch, unlike the string fields around it. The read
        // side takes this column back with getInt into an int.
        SupportSQLiteStatement.bindLong(9, entity.getBytesOfPageZip());
        if (entity.getThumbnail() == null) {
          SupportSQLiteStatement.bindNull(10);
        } else {
          SupportSQLiteStatement.bindString(10, entity.getThumbnail());
        }
        // width and height are bound as REAL through bindDouble when present and as NULL
        // otherwise. The queries read them back with getDouble into nullable Doubles.
        if (entity.getWidth() == null) {
          SupportSQLiteStatement.bindNull(11);
        } else {
          SupportSQLiteStatement.bindDouble(11, entity.getWidth());
        }
        if (entity.getHeight() == null) {
          SupportSQLiteStatement.bindNull(12);
        } else {
          SupportSQLiteStatement.bindDouble(12, entity.getHeight());
        }
        if (entity.getPdf() == null) {
          SupportSQLiteStatement.bindNull(13);
        } else {
          SupportSQLiteStatement.bindString(13, entity.getPdf());
        }
        if (entity.getPopover() == null) {
          SupportSQLiteStatement.bindNull(14);
        } else {
          SupportSQLiteStatement.bindString(14, entity.getPopover());
        }
        if (entity.getDirectory() == null) {
          SupportSQLiteStatement.bindNull(15);
        } else {
          SupportSQLiteStatement.bindString(15, entity.getDirectory());
        }
        // isComplete has no null case here: it is always written as 1 for true or 0 for false, and
        // read back as value != 0.
        final int _tmp_2 = entity.isComplete() ? 1 : 0;
        SupportSQLiteStatement.bindLong(16, _tmp_2);
        if (entity.getCustomKey() == null) {
          SupportSQLiteStatement.bindNull(17);
        } else {
          SupportSQLiteStatement.bindString(17, entity.getCustomKey());
        }
        if (entity.getSubIssueId() == null) {
          SupportSQLiteStatement.bindNull(18);
        } else {
          SupportSQLiteStatement.bindString(18, entity.getSubIssueId());
        }
      }

      @Override
      protected String createQuery() {
        // OR IGNORE makes a key conflict skip the row silently instead of failing the call, so
        // existing data is never overwritten through this adapter.
        return "INSERT OR IGNORE INTO `Page` (`id`,`owningIssueId`,`number`,`chapter`,`pageXml`,`isAdPage`,`isDoublePage`,`urlOfPageZip`,`bytesOfPageZip`,`thumbnail`,`width`,`height`,`pdf`,`popover`,`directory`,`isComplete`,`customKey`,`subIssueId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Delete adapter. Its statement matches on the pair id and owningIssueId, the same pair the
    // update statements and getPageById use.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Page>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement SupportSQLiteStatement, Page entity) {
        // Placeholders 1 and 2 are the WHERE values. A null id or owner binds NULL, and `id` =
        // NULL is never true in SQL, so such a call deletes nothing.
        if (entity.getId() == null) {
          SupportSQLiteStatement.bindNull(1);
        } else {
          SupportSQLiteStatement.bindString(1, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          SupportSQLiteStatement.bindNull(2);
        } else {
          SupportSQLiteStatement.bindString(2, entity.getOwningIssueId());
        }
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `Page` WHERE `id` = ? AND `owningIssueId` = ?";
      }
    };
    // Update adapter. It binds twenty values: the eighteen column values for SET, then id and
    // owningIssueId again for WHERE.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Page>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement SupportSQLiteStatement, Page entity) {
        // Positions 1 to 18 repeat the insert adapter's layout exactly. This keeps the SET list
        // and the entity fields in the same column order.
        if (entity.getId() == null) {
          SupportSQLiteStatement.bindNull(1);
        } else {
          SupportSQLiteStatement.bindString(1, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          SupportSQLiteStatement.bindNull(2);
        } else {
          SupportSQLiteStatement.bindString(2, entity.getOwningIssueId());
        }
        if (entity.getNumber() == null) {
          SupportSQLiteStatement.bindNull(3);
        } else {
          SupportSQLiteStatement.bindString(3, entity.getNumber());
        }
        if (entity.getChapter() == null) {
          SupportSQLiteStatement.bindNull(4);
        } else {
          SupportSQLiteStatement.bindString(4, entity.getChapter());
        }
        if (entity.getPageXml() == null) {
          SupportSQLiteStatement.bindNull(5);
        } else {
          SupportSQLiteStatement.bindString(5, entity.getPageXml());
        }
        final Integer _tmp;
        if (entity.isAdPage() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isAdPage() ? 1 : 0;
        }
        if (_tmp == null) {
          SupportSQLiteStatement.bindNull(6);
        } else {
          SupportSQLiteStatement.bindLong(6, _tmp);
        }
        final Integer _tmp_1;
        if (entity.isDoublePage() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = entity.isDoublePage() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          SupportSQLiteStatement.bindNull(7);
        } else {
          SupportSQLiteStatement.bindLong(7, _tmp_1);
        }
        if (entity.getUrlOfPageZip() == null) {
          SupportSQLiteStatement.bindNull(8);
        } else {
          SupportSQLiteStatement.bindString(8, entity.getUrlOfPageZip());
        }
        SupportSQLiteStatement.bindLong(9, entity.getBytesOfPageZip());
        if (entity.getThumbnail() == null) {
          SupportSQLiteStatement.bindNull(10);
        } else {
          SupportSQLiteStatement.bindString(10, entity.getThumbnail());
        }
        if (entity.getWidth() == null) {
          SupportSQLiteStatement.bindNull(11);
        } else {
          SupportSQLiteStatement.bindDouble(11, entity.getWidth());
        }
        if (entity.getHeight() == null) {
          SupportSQLiteStatement.bindNull(12);
        } else {
          SupportSQLiteStatement.bindDouble(12, entity.getHeight());
        }
        if (entity.getPdf() == null) {
          SupportSQLiteStatement.bindNull(13);
        } else {
          SupportSQLiteStatement.bindString(13, entity.getPdf());
        }
        if (entity.getPopover() == null) {
          SupportSQLiteStatement.bindNull(14);
        } else {
          SupportSQLiteStatement.bindString(14, entity.getPopover());
        }
        if (entity.getDirectory() == null) {
          SupportSQLiteStatement.bindNull(15);
        } else {
          SupportSQLiteStatement.bindString(15, entity.getDirectory());
        }
        final int _tmp_2 = entity.isComplete() ? 1 : 0;
        SupportSQLiteStatement.bindLong(16, _tmp_2);
        if (entity.getCustomKey() == null) {
          SupportSQLiteStatement.bindNull(17);
        } else {
          SupportSQLiteStatement.bindString(17, entity.getCustomKey());
        }
        if (entity.getSubIssueId() == null) {
          SupportSQLiteStatement.bindNull(18);
        } else {
          SupportSQLiteStatement.bindString(18, entity.getSubIssueId());
        }
        // Positions 19 and 20 feed the WHERE clause from the same getters as positions 1 and 2.
        // The SET part therefore writes back the key the row was found by, and a row's id or owner
        // cannot be changed through this adapter.
        if (entity.getId() == null) {
          SupportSQLiteStatement.bindNull(19);
        } else {
          SupportSQLiteStatement.bindString(19, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          SupportSQLiteStatement.bindNull(20);
        } else {
          SupportSQLiteStatement.bindString(20, entity.getOwningIssueId());
        }
      }

      @Override
      protected String createQuery() {
        // OR ABORT means that if the new values break a constraint, SQLite undoes this one
        // statement and raises an error to the caller. Earlier statements in the same transaction
        // are kept.
        return "UPDATE OR ABORT `Page` SET `id` = ?,`owningIssueId` = ?,`number` = ?,`chapter` = ?,`pageXml` = ?,`isAdPage` = ?,`isDoublePage` = ?,`urlOfPageZip` = ?,`bytesOfPageZip` = ?,`thumbnail` = ?,`width` = ?,`height` = ?,`pdf` = ?,`popover` = ?,`directory` = ?,`isComplete` = ?,`customKey` = ?,`subIssueId` = ? WHERE `id` = ? AND `owningIssueId` = ?";
      }
    };
    // The upsert adapter wraps an insert and an update. Room's EntityUpsertionAdapter first runs
    // the insert, and when that fails on a unique-key conflict it runs the update with the same
    // entity. An existing page is overwritten in full, and a new page is added.
    this.upsertAdapter = new EntityUpsertionAdapter<Page>(new EntityInsertionAdapter<Page>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement SupportSQLiteStatement, Page entity) {
        if (entity.getId() == null) {
          SupportSQLiteStatement.bindNull(1);
        } else {
          SupportSQLiteStatement.bindString(1, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          SupportSQLiteStatement.bindNull(2);
        } else {
          SupportSQLiteStatement.bindString(2, entity.getOwningIssueId());
        }
        if (entity.getNumber() == null) {
          SupportSQLiteStatement.bindNull(3);
        } else {
          SupportSQLiteStatement.bindString(3, entity.getNumber());
        }
        if (entity.getChapter() == null) {
          SupportSQLiteStatement.bindNull(4);
        } else {
          SupportSQLiteStatement.bindString(4, entity.getChapter());
        }
        if (entity.getPageXml() == null) {
          SupportSQLiteStatement.bindNull(5);
        } else {
          SupportSQLiteStatement.bindString(5, entity.getPageXml());
        }
        final Integer _tmp;
        if (entity.isAdPage() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isAdPage() ? 1 : 0;
        }
        if (_tmp == null) {
          SupportSQLiteStatement.bindNull(6);
        } else {
          SupportSQLiteStatement.bindLong(6, _tmp);
        }
        final Integer _tmp_1;
        if (entity.isDoublePage() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = entity.isDoublePage() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          SupportSQLiteStatement.bindNull(7);
        } else {
          SupportSQLiteStatement.bindLong(7, _tmp_1);
        }
        if (entity.getUrlOfPageZip() == null) {
          SupportSQLiteStatement.bindNull(8);
        } else {
          SupportSQLiteStatement.bindString(8, entity.getUrlOfPageZip());
        }
        SupportSQLiteStatement.bindLong(9, entity.getBytesOfPageZip());
        if (entity.getThumbnail() == null) {
          SupportSQLiteStatement.bindNull(10);
        } else {
          SupportSQLiteStatement.bindString(10, entity.getThumbnail());
        }
        if (entity.getWidth() == null) {
          SupportSQLiteStatement.bindNull(11);
        } else {
          SupportSQLiteStatement.bindDouble(11, entity.getWidth());
        }
        if (entity.getHeight() == null) {
          SupportSQLiteStatement.bindNull(12);
        } else {
          SupportSQLiteStatement.bindDouble(12, entity.getHeight());
        }
        if (entity.getPdf() == null) {
          SupportSQLiteStatement.bindNull(13);
        } else {
          SupportSQLiteStatement.bindString(13, entity.getPdf());
        }
        if (entity.getPopover() == null) {
          SupportSQLiteStatement.bindNull(14);
        } else {
          SupportSQLiteStatement.bindString(14, entity.getPopover());
        }
        if (entity.getDirectory() == null) {
          SupportSQLiteStatement.bindNull(15);
        } else {
          SupportSQLiteStatement.bindString(15, entity.getDirectory());
        }
        final int _tmp_2 = entity.isComplete() ? 1 : 0;
        SupportSQLiteStatement.bindLong(16, _tmp_2);
        if (entity.getCustomKey() == null) {
          SupportSQLiteStatement.bindNull(17);
        } else {
          SupportSQLiteStatement.bindString(17, entity.getCustomKey());
        }
        if (entity.getSubIssueId() == null) {
          SupportSQLiteStatement.bindNull(18);
        } else {
          SupportSQLiteStatement.bindString(18, entity.getSubIssueId());
        }
      }

      @Override
      protected String createQuery() {
        // A plain INSERT with no OR IGNORE. A duplicate key must raise a constraint error here,
        // because that error is what makes the upsert adapter fall back to the update.
        return "INSERT INTO `Page` (`id`,`owningIssueId`,`number`,`chapter`,`pageXml`,`isAdPage`,`isDoublePage`,`urlOfPageZip`,`bytesOfPageZip`,`thumbnail`,`width`,`height`,`pdf`,`popover`,`directory`,`isComplete`,`customKey`,`subIssueId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    }, new EntityDeletionOrUpdateAdapter<Page>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement SupportSQLiteStatement, Page entity) {
        if (entity.getId() == null) {
          SupportSQLiteStatement.bindNull(1);
        } else {
          SupportSQLiteStatement.bindString(1, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          SupportSQLiteStatement.bindNull(2);
        } else {
          SupportSQLiteStatement.bindString(2, entity.getOwningIssueId());
        }
        if (entity.getNumber() == null) {
          SupportSQLiteStatement.bindNull(3);
        } else {
          SupportSQLiteStatement.bindString(3, entity.getNumber());
        }
        if (entity.getChapter() == null) {
          SupportSQLiteStatement.bindNull(4);
        } else {
          SupportSQLiteStatement.bindString(4, entity.getChapter());
        }
        if (entity.getPageXml() == null) {
          SupportSQLiteStatement.bindNull(5);
        } else {
          SupportSQLiteStatement.bindString(5, entity.getPageXml());
        }
        final Integer _tmp;
        if (entity.isAdPage() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isAdPage() ? 1 : 0;
        }
        if (_tmp == null) {
          SupportSQLiteStatement.bindNull(6);
        } else {
          SupportSQLiteStatement.bindLong(6, _tmp);
        }
        final Integer _tmp_1;
        if (entity.isDoublePage() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = entity.isDoublePage() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          SupportSQLiteStatement.bindNull(7);
        } else {
          SupportSQLiteStatement.bindLong(7, _tmp_1);
        }
        if (entity.getUrlOfPageZip() == null) {
          SupportSQLiteStatement.bindNull(8);
        } else {
          SupportSQLiteStatement.bindString(8, entity.getUrlOfPageZip());
        }
        SupportSQLiteStatement.bindLong(9, entity.getBytesOfPageZip());
        if (entity.getThumbnail() == null) {
          SupportSQLiteStatement.bindNull(10);
        } else {
          SupportSQLiteStatement.bindString(10, entity.getThumbnail());
        }
        if (entity.getWidth() == null) {
          SupportSQLiteStatement.bindNull(11);
        } else {
          SupportSQLiteStatement.bindDouble(11, entity.getWidth());
        }
        if (entity.getHeight() == null) {
          SupportSQLiteStatement.bindNull(12);
        } else {
          SupportSQLiteStatement.bindDouble(12, entity.getHeight());
        }
        if (entity.getPdf() == null) {
          SupportSQLiteStatement.bindNull(13);
        } else {
          SupportSQLiteStatement.bindString(13, entity.getPdf());
        }
        if (entity.getPopover() == null) {
          SupportSQLiteStatement.bindNull(14);
        } else {
          SupportSQLiteStatement.bindString(14, entity.getPopover());
        }
        if (entity.getDirectory() == null) {
          SupportSQLiteStatement.bindNull(15);
        } else {
          SupportSQLiteStatement.bindString(15, entity.getDirectory());
        }
        final int _tmp_2 = entity.isComplete() ? 1 : 0;
        SupportSQLiteStatement.bindLong(16, _tmp_2);
        if (entity.getCustomKey() == null) {
          SupportSQLiteStatement.bindNull(17);
        } else {
          SupportSQLiteStatement.bindString(17, entity.getCustomKey());
        }
        if (entity.getSubIssueId() == null) {
          SupportSQLiteStatement.bindNull(18);
        } else {
          SupportSQLiteStatement.bindString(18, entity.getSubIssueId());
        }
        if (entity.getId() == null) {
          SupportSQLiteStatement.bindNull(19);
        } else {
          SupportSQLiteStatement.bindString(19, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          SupportSQLiteStatement.bindNull(20);
        } else {
          SupportSQLiteStatement.bindString(20, entity.getOwningIssueId());
        }
      }

      @Override
      protected String createQuery() {
        // Unlike updateAdapter's statement this one names no conflict action, and SQLite's default
        // action is ABORT. Both updates therefore end the same way on a constraint error.
        return "UPDATE `Page` SET `id` = ?,`owningIssueId` = ?,`number` = ?,`chapter` = ?,`pageXml` = ?,`isAdPage` = ?,`isDoublePage` = ?,`urlOfPageZip` = ?,`bytesOfPageZip` = ?,`thumbnail` = ?,`width` = ?,`height` = ?,`pdf` = ?,`popover` = ?,`directory` = ?,`isComplete` = ?,`customKey` = ?,`subIssueId` = ? WHERE `id` = ? AND `owningIssueId` = ?";
      }
    });
  }

  // Takes the page as Object and casts it to Page before delegating. A value of any other class
  // throws ClassCastException here, before any database work starts.
  @Override
  public Object upsert3(Object page, Continuation<? super Unit> continuation) {
    return upsertPage((Page) page, continuation);
  }

  // Hands the upsert to CoroutinesRoom.execute with inTransaction set to true, so Room runs the
  // callable on its transaction executor. The continuation receives Unit once the write is
  // committed.
  public Object upsertPage(Page page,
  Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The transaction is begun before the upsert, so Room's insert attempt and its possible
        // fallback update commit or roll back together.
        __db.beginTransaction();
        try {
      // Either inserts the page or updates the row with the same id and owningIssueId, as
      // described at the upsert adapter's construction.
      upsertAdapter.upsert(page);
          // Reached only when upsert returns normally. If upsert throws, this line is skipped, and
          // the finally block ends the transaction without success, which rolls the write back.
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the value Kotlin callers receive from a call that returns Unit.
          return Unit.INSTANCE;
        } finally {
          // Always ends the transaction, so the database is never left with an open transaction
          // after a failure.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Returns one Page whose subIssueId and owningIssueId match both arguments, or null when no row
  // matches.
  @Override
  public Object getFirstPageOfSubIssue(String subIssueId, String owningIssueId,
      Continuation<? super Page> continuation) {
    // LIMIT 1 stops after one match. The query sets no ordering, so the row returned is whichever
    // matching row SQLite yields first.
    final String _sql = "SELECT * FROM Page WHERE subIssueId=? AND owningIssueId=? LIMIT 1";
    // Takes a query object from Room's pool, sized for two arguments. It is handed back with
    // release in the finally block below, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument binds NULL. Because subIssueId=NULL is never true in SQL, passing null
    // returns null rather than the rows whose column is NULL.
    if (subIssueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subIssueId);
    }
    _argIndex = 2;
    if (owningIssueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owningIssueId);
    }
    // The signal lets Room cancel a running query when the calling coroutine is cancelled. It is
    // created before execute so that execute can tie it to the continuation.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // inTransaction is false, so this read runs outside any explicit transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Page>() {
      @Override
      public Page call() throws Exception {
        // The cursor must be closed on every path. The finally block below does that, even when
        // mapping a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before any row is read. A column missing
          // from the result throws at this point instead of reading the wrong position later.
          // SELECT * must keep returning these eighteen names.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOwningIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningIssueId");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter");
          final int _cursorIndexOfPageXml = CursorUtil.getColumnIndexOrThrow(_cursor, "pageXml");
          final int _cursorIndexOfIsAdPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdPage");
          final int _cursorIndexOfIsDoublePage = CursorUtil.getColumnIndexOrThrow(_cursor, "isDoublePage");
          final int _cursorIndexOfUrlOfPageZip = CursorUtil.getColumnIndexOrThrow(_cursor, "urlOfPageZip");
          final int _cursorIndexOfBytesOfPageZip = CursorUtil.getColumnIndexOrThrow(_cursor, "bytesOfPageZip");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "pdf");
          final int _cursorIndexOfPopover = CursorUtil.getColumnIndexOrThrow(_cursor, "popover");
          final int _cursorIndexOfDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "directory");
          final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
          final int _cursorIndexOfCustomKey = CursorUtil.getColumnIndexOrThrow(_cursor, "customKey");
          final int _cursorIndexOfSubIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "subIssueId");
          final Page _result;
          // moveToFirst is false when nothing matched, and the else branch then makes the result
          // null rather than an empty Page.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpOwningIssueId;
            if (_cursor.isNull(_cursorIndexOfOwningIssueId)) {
              _tmpOwningIssueId = null;
            } else {
              _tmpOwningIssueId = _cursor.getString(_cursorIndexOfOwningIssueId);
            }
            final String _tmpNumber;
            if (_cursor.isNull(_cursorIndexOfNumber)) {
              _tmpNumber = null;
            } else {
              _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
            }
            final String _tmpChapter;
            if (_cursor.isNull(_cursorIndexOfChapter)) {
              _tmpChapter = null;
            } else {
              _tmpChapter = _cursor.getString(_cursorIndexOfChapter);
            }
            final String _tmpPageXml;
            if (_cursor.isNull(_cursorIndexOfPageXml)) {
              _tmpPageXml = null;
            } else {
              _tmpPageXml = _cursor.getString(_cursorIndexOfPageXml);
            }
            // isAdPage decodes the three-state integer. For example, a stored 1 gives true, 0
            // gives false, NULL gives null, and any other non-zero value such as 5 also gives
            // true.
            final Boolean _tmpIsAdPage;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsAdPage)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsAdPage);
            }
            if (_tmp == null) {
              _tmpIsAdPage = null;
            } else {
              _tmpIsAdPage = _tmp != 0;
            }
            final Boolean _tmpIsDoublePage;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsDoublePage)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsDoublePage);
            }
            if (_tmp_1 == null) {
              _tmpIsDoublePage = null;
            } else {
              _tmpIsDoublePage = _tmp_1 != 0;
            }
            final String _tmpUrlOfPageZip;
            if (_cursor.isNull(_cursorIndexOfUrlOfPageZip)) {
              _tmpUrlOfPageZip = null;
            } else {
              _tmpUrlOfPageZip = _cursor.getString(_cursorIndexOfUrlOfPageZip);
            }
            // Read with getInt and no null check, matching the write side, which always binds a
            // number for this column.
            final int _tmpBytesOfPageZip;
            _tmpBytesOfPageZip = _cursor.getInt(_cursorIndexOfBytesOfPageZip);
            final String _tmpThumbnail;
            if (_cursor.isNull(_cursorIndexOfThumbnail)) {
              _tmpThumbnail = null;
            } else {
              _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            }
            final Double _tmpWidth;
            if (_cursor.isNull(_cursorIndexOfWidth)) {
              _tmpWidth = null;
            } else {
              _tmpWidth = _cursor.getDouble(_cursorIndexOfWidth);
            }
            final Double _tmpHeight;
            if (_cursor.isNull(_cursorIndexOfHeight)) {
              _tmpHeight = null;
            } else {
              _tmpHeight = _cursor.getDouble(_cursorIndexOfHeight);
            }
            final String _tmpPdf;
            if (_cursor.isNull(_cursorIndexOfPdf)) {
              _tmpPdf = null;
            } else {
              _tmpPdf = _cursor.getString(_cursorIndexOfPdf);
            }
            final String _tmpPopover;
            if (_cursor.isNull(_cursorIndexOfPopover)) {
              _tmpPopover = null;
            } else {
              _tmpPopover = _cursor.getString(_cursorIndexOfPopover);
            }
            final String _tmpDirectory;
            if (_cursor.isNull(_cursorIndexOfDirectory)) {
              _tmpDirectory = null;
            } else {
              _tmpDirectory = _cursor.getString(_cursorIndexOfDirectory);
            }
            // isComplete is read as a plain boolean: 0 gives false and every other stored value
            // gives true.
            final boolean _tmpIsComplete;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsComplete);
            _tmpIsComplete = _tmp_2 != 0;
            final String _tmpCustomKey;
            if (_cursor.isNull(_cursorIndexOfCustomKey)) {
              _tmpCustomKey = null;
            } else {
              _tmpCustomKey = _cursor.getString(_cursorIndexOfCustomKey);
            }
            final String _tmpSubIssueId;
            if (_cursor.isNull(_cursorIndexOfSubIssueId)) {
              _tmpSubIssueId = null;
            } else {
              _tmpSubIssueId = _cursor.getString(_cursorIndexOfSubIssueId);
            }
            // The argument order must match the Page constructor's parameter order. Swapping two
            // String columns here would compile and silently mix up fields.
            _result = new Page(_tmpId,_tmpOwningIssueId,_tmpNumber,_tmpChapter,_tmpPageXml,_tmpIsAdPage,_tmpIsDoublePage,_tmpUrlOfPageZip,_tmpBytesOfPageZip,_tmpThumbnail,_tmpWidth,_tmpHeight,_tmpPdf,_tmpPopover,_tmpDirectory,_tmpIsComplete,_tmpCustomKey,_tmpSubIssueId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor before releasing the statement keeps the pooled query object out of
          // reuse until no cursor depends on it.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns every Page whose subIssueId and owningIssueId match both arguments, in whatever order
  // SQLite yields them.
  @Override
  public Object getPagesOfSubIssue(String subIssueId, String owningIssueId,
      Continuation<? super List<Page>> continuation) {
    final String _sql = "SELECT * FROM Page WHERE subIssueId=? AND owningIssueId=?";
    // A pooled two-argument query like the one in getFirstPageOfSubIssue. This one has no LIMIT,
    // so all matches come back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null subIssueId or owningIssueId binds NULL, which matches no row, so the method then
    // returns an empty list.
    if (subIssueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subIssueId);
    }
    _argIndex = 2;
    if (owningIssueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owningIssueId);
    }
    // Lets Room cancel the query if the caller's coroutine is cancelled mid-read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Page>>() {
      @Override
      public List<Page> call() throws Exception {
        // Opened inside the callable, so the read happens on Room's executor and not on the
        // caller's thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The column indexes are resolved once, outside the row loop, and reused for every row.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOwningIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningIssueId");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter");
          final int _cursorIndexOfPageXml = CursorUtil.getColumnIndexOrThrow(_cursor, "pageXml");
          final int _cursorIndexOfIsAdPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdPage");
          final int _cursorIndexOfIsDoublePage = CursorUtil.getColumnIndexOrThrow(_cursor, "isDoublePage");
          final int _cursorIndexOfUrlOfPageZip = CursorUtil.getColumnIndexOrThrow(_cursor, "urlOfPageZip");
          final int _cursorIndexOfBytesOfPageZip = CursorUtil.getColumnIndexOrThrow(_cursor, "bytesOfPageZip");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "pdf");
          final int _cursorIndexOfPopover = CursorUtil.getColumnIndexOrThrow(_cursor, "popover");
          final int _cursorIndexOfDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "directory");
          final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
          final int _cursorIndexOfCustomKey = CursorUtil.getColumnIndexOrThrow(_cursor, "customKey");
          final int _cursorIndexOfSubIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "subIssueId");
          // The list is sized to the cursor's row count up front. With no matching rows the loop
          // never runs and the method returns this empty list, never null.
          final List<Page> _result = new ArrayList<Page>(_cursor.getCount());
          // A fresh cursor starts before the first row, so the first moveToNext lands on row one,
          // and the loop ends after the last row. For example, three matches give three Page
          // objects in cursor order.
          while(_cursor.moveToNext()) {
            final Page _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpOwningIssueId;
            if (_cursor.isNull(_cursorIndexOfOwningIssueId)) {
              _tmpOwningIssueId = null;
            } else {
              _tmpOwningIssueId = _cursor.getString(_cursorIndexOfOwningIssueId);
            }
            final String _tmpNumber;
            if (_cursor.isNull(_cursorIndexOfNumber)) {
              _tmpNumber = null;
            } else {
              _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
            }
            final String _tmpChapter;
            if (_cursor.isNull(_cursorIndexOfChapter)) {
              _tmpChapter = null;
            } else {
              _tmpChapter = _cursor.getString(_cursorIndexOfChapter);
            }
            final String _tmpPageXml;
            if (_cursor.isNull(_cursorIndexOfPageXml)) {
              _tmpPageXml = null;
            } else {
              _tmpPageXml = _cursor.getString(_cursorIndexOfPageXml);
            }
            // Same three-state decoding as in getFirstPageOfSubIssue: NULL gives null, 0 gives
            // false, and any other number gives true.
            final Boolean _tmpIsAdPage;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsAdPage)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsAdPage);
            }
            if (_tmp == null) {
              _tmpIsAdPage = null;
            } else {
              _tmpIsAdPage = _tmp != 0;
            }
            final Boolean _tmpIsDoublePage;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsDoublePage)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsDoublePage);
            }
            if (_tmp_1 == null) {
              _tmpIsDoublePage = null;
            } else {
              _tmpIsDoublePage = _tmp_1 != 0;
            }
            final String _tmpUrlOfPageZip;
            if (_cursor.isNull(_cursorIndexOfUrlOfPageZip)) {
              _tmpUrlOfPageZip = null;
            } else {
              _tmpUrlOfPageZip = _cursor.getString(_cursorIndexOfUrlOfPageZip);
            }
            // Read with getInt and no null branch, as in the other queries.
            final int _tmpBytesOfPageZip;
            _tmpBytesOfPageZip = _cursor.getInt(_cursorIndexOfBytesOfPageZip);
            final String _tmpThumbnail;
            if (_cursor.isNull(_cursorIndexOfThumbnail)) {
              _tmpThumbnail = null;
            } else {
              _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            }
            final Double _tmpWidth;
            if (_cursor.isNull(_cursorIndexOfWidth)) {
              _tmpWidth = null;
            } else {
              _tmpWidth = _cursor.getDouble(_cursorIndexOfWidth);
            }
            final Double _tmpHeight;
            if (_cursor.isNull(_cursorIndexOfHeight)) {
              _tmpHeight = null;
            } else {
              _tmpHeight = _cursor.getDouble(_cursorIndexOfHeight);
            }
            final String _tmpPdf;
            if (_cursor.isNull(_cursorIndexOfPdf)) {
              _tmpPdf = null;
            } else {
              _tmpPdf = _cursor.getString(_cursorIndexOfPdf);
            }
            final String _tmpPopover;
            if (_cursor.isNull(_cursorIndexOfPopover)) {
              _tmpPopover = null;
            } else {
              _tmpPopover = _cursor.getString(_cursorIndexOfPopover);
            }
            final String _tmpDirectory;
            if (_cursor.isNull(_cursorIndexOfDirectory)) {
              _tmpDirectory = null;
            } else {
              _tmpDirectory = _cursor.getString(_cursorIndexOfDirectory);
            }
            final boolean _tmpIsComplete;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsComplete);
            _tmpIsComplete = _tmp_2 != 0;
            final String _tmpCustomKey;
            if (_cursor.isNull(_cursorIndexOfCustomKey)) {
              _tmpCustomKey = null;
            } else {
              _tmpCustomKey = _cursor.getString(_cursorIndexOfCustomKey);
            }
            final String _tmpSubIssueId;
            if (_cursor.isNull(_cursorIndexOfSubIssueId)) {
              _tmpSubIssueId = null;
            } else {
              _tmpSubIssueId = _cursor.getString(_cursorIndexOfSubIssueId);
            }
            // Builds a new Page for each row. Field values are never shared between rows, because
            // each variable is declared inside the loop body.
            _item = new Page(_tmpId,_tmpOwningIssueId,_tmpNumber,_tmpChapter,_tmpPageXml,_tmpIsAdPage,_tmpIsDoublePage,_tmpUrlOfPageZip,_tmpBytesOfPageZip,_tmpThumbnail,_tmpWidth,_tmpHeight,_tmpPdf,_tmpPopover,_tmpDirectory,_tmpIsComplete,_tmpCustomKey,_tmpSubIssueId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs on success, on a mapping error and on cancellation, so neither the cursor nor the
          // pooled statement is left open.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Counts pages whose subIssueId and owningIssueId match both arguments, without loading any row
  // data.
  @Override
  public Object countPagesOfSubIssue(String subIssueId, String owningIssueId,
      Continuation<? super Long> continuation) {
    // COUNT(*) always yields exactly one row holding a non-null number, including 0 when nothing
    // matches.
    final String _sql = "SELECT COUNT(*) FROM Page WHERE subIssueId=? AND owningIssueId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument binds NULL, so that condition matches no row and the count comes back as 0.
    if (subIssueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subIssueId);
    }
    _argIndex = 2;
    if (owningIssueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owningIssueId);
    }
    // Gives Room a handle to abort the count if the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // Reads column 0, the only column this query returns. For example, three matching pages
          // give 3L and no matches give 0L. Because COUNT(*) always returns one non-null row, the
          // null branches are not reached by this query.
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closes the cursor and returns the pooled statement whether the count was read or an
          // exception occurred.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Looks up one Page by id and owningIssueId, the same pair the delete and update statements
  // match on. Returns null when no row has that pair.
  @Override
  public Object getPageById(String id, String owningIssueId,
      Continuation<? super Page> continuation) {
    // There is no LIMIT, but only the first row is read below. If several rows shared the pair,
    // the rest would be ignored.
    final String _sql = "SELECT * FROM Page WHERE id=? AND owningIssueId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null id or owner binds NULL, which never equals a stored value, so the lookup then returns
    // null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    if (owningIssueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owningIssueId);
    }
    // Lets Room cancel this read along with the calling coroutine.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Page>() {
      @Override
      public Page call() throws Exception {
        // Opened on Room's executor inside the callable, and closed in the finally block below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looked up by name once. Any of the eighteen columns missing from the result would
          // throw here before a partial Page could be built.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOwningIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningIssueId");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter");
          final int _cursorIndexOfPageXml = CursorUtil.getColumnIndexOrThrow(_cursor, "pageXml");
          final int _cursorIndexOfIsAdPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdPage");
          final int _cursorIndexOfIsDoublePage = CursorUtil.getColumnIndexOrThrow(_cursor, "isDoublePage");
          final int _cursorIndexOfUrlOfPageZip = CursorUtil.getColumnIndexOrThrow(_cursor, "urlOfPageZip");
          final int _cursorIndexOfBytesOfPageZip = CursorUtil.getColumnIndexOrThrow(_cursor, "bytesOfPageZip");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "pdf");
          final int _cursorIndexOfPopover = CursorUtil.getColumnIndexOrThrow(_cursor, "popover");
          final int _cursorIndexOfDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "directory");
          final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
          final int _cursorIndexOfCustomKey = CursorUtil.getColumnIndexOrThrow(_cursor, "customKey");
          final int _cursorIndexOfSubIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "subIssueId");
          final Page _result;
          // Only the first row is mapped. When the cursor is empty the else branch returns null.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpOwningIssueId;
            if (_cursor.isNull(_cursorIndexOfOwningIssueId)) {
              _tmpOwningIssueId = null;
            } else {
              _tmpOwningIssueId = _cursor.getString(_cursorIndexOfOwningIssueId);
            }
            final String _tmpNumber;
            if (_cursor.isNull(_cursorIndexOfNumber)) {
              _tmpNumber = null;
            } else {
              _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
            }
            final String _tmpChapter;
            if (_cursor.isNull(_cursorIndexOfChapter)) {
              _tmpChapter = null;
            } else {
              _tmpChapter = _cursor.getString(_cursorIndexOfChapter);
            }
            final String _tmpPageXml;
            if (_cursor.isNull(_cursorIndexOfPageXml)) {
              _tmpPageXml = null;
            } else {
              _tmpPageXml = _cursor.getString(_cursorIndexOfPageXml);
            }
            // Decodes isAdPage from its three-state integer: NULL gives null, 0 gives false, and
            // any other value gives true.
            final Boolean _tmpIsAdPage;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsAdPage)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsAdPage);
            }
            if (_tmp == null) {
              _tmpIsAdPage = null;
            } else {
              _tmpIsAdPage = _tmp != 0;
            }
            final Boolean _tmpIsDoublePage;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsDoublePage)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsDoublePage);
            }
            if (_tmp_1 == null) {
              _tmpIsDoublePage = null;
            } else {
              _tmpIsDoublePage = _tmp_1 != 0;
            }
            final String _tmpUrlOfPageZip;
            if (_cursor.isNull(_cursorIndexOfUrlOfPageZip)) {
              _tmpUrlOfPageZip = null;
            } else {
              _tmpUrlOfPageZip = _cursor.getString(_cursorIndexOfUrlOfPageZip);
            }
            // Taken with getInt and no null branch, matching the write side, which always binds a
            // number.
            final int _tmpBytesOfPageZip;
            _tmpBytesOfPageZip = _cursor.getInt(_cursorIndexOfBytesOfPageZip);
            final String _tmpThumbnail;
            if (_cursor.isNull(_cursorIndexOfThumbnail)) {
              _tmpThumbnail = null;
            } else {
              _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            }
            final Double _tmpWidth;
            if (_cursor.isNull(_cursorIndexOfWidth)) {
              _tmpWidth = null;
            } else {
              _tmpWidth = _cursor.getDouble(_cursorIndexOfWidth);
            }
            final Double _tmpHeight;
            if (_cursor.isNull(_cursorIndexOfHeight)) {
              _tmpHeight = null;
            } else {
              _tmpHeight = _cursor.getDouble(_cursorIndexOfHeight);
            }
            final String _tmpPdf;
            if (_cursor.isNull(_cursorIndexOfPdf)) {
              _tmpPdf = null;
            } else {
              _tmpPdf = _cursor.getString(_cursorIndexOfPdf);
            }
            final String _tmpPopover;
            if (_cursor.isNull(_cursorIndexOfPopover)) {
              _tmpPopover = null;
            } else {
              _tmpPopover = _cursor.getString(_cursorIndexOfPopover);
            }
            final String _tmpDirectory;
            if (_cursor.isNull(_cursorIndexOfDirectory)) {
              _tmpDirectory = null;
            } else {
              _tmpDirectory = _cursor.getString(_cursorIndexOfDirectory);
            }
            // isComplete is stored as 0 or 1 by every bind method above, and is read back here as
            // value != 0.
            final boolean _tmpIsComplete;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsComplete);
            _tmpIsComplete = _tmp_2 != 0;
            final String _tmpCustomKey;
            if (_cursor.isNull(_cursorIndexOfCustomKey)) {
              _tmpCustomKey = null;
            } else {
              _tmpCustomKey = _cursor.getString(_cursorIndexOfCustomKey);
            }
            final String _tmpSubIssueId;
            if (_cursor.isNull(_cursorIndexOfSubIssueId)) {
              _tmpSubIssueId = null;
            } else {
              _tmpSubIssueId = _cursor.getString(_cursorIndexOfSubIssueId);
            }
            // Builds the Page with arguments in the constructor's parameter order. The other two
            // row-mapping queries use the same order.
            _result = new Page(_tmpId,_tmpOwningIssueId,_tmpNumber,_tmpChapter,_tmpPageXml,_tmpIsAdPage,_tmpIsDoublePage,_tmpUrlOfPageZip,_tmpBytesOfPageZip,_tmpThumbnail,_tmpWidth,_tmpHeight,_tmpPdf,_tmpPopover,_tmpDirectory,_tmpIsComplete,_tmpCustomKey,_tmpSubIssueId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Releases the cursor and the pooled statement on every exit path of the callable.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns Collections.emptyList(), a shared immutable list, through the raw List type. Any
  // attempt to add to it throws UnsupportedOperationException, so callers that need to fill a list
  // must create their own.
  public static List emptyPageList() {
    return Collections.emptyList();
  }
}
