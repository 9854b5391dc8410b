/*
 * Implements NewsItemDao on Room: each suspend method takes a Continuation, wraps its work in a
 * Callable and hands it to CoroutinesRoom.execute, with the inTransaction flag true for writes and
 * false for reads. Writes go through the three adapters and the shared statement built in the
 * constructor, and every full-row write binds through bindNewsItem, so the INSERT, INSERT OR
 * IGNORE and UPDATE share one binding. Reads bind their parameters before execute, map rows with
 * readNewsItem and release the pooled query in finally. A write commits only when its statement
 * returns; any exception rolls it back.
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
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import at.apa.pdfwlclient.data.model.issue.NewsItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room data access for the NewsItem table, whose rows are addressed by id, owningIssueId and
 * ownerId (the page or section that listed the article). Every write binds the 19 NewsItem fields
 * in table column order, and every read maps a row back into NewsItem's constructor in that order.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NewsItemDaoImpl implements NewsItemDao {
  // The database every callable runs against; write methods open and close their transactions on
  // it.
  private final RoomDatabase __db;

  // Used only by insert, which returns the row id this adapter reports.
  private final EntityInsertionAdapter<NewsItem> insertAdapter;
  // Used only by delete; it matches on the three key columns and ignores the other 16 fields of
  // the passed item.
  private final EntityDeletionOrUpdateAdapter<NewsItem> deleteAdapter;
  // Shared by upsertNewsItem for one item and upsertAll for a list.
  private final EntityUpsertionAdapter<NewsItem> upsertAdapter;
  // Reused by setBookmarked through acquire and release instead of being rebuilt per call.
  private final SharedSQLiteStatement setBookmarkedStatement;

  // Builds the write statements once per DAO; every call afterwards reuses their SQL and binding
  // code.
  public NewsItemDaoImpl(@NonNull RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR IGNORE leaves an existing row with the same key untouched.
    this.insertAdapter = new EntityInsertionAdapter<NewsItem>(__db) {
      @Override
      protected String createQuery() {
        // The column list here, in the upsert INSERT and in the UPDATE must keep the order
        // bindNewsItem binds in, or values land in the wrong columns.
        return "INSERT OR IGNORE INTO `NewsItem` (`id`,`owningIssueId`,`ownerId`,`toolbartag`,`customKey`,`html`,`mail`,`text`,`title`,`sharinglink`,`pageNumber`,`lead`,`level`,`directory`,`isBookmarked`,`textChars`,`sectionId`,`pageId`,`isParsedFromSectionXml`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, NewsItem entity) {
        bindNewsItem(statement, entity);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<NewsItem>(__db) {
      @Override
      protected String createQuery() {
        // Matching on all three key columns removes only the copy of the article owned by this
        // page or section; copies under other owners stay.
        return "DELETE FROM `NewsItem` WHERE `id` = ? AND `owningIssueId` = ? AND `ownerId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, NewsItem entity) {
        // With any of the three keys null, its clause becomes = NULL, which SQL never treats as
        // true, so nothing is deleted.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getOwningIssueId());
        }
        if (entity.getOwnerId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getOwnerId());
        }
      }
    };
    // The upsert tries the plain INSERT first and runs the UPDATE when the key already exists.
    this.upsertAdapter = new EntityUpsertionAdapter<NewsItem>(new EntityInsertionAdapter<NewsItem>(__db) {
      @Override
      protected String createQuery() {
        // Plain INSERT, not OR IGNORE: a duplicate key has to raise a constraint error, because
        // that error is what makes EntityUpsertionAdapter fall back to the UPDATE; OR IGNORE would
        // skip the row silently.
        return "INSERT INTO `NewsItem` (`id`,`owningIssueId`,`ownerId`,`toolbartag`,`customKey`,`html`,`mail`,`text`,`title`,`sharinglink`,`pageNumber`,`lead`,`level`,`directory`,`isBookmarked`,`textChars`,`sectionId`,`pageId`,`isParsedFromSectionXml`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, NewsItem entity) {
        bindNewsItem(statement, entity);
      }
    }, new EntityDeletionOrUpdateAdapter<NewsItem>(__db) {
      @Override
      protected String createQuery() {
        // The UPDATE has 22 placeholders: 19 in the SET list, filled by bindNewsItem, then the key
        // again at 20 to 22 for the WHERE clause.
        return "UPDATE `NewsItem` SET `id` = ?,`owningIssueId` = ?,`ownerId` = ?,`toolbartag` = ?,`customKey` = ?,`html` = ?,`mail` = ?,`text` = ?,`title` = ?,`sharinglink` = ?,`pageNumber` = ?,`lead` = ?,`level` = ?,`directory` = ?,`isBookmarked` = ?,`textChars` = ?,`sectionId` = ?,`pageId` = ?,`isParsedFromSectionXml` = ? WHERE `id` = ? AND `owningIssueId` = ? AND `ownerId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, NewsItem entity) {
        bindNewsItem(statement, entity);
        // Example: id a, owningIssueId i and ownerId p are bound at 1, 2, 3 and again at 20, 21,
        // 22, so exactly the row keyed a, i, p is overwritten.
        if (entity.getId() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getOwningIssueId());
        }
        if (entity.getOwnerId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getOwnerId());
        }
      }
    });
    // The flag is set on every stored copy of the article, whichever page or section owns it.
    this.setBookmarkedStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only id is in the WHERE clause, so copies of the article stored under other issues
        // change too; a null id binds NULL and updates no row.
        return "UPDATE NewsItem SET isBookmarked=? WHERE id=?";
      }
    };
  }

  /**
   * Binds the 19 columns at indexes 1 to 19, in the column order of the INSERT and UPDATE above.
   */
  private static void bindNewsItem(SupportSQLiteStatement statement, NewsItem entity) {
        // Each nullable field binds SQL NULL when absent, which readNewsItem turns back into null,
        // so a null survives a write and a read unchanged.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getOwningIssueId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getOwningIssueId());
        }
        if (entity.getOwnerId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getOwnerId());
        }
        if (entity.getToolbartag() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getToolbartag());
        }
        if (entity.getCustomKey() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCustomKey());
        }
        if (entity.getHtml() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getHtml());
        }
        if (entity.getMail() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getMail());
        }
        if (entity.getText() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getText());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getTitle());
        }
        if (entity.getSharinglink() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSharinglink());
        }
        // pageNumber is bound as a string, not a number, so it is stored and read back as text.
        if (entity.getPageNumber() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getPageNumber());
        }
        if (entity.getLead() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getLead());
        }
        if (entity.getLevel() == null) {
          statement.bindNull(13);
        } else {
          // level is an Integer bound as a long; readNewsItem reads it back with getInt.
          statement.bindLong(13, entity.getLevel());
        }
        if (entity.getDirectory() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getDirectory());
        }
        // isBookmarked is never null and is stored as 1 or 0; the setBookmarked statement writes
        // the same two values.
        statement.bindLong(15, entity.isBookmarked() ? 1 : 0);
        if (entity.getTextChars() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getTextChars());
        }
        if (entity.getSectionId() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getSectionId());
        }
        if (entity.getPageId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getPageId());
        }
        // isParsedFromSectionXml has three states, NULL, 0 and 1; the section-XML queries match
        // only 1, so rows with null or false are both left out.
        if (entity.isParsedFromSectionXml() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, entity.isParsedFromSectionXml() ? 1 : 0);
        }
  }

  /**
   * Maps the current row of a SELECT * cursor to a NewsItem.
   */
  private static NewsItem readNewsItem(Cursor cursor) {
      // Indexes are looked up by name on every call, once per row in the list queries, so the read
      // does not rely on SELECT * column order; a missing column throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int _cursorIndexOfOwningIssueId = CursorUtil.getColumnIndexOrThrow(cursor, "owningIssueId");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(cursor, "ownerId");
      final int _cursorIndexOfToolbartag = CursorUtil.getColumnIndexOrThrow(cursor, "toolbartag");
      final int _cursorIndexOfCustomKey = CursorUtil.getColumnIndexOrThrow(cursor, "customKey");
      final int _cursorIndexOfHtml = CursorUtil.getColumnIndexOrThrow(cursor, "html");
      final int _cursorIndexOfMail = CursorUtil.getColumnIndexOrThrow(cursor, "mail");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(cursor, "text");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
      final int _cursorIndexOfSharinglink = CursorUtil.getColumnIndexOrThrow(cursor, "sharinglink");
      final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(cursor, "pageNumber");
      final int _cursorIndexOfLead = CursorUtil.getColumnIndexOrThrow(cursor, "lead");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(cursor, "level");
      final int _cursorIndexOfDirectory = CursorUtil.getColumnIndexOrThrow(cursor, "directory");
      final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(cursor, "isBookmarked");
      final int _cursorIndexOfTextChars = CursorUtil.getColumnIndexOrThrow(cursor, "textChars");
      final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(cursor, "sectionId");
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(cursor, "pageId");
      final int _cursorIndexOfIsParsedFromSectionXml = CursorUtil.getColumnIndexOrThrow(cursor, "isParsedFromSectionXml");
      // The cursor must already stand on a row; callers position it with moveToFirst or moveToNext
      // before calling.
      final String _tmpId = cursor.isNull(_cursorIndexOfId) ? null : cursor.getString(_cursorIndexOfId);
      final String _tmpOwningIssueId = cursor.isNull(_cursorIndexOfOwningIssueId) ? null : cursor.getString(_cursorIndexOfOwningIssueId);
      final String _tmpOwnerId = cursor.isNull(_cursorIndexOfOwnerId) ? null : cursor.getString(_cursorIndexOfOwnerId);
      final String _tmpToolbartag = cursor.isNull(_cursorIndexOfToolbartag) ? null : cursor.getString(_cursorIndexOfToolbartag);
      final String _tmpCustomKey = cursor.isNull(_cursorIndexOfCustomKey) ? null : cursor.getString(_cursorIndexOfCustomKey);
      final String _tmpHtml = cursor.isNull(_cursorIndexOfHtml) ? null : cursor.getString(_cursorIndexOfHtml);
      final String _tmpMail = cursor.isNull(_cursorIndexOfMail) ? null : cursor.getString(_cursorIndexOfMail);
      final String _tmpText = cursor.isNull(_cursorIndexOfText) ? null : cursor.getString(_cursorIndexOfText);
      final String _tmpTitle = cursor.isNull(_cursorIndexOfTitle) ? null : cursor.getString(_cursorIndexOfTitle);
      final String _tmpSharinglink = cursor.isNull(_cursorIndexOfSharinglink) ? null : cursor.getString(_cursorIndexOfSharinglink);
      final String _tmpPageNumber = cursor.isNull(_cursorIndexOfPageNumber) ? null : cursor.getString(_cursorIndexOfPageNumber);
      final String _tmpLead = cursor.isNull(_cursorIndexOfLead) ? null : cursor.getString(_cursorIndexOfLead);
      final Integer _tmpLevel = cursor.isNull(_cursorIndexOfLevel) ? null : cursor.getInt(_cursorIndexOfLevel);
      final String _tmpDirectory = cursor.isNull(_cursorIndexOfDirectory) ? null : cursor.getString(_cursorIndexOfDirectory);
      // Any non-zero value reads as true, matching the 1 or 0 that bindNewsItem writes.
      final boolean _tmpIsBookmarked = cursor.getInt(_cursorIndexOfIsBookmarked) != 0;
      final Integer _tmpTextChars = cursor.isNull(_cursorIndexOfTextChars) ? null : cursor.getInt(_cursorIndexOfTextChars);
      final String _tmpSectionId = cursor.isNull(_cursorIndexOfSectionId) ? null : cursor.getString(_cursorIndexOfSectionId);
      final String _tmpPageId = cursor.isNull(_cursorIndexOfPageId) ? null : cursor.getString(_cursorIndexOfPageId);
      // NULL stays null here instead of becoming false, keeping the third state bindNewsItem can
      // write.
      final Boolean _tmpIsParsedFromSectionXml = cursor.isNull(_cursorIndexOfIsParsedFromSectionXml) ? null : cursor.getInt(_cursorIndexOfIsParsedFromSectionXml) != 0;
      // Arguments follow the 19-column order, so a new column needs matching changes here, in
      // bindNewsItem, in both INSERT statements and in the UPDATE.
      return new NewsItem(_tmpId,_tmpOwningIssueId,_tmpOwnerId,_tmpToolbartag,_tmpCustomKey,_tmpHtml,_tmpMail,_tmpText,_tmpTitle,_tmpSharinglink,_tmpPageNumber,_tmpLead,_tmpLevel,_tmpDirectory,_tmpIsBookmarked,_tmpTextChars,_tmpSectionId,_tmpPageId,_tmpIsParsedFromSectionXml);
  }

  // Returns the shared immutable empty list from Collections; adding to it throws
  // UnsupportedOperationException.
  public static List<Class<?>> emptyList() {
    return Collections.emptyList();
  }

  // The interface parameter is Any, arriving here as Object; it is cast to NewsItem, so any other
  // type throws ClassCastException before the coroutine work starts.
  @Override
  public Object upsert(Object item, Continuation<? super Unit> continuation) {
    return upsertNewsItem((NewsItem) item, continuation);
  }

  public Object upsertNewsItem(final NewsItem item, Continuation<? super Unit> continuation) {
    // The true inTransaction flag makes CoroutinesRoom run the callable on Room's transaction
    // dispatcher, as every write here does; the reads pass false.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        // setTransactionSuccessful is reached only when upsert returns, so an exception skips it
        // and endTransaction in finally rolls the change back.
        try {
          upsertAdapter.upsert(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object upsertAll(final List<NewsItem> items, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // One transaction covers the whole list: if the third of five items throws, the first
          // two are rolled back as well and nothing is kept. An empty list commits without
          // writing.
          upsertAdapter.upsert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Resolves to the new row id, or to -1 when a row with the same key already exists.
   */
  @Override
  public Object insert(final Object item, Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // The cast and the transaction follow upsertNewsItem; because OR IGNORE skips a
          // duplicate without raising an error, that case still commits.
          final Long _result = insertAdapter.insertAndReturnId((NewsItem) item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final Object item, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of deleted rows, which is dropped; deleting a row that is
          // not stored is not an error.
          deleteAdapter.handle((NewsItem) item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Sets isBookmarked on every stored copy of the article with this id.
   */
  @Override
  public Object setBookmarked(final String id, final boolean isBookmarked, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released in the outer finally, so
        // it returns to the shared statement even when the update throws.
        final SupportSQLiteStatement _stmt = setBookmarkedStatement.acquire();
        _stmt.bindLong(1, isBookmarked ? 1 : 0);
        if (id == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, id);
        }
        try {
          __db.beginTransaction();
          try {
            // The count of changed rows is dropped, so an unknown id still completes normally.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          setBookmarkedStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Returns the first stored copy of the article within the issue, or null when there is none.
   */
  @Override
  public Object getNewsItemById(final String id, final String owningIssueId, Continuation<? super NewsItem> continuation) {
    // The pooled query is acquired and bound on the calling thread before execute; the callable
    // releases it in finally after reading. LIMIT 1 has no ORDER BY, so when the article is stored
    // under several owners SQLite picks which copy comes back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM NewsItem WHERE id=? AND owningIssueId=? LIMIT 1", 2);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    if (owningIssueId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, owningIssueId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<NewsItem>() {
      @Override
      public NewsItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // moveToFirst is false for an empty result, which resolves to null rather than throwing.
          return _cursor.moveToFirst() ? readNewsItem(_cursor) : null;
        } finally {
          _cursor.close();
          // Releasing returns the query to Room's pool, so it must not be used after the callable
          // finishes; each call acquires its own.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Counts the stored news items of the issue, one per owning page or section.
   */
  @Override
  public Object countNewsItemsOfIssue(final String owningIssueId, Continuation<? super Integer> continuation) {
    // Every copy counts: an article listed on one page and in one section of the issue adds 2. A
    // null owningIssueId matches nothing and gives 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM NewsItem WHERE owningIssueId=?", 1);
    if (owningIssueId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, owningIssueId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // COUNT(*) always returns one row, so the 0 branch only covers a cursor without rows.
          return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns every stored news item of the issue.
   */
  @Override
  public Object getNewsItemsOfIssue(String owningIssueId, Continuation<? super List<NewsItem>> continuation) {
    // A null owningIssueId binds NULL and, as owningIssueId=NULL is never true, yields an empty
    // list rather than all rows.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM NewsItem WHERE owningIssueId=?", 1);
    if (owningIssueId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, owningIssueId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NewsItem>>() {
      @Override
      public List<NewsItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getCount pre-sizes the list; the cursor starts before the first row, so the loop with
          // moveToNext reads every row, and no rows give an empty list.
          final List<NewsItem> _result = new ArrayList<NewsItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(readNewsItem(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns the news items of all issues that were read from section XML files.
   */
  @Override
  public Object getNewsItemsParsedFromSectionXml(Continuation<? super List<NewsItem>> continuation) {
    // Takes no parameters, hence the argument count 0 and no binding; rows whose flag is NULL or 0
    // are excluded.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM NewsItem WHERE isParsedFromSectionXml=1", 0);

    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NewsItem>>() {
      @Override
      public List<NewsItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<NewsItem> _result = new ArrayList<NewsItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(readNewsItem(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns the news items of one section of the issue.
   */
  @Override
  public Object getNewsItemsOfSection(String sectionId, String owningIssueId, Continuation<? super List<NewsItem>> continuation) {
    // Rows are selected by sectionId, not by ownerId; a null sectionId matches no row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM NewsItem WHERE sectionId=? AND owningIssueId=?", 2);
    if (sectionId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, sectionId);
    }
    if (owningIssueId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, owningIssueId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NewsItem>>() {
      @Override
      public List<NewsItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<NewsItem> _result = new ArrayList<NewsItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(readNewsItem(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns the news items of one page of the issue.
   */
  @Override
  public Object getNewsItemsOfPage(String pageId, String owningIssueId, Continuation<? super List<NewsItem>> continuation) {
    // Rows are selected by pageId, not by ownerId; a null pageId matches no row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM NewsItem WHERE pageId=? AND owningIssueId=?", 2);
    if (pageId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, pageId);
    }
    if (owningIssueId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, owningIssueId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NewsItem>>() {
      @Override
      public List<NewsItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<NewsItem> _result = new ArrayList<NewsItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(readNewsItem(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns the news items of the issue that were read from its section XML files.
   */
  @Override
  public Object getNewsItemsOfIssueParsedFromSectionXml(String owningIssueId, Continuation<? super List<NewsItem>> continuation) {
    // One bound parameter only: the 1 for the flag is part of the SQL text. Both filters must
    // hold, so a row from another issue or with the flag NULL or 0 is left out.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM NewsItem WHERE owningIssueId=? AND isParsedFromSectionXml=1", 1);
    if (owningIssueId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, owningIssueId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NewsItem>>() {
      @Override
      public List<NewsItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<NewsItem> _result = new ArrayList<NewsItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(readNewsItem(_cursor));
          }
          return _result;
        } finally {
          // The cursor is closed before the query is released, and both happen even when
          // readNewsItem throws on a missing column.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
