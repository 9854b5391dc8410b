/*
 * Reads every ContentGroup row together with the LoadableItem rows that share its groupId, and
 * returns one ContentGroupWithLoadableItems per group. getAll runs inside a database transaction.
 * It scans the group cursor once to collect distinct group ids into a map of empty lists, then
 * hands that map to fetchItemsInto, which fills the lists with a second query. It then rewinds the
 * cursor and pairs each group with its list. The map is the only state passed between the steps,
 * and fetchItemsInto must run before the second pass or every list stays empty.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.ArrayMap;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;

import kotlin.coroutines.Continuation;
import at.apa.pdfwlclient.apacontentloader.models.ContentGroup;
import at.apa.pdfwlclient.apacontentloader.models.ContentGroupWithLoadableItems;
import at.apa.pdfwlclient.apacontentloader.models.LoadableItem;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public final class ContentGroupDaoImpl implements ContentGroupWithLoadableItemsDao {
   /**
    * Database that every query here runs against; getAll also uses it to begin and end the
    * surrounding transaction.
    */
   private final RoomDatabase __db;

   public ContentGroupDaoImpl(RoomDatabase __db) {
      this.__db = __db;
   }

   // Loads the LoadableItem rows of every group id in the map into that group's list
   private void fetchItemsInto(ArrayMap<String, ArrayList<LoadableItem>> itemsByGroup) {
      // The map's keys serve both as the values for the query's IN list and as the lookup table
      // that routes each fetched row back to its list.
      Set<String> groupIds = itemsByGroup.keySet();
      // An empty map returns before any statement is built, so no query with zero placeholders is
      // ever created.
      if (groupIds.isEmpty()) {
         return;
      }

      // SQLite limits the number of bound variables, so large maps are fetched in chunks
      if (itemsByGroup.size() > 999) {
         // The Room helper splits the map into smaller sub-maps and calls this method on each one,
         // so every recursive call stays under the threshold.
         RelationUtil.recursiveFetchArrayMap(itemsByGroup, true, chunk -> {
            fetchItemsInto(chunk);
            return Unit.INSTANCE;
         });
         return;
      }

      StringBuilder queryBuilder = StringUtil.newStringBuilder();
      queryBuilder.append("SELECT `itemId`,`url`,`groupId`,`isPaused`,`groupPrio`,`itemPrio`,`type`,`xmlFilePath`,`thumbnailUrl`,`banderoleUrl`,`contentLength`,`width`,`height`,`isOpenFromBackgroundPush`,`bezugsArt`,`statsId`,`newsItemCount`,`pageCount` FROM `LoadableItem` WHERE `groupId` IN (");
      int groupCount = groupIds.size();
      // Appends one comma-separated placeholder per group id; for example, three groups give IN
      // (?,?,?). The count passed to acquire must match it.
      StringUtil.appendPlaceholders(queryBuilder, groupCount);
      queryBuilder.append(")");
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire(queryBuilder.toString(), groupCount);
      int argIndex = 1;
      for (String groupId : groupIds) {
         if (groupId == null) {
            query.bindNull(argIndex);
         } else {
            query.bindString(argIndex, groupId);
         }
         ++argIndex;
      }

      // No cancellation signal and no cursor copy are used. The query runs on the caller's thread,
      // which is inside getAll's transaction when called from there.
      Cursor cursor = DBUtil.query(this.__db, query, false, null);
      try {
         int groupIdIndex = CursorUtil.getColumnIndex(cursor, "groupId");
         // Without a groupId column, rows cannot be routed, so every list is left empty; the
         // finally block still closes the cursor.
         if (groupIdIndex == -1) {
            return;
         }

         while (cursor.moveToNext()) {
            String groupId;
            if (cursor.isNull(groupIdIndex)) {
               groupId = null;
            } else {
               groupId = cursor.getString(groupIdIndex);
            }

            // Rows whose groupId is null, or is not a key of this map, are skipped.
            if (groupId != null) {
               ArrayList<LoadableItem> items = itemsByGroup.get(groupId);
               if (items != null) {
                  // The fixed indices 0 through 17 follow the column order of the SELECT above, so
                  // any change to that list must be mirrored here.
                  String itemId = cursor.isNull(0) ? null : cursor.getString(0);
                  String url = cursor.isNull(1) ? null : cursor.getString(1);
                  String itemGroupId = cursor.isNull(2) ? null : cursor.getString(2);
                  // Booleans are stored as integers, and any non-zero value reads as true.
                  boolean isPaused = cursor.getInt(3) != 0;
                  Integer groupPrio = cursor.isNull(4) ? null : cursor.getInt(4);
                  int itemPrio = cursor.getInt(5);
                  String type = cursor.isNull(6) ? null : cursor.getString(6);
                  String xmlFilePath = cursor.isNull(7) ? null : cursor.getString(7);
                  String thumbnailUrl = cursor.isNull(8) ? null : cursor.getString(8);
                  String banderoleUrl = cursor.isNull(9) ? null : cursor.getString(9);
                  Long contentLength = cursor.isNull(10) ? null : cursor.getLong(10);
                  Double width = cursor.isNull(11) ? null : cursor.getDouble(11);
                  Double height = cursor.isNull(12) ? null : cursor.getDouble(12);
                  boolean isOpenFromBackgroundPush = cursor.getInt(13) != 0;
                  String bezugsArt = cursor.isNull(14) ? null : cursor.getString(14);
                  String statsId = cursor.isNull(15) ? null : cursor.getString(15);
                  Integer newsItemCount = cursor.isNull(16) ? null : cursor.getInt(16);
                  Integer pageCount = cursor.isNull(17) ? null : cursor.getInt(17);
                  items.add(new LoadableItem(itemId, url, itemGroupId, isPaused, groupPrio, itemPrio, type, xmlFilePath, thumbnailUrl, banderoleUrl, contentLength, width, height, isOpenFromBackgroundPush, bezugsArt, statsId, newsItemCount, pageCount));
               }
            }
         }
      } finally {
         cursor.close();
      }
   }

   /**
    * No type converters are needed because every column maps to a string, a number or a boolean.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public Object getAll(Continuation continuation) {
      final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM ContentGroup", 0);
      CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
      // The true flag makes Room run the callable in a transaction context. The cancellation
      // signal lets a cancelled coroutine abort the query.
      return CoroutinesRoom.execute(this.__db, true, cancellationSignal, new Callable<List<ContentGroupWithLoadableItems>>() {
         @Override
         public List<ContentGroupWithLoadableItems> call() {
            // Groups and items come from two separate queries, and the explicit transaction keeps
            // both reads on one consistent view of the tables.
            __db.beginTransaction();

            List<ContentGroupWithLoadableItems> result;
            try {
               Cursor cursor = DBUtil.query(__db, statement, true, null);

               try {
                  int groupIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupId");
                  int totalBytesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "totalBytes");
                  int pubDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pubDate");
                  int mutationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mutation");
                  ArrayMap<String, ArrayList<LoadableItem>> itemsByGroup = new ArrayMap<>();

                  while (cursor.moveToNext()) {
                     String groupId;
                     if (cursor.isNull(groupIdIndex)) {
                        groupId = null;
                     } else {
                        groupId = cursor.getString(groupIdIndex);
                     }

                     // In the first pass, only distinct non-null ids become keys. For example,
                     // rows A, B, A, null give {A: [], B: []}.
                     if (groupId != null && !itemsByGroup.containsKey(groupId)) {
                        itemsByGroup.put(groupId, new ArrayList<>());
                     }
                  }

                  // Rewinds to before the first row so that the second loop starts again from row
                  // one.
                  cursor.moveToPosition(-1);
                  // Must run before the second pass, which reads the filled lists back out of the
                  // map.
                  fetchItemsInto(itemsByGroup);
                  result = new ArrayList<>(cursor.getCount());

                  while (cursor.moveToNext()) {
                     String groupId = cursor.isNull(groupIdIndex) ? null : cursor.getString(groupIdIndex);
                     Long totalBytes = cursor.isNull(totalBytesIndex) ? null : cursor.getLong(totalBytesIndex);
                     String pubDate = cursor.isNull(pubDateIndex) ? null : cursor.getString(pubDateIndex);
                     String mutation = cursor.isNull(mutationIndex) ? null : cursor.getString(mutationIndex);
                     ContentGroup group = new ContentGroup(groupId, totalBytes, pubDate, mutation);

                     String key;
                     if (cursor.isNull(groupIdIndex)) {
                        key = null;
                     } else {
                        key = cursor.getString(groupIdIndex);
                     }

                     // A non-null key always has an entry from the first pass. A group with a null
                     // id gets a fresh empty list, because null ids were never queried.
                     ArrayList<LoadableItem> items = key != null ? itemsByGroup.get(key) : new ArrayList<>();
                     result.add(new ContentGroupWithLoadableItems(group, items));
                  }

                  // Reached only when both passes finish; an exception skips this line, so
                  // endTransaction rolls back.
                  __db.setTransactionSuccessful();
               } finally {
                  cursor.close();
                  // The statement goes back to Room's pool only after the cursor that used it is
                  // closed.
                  statement.release();
               }
            } finally {
               __db.endTransaction();
            }

            return result;
         }
      }, continuation);
   }
}
