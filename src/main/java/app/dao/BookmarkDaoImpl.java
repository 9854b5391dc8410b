/*
 * Keeps bookmarks in one SQLite table through Room, and every public operation runs as a coroutine
 * through CoroutinesRoom.execute. The constructor builds all insert, upsert and shared statement
 * objects once against the same RoomDatabase, and later calls reuse them. Each write acquires its
 * statement, binds arguments, runs inside beginTransaction, setTransactionSuccessful and
 * endTransaction, then releases the statement in a finally block. Reads bind their arguments on
 * the calling thread, then walk the cursor inside the callable and turn each row into a Bookmark,
 * keeping SQL NULL as Java null. Keyed deletes, updates and upserts all select the row by its
 * newsItemId column.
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

import at.apa.pdfwlclient.data.model.Bookmark;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements BookmarkDao over the Bookmark table. Each suspend method hands its SQL to
 * CoroutinesRoom.execute and returns the coroutine result object.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BookmarkDaoImpl implements BookmarkDao {
  // Database handle shared by every adapter and statement below; each write opens and closes its
  // own transaction on it, so calls do not share transaction state.
  private final RoomDatabase __db;

  // Insert path used by insertBookmark. Its OR IGNORE clause makes a conflicting row a silent
  // no-op instead of an error, which is what lets insertBookmark report -1 rather than throw.
  private final EntityInsertionAdapter<Bookmark> __insertionAdapterOfBookmark;

  // One compiled DELETE keyed by newsItemId, reused across calls; acquire hands it out and it must
  // be returned through release after every use, or later calls cannot reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByGuid;

  // Pairs a plain INSERT, which has no conflict clause so a clash raises a constraint error, with
  // an UPDATE keyed by newsItemId that runs when that insert fails on a unique or primary-key
  // constraint.
  private final EntityUpsertionAdapter<Bookmark> __upsertionAdapterOfBookmark;

  private final EntityDeletionOrUpdateAdapter<Bookmark> __deletionAdapterOfBookmark;

  private final EntityDeletionOrUpdateAdapter<Bookmark> __updateAdapterOfBookmark;

  // Reusable statement with no placeholders that empties the whole table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Reusable statement that writes the empty string, not NULL, into serverId on the row whose
  // newsItemId matches its single argument.
  private final SharedSQLiteStatement __preparedStmtOfResetServerId;

  // Only builds the statement objects; the SQL text they return is compiled when a statement is
  // first acquired, so opening the DAO does no database work.
  public BookmarkDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookmark = new EntityInsertionAdapter<Bookmark>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Fifteen placeholders in the listed column order. The bind method below fills positions 1
        // to 15 in exactly this order, so adding or moving a column means changing the list, the
        // placeholder count and every bind together.
        return "INSERT OR IGNORE INTO `Bookmark` (`newsItemId`,`newsItemName`,`newsItemLead`,`issueId`,`issueTitle`,`issueDate`,`serverId`,`pageId`,`pageNumber`,`pageThumbnailUrl`,`chapterTitle`,`addonCount`,`addonLinkCount`,`addonSlideshowCount`,`addonVideoCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Bookmark entity) {
        // Every field is tested for null first because bindString and bindLong take non-null
        // values; a bookmark with no newsItemId binds SQL NULL at position 1.
        if (entity.getNewsItemId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getNewsItemId());
        }
        if (entity.getNewsItemName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getNewsItemName());
        }
        if (entity.getNewsItemLead() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getNewsItemLead());
        }
        if (entity.getIssueId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getIssueId());
        }
        if (entity.getIssueTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getIssueTitle());
        }
        if (entity.getIssueDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getIssueDate());
        }
        if (entity.getServerId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getServerId());
        }
        if (entity.getPageId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getPageId());
        }
        // pageNumber is bound as text, not as an integer, matching the String read back in getAll
        // and findByGuid.
        if (entity.getPageNumber() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getPageNumber());
        }
        if (entity.getPageThumbnailUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getPageThumbnailUrl());
        }
        // A bookmark with no chapterTitle stores NULL at position 11, and the reads turn that NULL
        // back into a null field.
        if (entity.getChapterTitle() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getChapterTitle());
        }
        // The four counts are Integer, so they can be null; a present value is unboxed and widened
        // to long for bindLong, e.g. an addonCount of 3 is stored as the integer 3.
        if (entity.getAddonCount() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getAddonCount());
        }
        if (entity.getAddonLinkCount() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getAddonLinkCount());
        }
        if (entity.getAddonSlideshowCount() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getAddonSlideshowCount());
        }
        // Position 15 is the last placeholder; binding beyond it would fail because the statement
        // has only fifteen.
        if (entity.getAddonVideoCount() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getAddonVideoCount());
        }
      }
    };
    // DELETE keyed by newsItemId; a NULL argument makes the comparison unknown, so no row is
    // removed.
    this.__preparedStmtOfDeleteByGuid = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM Bookmark WHERE newsItemId = ?";
        return _query;
      }
    };
    // Insert half of the upsert. It uses the same column order and binding as the plain insert but
    // without OR IGNORE, because a conflicting row has to raise the constraint error that triggers
    // the update half.
    this.__upsertionAdapterOfBookmark = new EntityUpsertionAdapter<Bookmark>(new EntityInsertionAdapter<Bookmark>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT INTO `Bookmark` (`newsItemId`,`newsItemName`,`newsItemLead`,`issueId`,`issueTitle`,`issueDate`,`serverId`,`pageId`,`pageNumber`,`pageThumbnailUrl`,`chapterTitle`,`addonCount`,`addonLinkCount`,`addonSlideshowCount`,`addonVideoCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Bookmark entity) {
        // Same null-to-NULL binding as the plain insert; the two bind methods must stay in step
        // with their own column lists.
        if (entity.getNewsItemId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getNewsItemId());
        }
        if (entity.getNewsItemName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getNewsItemName());
        }
        if (entity.getNewsItemLead() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getNewsItemLead());
        }
        if (entity.getIssueId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getIssueId());
        }
        if (entity.getIssueTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getIssueTitle());
        }
        if (entity.getIssueDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getIssueDate());
        }
        if (entity.getServerId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getServerId());
        }
        if (entity.getPageId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getPageId());
        }
        if (entity.getPageNumber() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getPageNumber());
        }
        if (entity.getPageThumbnailUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getPageThumbnailUrl());
        }
        if (entity.getChapterTitle() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getChapterTitle());
        }
        if (entity.getAddonCount() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getAddonCount());
        }
        if (entity.getAddonLinkCount() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getAddonLinkCount());
        }
        if (entity.getAddonSlideshowCount() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getAddonSlideshowCount());
        }
        if (entity.getAddonVideoCount() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getAddonVideoCount());
        }
      }
    }, new EntityDeletionOrUpdateAdapter<Bookmark>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Update half of the upsert. It rewrites all fifteen columns of the row whose newsItemId
        // equals placeholder 16, and sets newsItemId to the value it already has, so the key
        // itself never changes.
        return "UPDATE `Bookmark` SET `newsItemId` = ?,`newsItemName` = ?,`newsItemLead` = ?,`issueId` = ?,`issueTitle` = ?,`issueDate` = ?,`serverId` = ?,`pageId` = ?,`pageNumber` = ?,`pageThumbnailUrl` = ?,`chapterTitle` = ?,`addonCount` = ?,`addonLinkCount` = ?,`addonSlideshowCount` = ?,`addonVideoCount` = ? WHERE `newsItemId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Bookmark entity) {
        // Positions 1 to 15 follow the SET list in order; position 16 follows below for the WHERE
        // clause.
        if (entity.getNewsItemId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getNewsItemId());
        }
        if (entity.getNewsItemName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getNewsItemName());
        }
        if (entity.getNewsItemLead() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getNewsItemLead());
        }
        if (entity.getIssueId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getIssueId());
        }
        if (entity.getIssueTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getIssueTitle());
        }
        if (entity.getIssueDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getIssueDate());
        }
        if (entity.getServerId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getServerId());
        }
        if (entity.getPageId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getPageId());
        }
        if (entity.getPageNumber() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getPageNumber());
        }
        if (entity.getPageThumbnailUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getPageThumbnailUrl());
        }
        if (entity.getChapterTitle() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getChapterTitle());
        }
        if (entity.getAddonCount() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getAddonCount());
        }
        if (entity.getAddonLinkCount() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getAddonLinkCount());
        }
        if (entity.getAddonSlideshowCount() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getAddonSlideshowCount());
        }
        if (entity.getAddonVideoCount() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getAddonVideoCount());
        }
        // Position 16 feeds the WHERE clause with the same newsItemId bound at position 1. If it
        // is null, newsItemId = NULL matches no row and the update changes nothing.
        if (entity.getNewsItemId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getNewsItemId());
        }
      }
    });
    this.__deletionAdapterOfBookmark = new EntityDeletionOrUpdateAdapter<Bookmark>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `Bookmark` WHERE `newsItemId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Bookmark entity) {
        if (entity.getNewsItemId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getNewsItemId());
        }
      }
    };
    this.__updateAdapterOfBookmark = new EntityDeletionOrUpdateAdapter<Bookmark>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `Bookmark` SET `newsItemId` = ?,`newsItemName` = ?,`newsItemLead` = ?,`issueId` = ?,`issueTitle` = ?,`issueDate` = ?,`serverId` = ?,`pageId` = ?,`pageNumber` = ?,`pageThumbnailUrl` = ?,`chapterTitle` = ?,`addonCount` = ?,`addonLinkCount` = ?,`addonSlideshowCount` = ?,`addonVideoCount` = ? WHERE `newsItemId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Bookmark entity) {
        if (entity.getNewsItemId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getNewsItemId());
        }
        if (entity.getNewsItemName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getNewsItemName());
        }
        if (entity.getNewsItemLead() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getNewsItemLead());
        }
        if (entity.getIssueId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getIssueId());
        }
        if (entity.getIssueTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getIssueTitle());
        }
        if (entity.getIssueDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getIssueDate());
        }
        if (entity.getServerId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getServerId());
        }
        if (entity.getPageId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getPageId());
        }
        if (entity.getPageNumber() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getPageNumber());
        }
        if (entity.getPageThumbnailUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getPageThumbnailUrl());
        }
        if (entity.getChapterTitle() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getChapterTitle());
        }
        if (entity.getAddonCount() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getAddonCount());
        }
        if (entity.getAddonLinkCount() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getAddonLinkCount());
        }
        if (entity.getAddonSlideshowCount() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getAddonSlideshowCount());
        }
        if (entity.getAddonVideoCount() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getAddonVideoCount());
        }
        if (entity.getNewsItemId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getNewsItemId());
        }
      }
    };
    // Takes no arguments, so callers acquire and execute it without any binding step.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM Bookmark";
        return _query;
      }
    };
    this.__preparedStmtOfResetServerId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Writes an empty string rather than NULL, so after a reset getAll returns "" for serverId
        // on that row, not null.
        final String _query = "UPDATE Bookmark SET serverId='' WHERE newsItemId = ?";
        return _query;
      }
    };
  }

  // Empty because every column maps straight to String or Integer, so no type converter is
  // involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Reads the whole table without a transaction and completes with a list that is empty when the
  // table has no rows.
  @Override
  public Object getAll(final Continuation<? super List<Bookmark>> $completion) {
    final String _sql = "SELECT * FROM Bookmark";
    // Borrowed from Room's pool of query objects with zero argument slots. It is released in the
    // finally block below, so it must not be touched after the callable ends.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Bookmark>>() {
      @Override
      @NonNull
      public List<Bookmark> call() throws Exception {
        // The false flag asks for no cursor copy, and no cancellation signal is passed to this
        // query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once before the loop, so the column order of
          // SELECT * does not matter; a missing column throws IllegalArgumentException instead of
          // letting the loop read the wrong field.
          final int _cursorIndexOfNewsItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "newsItemId");
          final int _cursorIndexOfNewsItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "newsItemName");
          final int _cursorIndexOfNewsItemLead = CursorUtil.getColumnIndexOrThrow(_cursor, "newsItemLead");
          final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issueId");
          final int _cursorIndexOfIssueTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "issueTitle");
          final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
          final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
          final int _cursorIndexOfPageThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pageThumbnailUrl");
          final int _cursorIndexOfChapterTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterTitle");
          final int _cursorIndexOfAddonCount = CursorUtil.getColumnIndexOrThrow(_cursor, "addonCount");
          final int _cursorIndexOfAddonLinkCount = CursorUtil.getColumnIndexOrThrow(_cursor, "addonLinkCount");
          final int _cursorIndexOfAddonSlideshowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "addonSlideshowCount");
          final int _cursorIndexOfAddonVideoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "addonVideoCount");
          // Capacity is taken from the row count so filling the list does not reallocate it.
          final List<Bookmark> _result = new ArrayList<Bookmark>(_cursor.getCount());
          // moveToNext starts before the first row and returns false past the last, so every row
          // is visited exactly once, and an empty cursor skips the loop.
          while (_cursor.moveToNext()) {
            final Bookmark _item;
            final String _tmpNewsItemId;
            // Text columns are checked for NULL first so a missing value stays null on the
            // Bookmark.
            if (_cursor.isNull(_cursorIndexOfNewsItemId)) {
              _tmpNewsItemId = null;
            } else {
              _tmpNewsItemId = _cursor.getString(_cursorIndexOfNewsItemId);
            }
            final String _tmpNewsItemName;
            if (_cursor.isNull(_cursorIndexOfNewsItemName)) {
              _tmpNewsItemName = null;
            } else {
              _tmpNewsItemName = _cursor.getString(_cursorIndexOfNewsItemName);
            }
            final String _tmpNewsItemLead;
            if (_cursor.isNull(_cursorIndexOfNewsItemLead)) {
              _tmpNewsItemLead = null;
            } else {
              _tmpNewsItemLead = _cursor.getString(_cursorIndexOfNewsItemLead);
            }
            final String _tmpIssueId;
            if (_cursor.isNull(_cursorIndexOfIssueId)) {
              _tmpIssueId = null;
            } else {
              _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
            }
            final String _tmpIssueTitle;
            if (_cursor.isNull(_cursorIndexOfIssueTitle)) {
              _tmpIssueTitle = null;
            } else {
              _tmpIssueTitle = _cursor.getString(_cursorIndexOfIssueTitle);
            }
            final String _tmpIssueDate;
            if (_cursor.isNull(_cursorIndexOfIssueDate)) {
              _tmpIssueDate = null;
            } else {
              _tmpIssueDate = _cursor.getString(_cursorIndexOfIssueDate);
            }
            final String _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
            }
            final String _tmpPageId;
            if (_cursor.isNull(_cursorIndexOfPageId)) {
              _tmpPageId = null;
            } else {
              _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
            }
            final String _tmpPageNumber;
            if (_cursor.isNull(_cursorIndexOfPageNumber)) {
              _tmpPageNumber = null;
            } else {
              _tmpPageNumber = _cursor.getString(_cursorIndexOfPageNumber);
            }
            final String _tmpPageThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfPageThumbnailUrl)) {
              _tmpPageThumbnailUrl = null;
            } else {
              _tmpPageThumbnailUrl = _cursor.getString(_cursorIndexOfPageThumbnailUrl);
            }
            final String _tmpChapterTitle;
            if (_cursor.isNull(_cursorIndexOfChapterTitle)) {
              _tmpChapterTitle = null;
            } else {
              _tmpChapterTitle = _cursor.getString(_cursorIndexOfChapterTitle);
            }
            final Integer _tmpAddonCount;
            // Checked before getInt, which reads a NULL column as 0; this keeps a stored NULL
            // addonCount as null instead of turning it into a count of zero.
            if (_cursor.isNull(_cursorIndexOfAddonCount)) {
              _tmpAddonCount = null;
            } else {
              _tmpAddonCount = _cursor.getInt(_cursorIndexOfAddonCount);
            }
            final Integer _tmpAddonLinkCount;
            if (_cursor.isNull(_cursorIndexOfAddonLinkCount)) {
              _tmpAddonLinkCount = null;
            } else {
              _tmpAddonLinkCount = _cursor.getInt(_cursorIndexOfAddonLinkCount);
            }
            final Integer _tmpAddonSlideshowCount;
            if (_cursor.isNull(_cursorIndexOfAddonSlideshowCount)) {
              _tmpAddonSlideshowCount = null;
            } else {
              _tmpAddonSlideshowCount = _cursor.getInt(_cursorIndexOfAddonSlideshowCount);
            }
            final Integer _tmpAddonVideoCount;
            if (_cursor.isNull(_cursorIndexOfAddonVideoCount)) {
              _tmpAddonVideoCount = null;
            } else {
              _tmpAddonVideoCount = _cursor.getInt(_cursorIndexOfAddonVideoCount);
            }
            // Constructor arguments follow the same fifteen-column order used by the insert and
            // update statements.
            _item = new Bookmark(_tmpNewsItemId,_tmpNewsItemName,_tmpNewsItemLead,_tmpIssueId,_tmpIssueTitle,_tmpIssueDate,_tmpServerId,_tmpPageId,_tmpPageNumber,_tmpPageThumbnailUrl,_tmpChapterTitle,_tmpAddonCount,_tmpAddonLinkCount,_tmpAddonSlideshowCount,_tmpAddonVideoCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs even when a row read throws, closing the cursor first and then handing the pooled
          // query back.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Completes with every bookmark whose issueId equals guid, read the same way as getAll, or with
  // an empty list when none match.
  @Override
  public Object findByGuid(final String guid, final Continuation<? super List<Bookmark>> $completion) {
    final String _sql = "SELECT * FROM Bookmark WHERE issueId=?";
    // One argument slot, bound here on the calling thread before the query runs inside the
    // callable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null guid binds SQL NULL, and issueId = NULL is never true in SQL, so the result is an
    // empty list rather than rows with a missing issueId.
    if (guid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, guid);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Bookmark>>() {
      @Override
      @NonNull
      public List<Bookmark> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Same name-based column lookup as getAll, done once per query before any row is read.
          final int _cursorIndexOfNewsItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "newsItemId");
          final int _cursorIndexOfNewsItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "newsItemName");
          final int _cursorIndexOfNewsItemLead = CursorUtil.getColumnIndexOrThrow(_cursor, "newsItemLead");
          final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issueId");
          final int _cursorIndexOfIssueTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "issueTitle");
          final int _cursorIndexOfIssueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "issueDate");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
          final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
          final int _cursorIndexOfPageThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pageThumbnailUrl");
          final int _cursorIndexOfChapterTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterTitle");
          final int _cursorIndexOfAddonCount = CursorUtil.getColumnIndexOrThrow(_cursor, "addonCount");
          final int _cursorIndexOfAddonLinkCount = CursorUtil.getColumnIndexOrThrow(_cursor, "addonLinkCount");
          final int _cursorIndexOfAddonSlideshowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "addonSlideshowCount");
          final int _cursorIndexOfAddonVideoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "addonVideoCount");
          final List<Bookmark> _result = new ArrayList<Bookmark>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Bookmark _item;
            final String _tmpNewsItemId;
            if (_cursor.isNull(_cursorIndexOfNewsItemId)) {
              _tmpNewsItemId = null;
            } else {
              _tmpNewsItemId = _cursor.getString(_cursorIndexOfNewsItemId);
            }
            final String _tmpNewsItemName;
            if (_cursor.isNull(_cursorIndexOfNewsItemName)) {
              _tmpNewsItemName = null;
            } else {
              _tmpNewsItemName = _cursor.getString(_cursorIndexOfNewsItemName);
            }
            final String _tmpNewsItemLead;
            if (_cursor.isNull(_cursorIndexOfNewsItemLead)) {
              _tmpNewsItemLead = null;
            } else {
              _tmpNewsItemLead = _cursor.getString(_cursorIndexOfNewsItemLead);
            }
            final String _tmpIssueId;
            if (_cursor.isNull(_cursorIndexOfIssueId)) {
              _tmpIssueId = null;
            } else {
              _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
            }
            final String _tmpIssueTitle;
            if (_cursor.isNull(_cursorIndexOfIssueTitle)) {
              _tmpIssueTitle = null;
            } else {
              _tmpIssueTitle = _cursor.getString(_cursorIndexOfIssueTitle);
            }
            final String _tmpIssueDate;
            if (_cursor.isNull(_cursorIndexOfIssueDate)) {
              _tmpIssueDate = null;
            } else {
              _tmpIssueDate = _cursor.getString(_cursorIndexOfIssueDate);
            }
            final String _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
              _tmpServerId = null;
            } else {
              _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
            }
            final String _tmpPageId;
            if (_cursor.isNull(_cursorIndexOfPageId)) {
              _tmpPageId = null;
            } else {
              _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
            }
            final String _tmpPageNumber;
            if (_cursor.isNull(_cursorIndexOfPageNumber)) {
              _tmpPageNumber = null;
            } else {
              _tmpPageNumber = _cursor.getString(_cursorIndexOfPageNumber);
            }
            final String _tmpPageThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfPageThumbnailUrl)) {
              _tmpPageThumbnailUrl = null;
            } else {
              _tmpPageThumbnailUrl = _cursor.getString(_cursorIndexOfPageThumbnailUrl);
            }
            final String _tmpChapterTitle;
            if (_cursor.isNull(_cursorIndexOfChapterTitle)) {
              _tmpChapterTitle = null;
            } else {
              _tmpChapterTitle = _cursor.getString(_cursorIndexOfChapterTitle);
            }
            final Integer _tmpAddonCount;
            // Same NULL guard as getAll, so a stored NULL count comes back as null and not 0.
            if (_cursor.isNull(_cursorIndexOfAddonCount)) {
              _tmpAddonCount = null;
            } else {
              _tmpAddonCount = _cursor.getInt(_cursorIndexOfAddonCount);
            }
            final Integer _tmpAddonLinkCount;
            if (_cursor.isNull(_cursorIndexOfAddonLinkCount)) {
              _tmpAddonLinkCount = null;
            } else {
              _tmpAddonLinkCount = _cursor.getInt(_cursorIndexOfAddonLinkCount);
            }
            final Integer _tmpAddonSlideshowCount;
            if (_cursor.isNull(_cursorIndexOfAddonSlideshowCount)) {
              _tmpAddonSlideshowCount = null;
            } else {
              _tmpAddonSlideshowCount = _cursor.getInt(_cursorIndexOfAddonSlideshowCount);
            }
            final Integer _tmpAddonVideoCount;
            if (_cursor.isNull(_cursorIndexOfAddonVideoCount)) {
              _tmpAddonVideoCount = null;
            } else {
              _tmpAddonVideoCount = _cursor.getInt(_cursorIndexOfAddonVideoCount);
            }
            _item = new Bookmark(_tmpNewsItemId,_tmpNewsItemName,_tmpNewsItemLead,_tmpIssueId,_tmpIssueTitle,_tmpIssueDate,_tmpServerId,_tmpPageId,_tmpPageNumber,_tmpPageThumbnailUrl,_tmpChapterTitle,_tmpAddonCount,_tmpAddonLinkCount,_tmpAddonSlideshowCount,_tmpAddonVideoCount);
            _result.add(_item);
          }
          // Returned before the finally block runs, so the list is complete while the cursor and
          // statement are still released.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Removes the row whose newsItemId equals guid inside a write transaction; when no row matches,
  // zero rows are deleted and the call still completes with Unit.
  @Override
  public Object deleteByGuid(final String guid, final Continuation<? super Unit> $completion) {
    // Passing true makes Room run the callable on its transaction path, which write operations
    // need.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The shared statement is bound fresh on each call. Binding happens before the try block,
        // and once inside it the outer finally releases the statement even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGuid.acquire();
        int _argIndex = 1;
        if (guid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, guid);
        }
        try {
          // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
          // rolls the change back.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            // Must come before endTransaction; without it the delete would be rolled back on exit.
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Runs after endTransaction, so the statement goes back only once the transaction has
          // closed.
          __preparedStmtOfDeleteByGuid.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object insert(final Object obj, final Continuation<? super Long> $completion) {
    // The cast happens before any database work, so an argument that is not a Bookmark throws
    // ClassCastException and nothing is written.
    return insertBookmark((Bookmark)obj, $completion);
  }

  // Blanks serverId on the bookmark of this news item. A null argument matches no row, so nothing
  // changes.
  @Override
  public Object resetServerId(final String newsItemId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Follows the same order as deleteByGuid: acquire, bind, transaction, then release after
        // endTransaction.
        final SupportSQLiteStatement _stmt = __preparedStmtOfResetServerId.acquire();
        int _argIndex = 1;
        if (newsItemId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, newsItemId);
        }
        try {
          __db.beginTransaction();
          try {
            // The number of changed rows is discarded; callers get Unit whether or not a row
            // matched.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfResetServerId.release(_stmt);
        }
      }
    }, $completion);
  }

  // Inserts one bookmark with OR IGNORE and completes with the new row id. When a conflicting row
  // already exists, the stored row stays as it was and the result is -1.
  public Object insertBookmark(final Bookmark bookmark, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the rowid that SQLite assigned to the new row; the transaction commits even
          // when the insert was ignored, because nothing failed.
          final Long _result = __insertionAdapterOfBookmark.insertAndReturnId(bookmark);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes every row of Bookmark inside a write transaction and completes with Unit.
  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // There is nothing to bind, so the statement goes straight into the transaction; on an
        // empty table it deletes zero rows and still completes normally.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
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
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Inserts the bookmark, or rewrites every column of the stored row with the same newsItemId.
   */
  @Override
  public Object upsertBookmark(final Bookmark bookmark, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Tries the INSERT first, and on a unique or primary-key conflict runs the UPDATE keyed
          // by newsItemId, both inside this transaction; any other constraint error is rethrown
          // and rolls the transaction back.
          __upsertionAdapterOfBookmark.upsert(bookmark);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Upserts the bookmarks in list order inside one transaction, so either all are written or, if
  // one throws, none are kept. An empty list commits a transaction that changes nothing.
  @Override
  public Object upsertAll(final List<Bookmark> bookmarks, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Each entry is upserted in turn, so when two entries share a newsItemId the later one's
          // fields end up in the row.
          __upsertionAdapterOfBookmark.upsert(bookmarks);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }
}
