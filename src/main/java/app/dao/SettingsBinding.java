/*
 * Implements a Room DAO that loads every RegionGroup row together with its Region rows, all inside
 * one transaction run through CoroutinesRoom. getAll walks the group cursor twice. The first pass
 * collects distinct non-null shortcuts as keys of an ArrayMap, each mapped to an empty list.
 * fillRegionsFor then runs one IN query on Region and appends each matching row to its group's
 * list. The second pass builds one RegionGroupWithRegions per group row from those shared lists.
 * When there are more than 999 keys, RelationUtil splits the map into chunks, and each chunk comes
 * back through fillRegionsResult into fillRegionsFor.
 */
package app.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;

import kotlin.coroutines.Continuation;
import at.apa.pdfwlclient.data.model.api.Region;
import at.apa.pdfwlclient.data.model.api.RegionGroup;
import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public final class SettingsBinding implements RegionGroupWithRegionsDao {
    /**
     * Every query and transaction in this class runs against this database.
     */
    private final RoomDatabase database;

    public SettingsBinding(@NonNull RoomDatabase database) {
        this.database = database;
    }

    @Override
    public Object getAll(
            @NonNull Continuation continuation
    ) {
        String query = "SELECT * FROM RegionGroup";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(query, 0);
        // The flag true asks Room to run the callable in a transaction, and the list it returns is
        // delivered through continuation.
        return CoroutinesRoom.execute(
                database,
                true,
                DBUtil.createCancellationSignal(),
                new Callable<List<RegionGroupWithRegions>>() {
                    @Override
                    public List<RegionGroupWithRegions> call() {
                        // An explicit transaction makes the group rows and the region rows read
                        // later by fillRegionsFor come from one consistent state of the database.
                        database.beginTransaction();
                        try {
                            // This cursor is traversed twice: first to gather keys, then to build
                            // results.
                            Cursor cursor = DBUtil.query(database, statement, true, null);
                            try {
                                // Throws if the column is missing, so the loops below can assume
                                // both indexes are valid.
                                int shortcutIndex = CursorUtil.getColumnIndexOrThrow(cursor,
                                        "shortcut");
                                int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                                ArrayMap<String, List<Region>> regionsByGroupShortcut =
                                        new ArrayMap<>();
                                // First pass: duplicate shortcuts collapse into one map entry, and
                                // rows with a null shortcut add no key.
                                while (cursor.moveToNext()) {
                                    String shortcut = cursor.isNull(shortcutIndex) ? null :
                                            cursor.getString(shortcutIndex);
                                    if (shortcut != null) {
                                        if (!regionsByGroupShortcut.containsKey(shortcut)) {
                                            regionsByGroupShortcut.put(shortcut,
                                                    new ArrayList<Region>());
                                        }
                                    }
                                }
                                // Rewinds to before the first row; without this the second loop
                                // would find the cursor exhausted and return an empty list.
                                cursor.moveToPosition(-1);
                                // Fills the lists in place, so the list objects placed into
                                // results below already hold their regions.
                                fillRegionsFor(regionsByGroupShortcut);
                                // Sized to the row count because each group row yields exactly one
                                // result item.
                                List<RegionGroupWithRegions> result = new ArrayList<>(
                                        cursor.getCount()
                                );
                                while (cursor.moveToNext()) {
                                    String shortcut = cursor.isNull(shortcutIndex) ? null :
                                            cursor.getString(shortcutIndex);
                                    String name = cursor.isNull(nameIndex) ? null : cursor.getString(
                                            nameIndex
                                    );
                                    RegionGroup regionGroup = new RegionGroup(shortcut, name);
                                    List<Region> regions;
                                    // Groups that share a shortcut receive the same list instance:
                                    // with two rows both "A", both items reference one list.
                                    String shortcutTmp = cursor.isNull(shortcutIndex) ? null :
                                            cursor.getString(shortcutIndex);
                                    if (shortcutTmp != null) {
                                        // This lookup cannot miss, because the first pass added a
                                        // key for every non-null shortcut.
                                        regions = regionsByGroupShortcut.get(shortcutTmp);
                                    } else {
                                        // A group with a null shortcut gets its own empty list,
                                        // since no region query was made for it.
                                        regions = new ArrayList<>();
                                    }
                                    RegionGroupWithRegions item =
                                            new RegionGroupWithRegions(regionGroup, regions);
                                    result.add(item);
                                }
                                // The transaction commits only if this line is reached; an
                                // exception in either pass makes endTransaction roll back.
                                database.setTransactionSuccessful();
                                return result;
                            } finally {
                                cursor.close();
                                // The query was acquired from Room's pool and is handed back after
                                // the cursor is closed.
                                statement.release();
                            }
                        } finally {
                            database.endTransaction();
                        }
                    }
                },
                continuation
        );
    }

    /**
     * Appends to each list in map the Region rows whose regionGroupShortcut equals that list's
     * key; lists are mutated, nothing is returned, and map keys are never added or removed.
     */
    private void fillRegionsFor(
            @NonNull ArrayMap<String, List<Region>> map
    ) {
        Set<String> keys = map.keySet();
        if (keys.isEmpty()) {
            return;
        }
        // Large key sets are fetched in smaller batches.
        if (map.size() > 999) {
            // Each chunk returns here through fillRegionsResult and is small enough to take the
            // direct query path below.
            RelationUtil.recursiveFetchArrayMap(
                    map,
                    true,
                    _map -> fillRegionsResult(_map)
            );
            return;
        }
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("`shortCut`");
        _stringBuilder.append(",");
        _stringBuilder.append("`name`");
        _stringBuilder.append(",");
        _stringBuilder.append("`defaultRegion`");
        _stringBuilder.append(",");
        _stringBuilder.append("`selected`");
        _stringBuilder.append(",");
        _stringBuilder.append("`regionGroupShortcut`");
        // One placeholder per key: three keys produce "IN (?,?,?)".
        _stringBuilder.append(" FROM `Region` WHERE `regionGroupShortcut` IN (");
        int _inputSize = keys.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        // Bind indexes start at 1, so with three keys the arguments go to positions 1, 2 and 3.
        int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : keys) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            int _itemKeyIndex =
                    CursorUtil.getColumnIndex(_cursor, "regionGroupShortcut");
            // If the key column is absent, the lists stay as they were, and the finally block
            // still closes the cursor.
            if (_itemKeyIndex == -1) {
                return;
            }
            // These fixed positions follow the order of the SELECT list built above, so reordering
            // that list requires changing them too.
            int _cursorIndexOfShortCut = 0;
            int _cursorIndexOfName = 1;
            int _cursorIndexOfDefaultRegion = 2;
            int _cursorIndexOfSelected = 3;
            final int _cursorIndexOfRegionGroupShortcut = 4;
            while (_cursor.moveToNext()) {
                final String _tmpKey;
                if (_cursor.isNull(_itemKeyIndex)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_itemKeyIndex);
                }
                // Rows without a key are skipped, and rows whose key is not in map are ignored by
                // the null check below.
                if (_tmpKey == null) {
                    continue;
                }
                final List<Region> _relation = map.get(_tmpKey);
                if (_relation != null) {
                    final Region _item_1;
                    final String _tmpShortCut;
                    if (_cursor.isNull(_cursorIndexOfShortCut)) {
                        _tmpShortCut = null;
                    } else {
                        _tmpShortCut = _cursor.getString(_cursorIndexOfShortCut);
                    }
                    final String _tmpName;
                    if (_cursor.isNull(_cursorIndexOfName)) {
                        _tmpName = null;
                    } else {
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                    }
                    final boolean _tmpDefaultRegion;
                    final int _tmp;
                    // SQLite stores booleans as integers, and any nonzero value reads as true: 1
                    // gives true, 0 gives false.
                    _tmp = _cursor.getInt(_cursorIndexOfDefaultRegion);
                    _tmpDefaultRegion = _tmp != 0;
                    final boolean _tmpSelected;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
                    _tmpSelected = _tmp_1 != 0;
                    final String _tmpRegionGroupShortcut;
                    if (_cursor.isNull(_cursorIndexOfRegionGroupShortcut)) {
                        _tmpRegionGroupShortcut = null;
                    } else {
                        _tmpRegionGroupShortcut = _cursor.getString(_cursorIndexOfRegionGroupShortcut);
                    }
                    _item_1 = new Region(_tmpShortCut, _tmpName, _tmpDefaultRegion,
                            _tmpSelected, _tmpRegionGroupShortcut);
                    _relation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    public static List emptyGroups() {
        // The returned list is immutable, so callers cannot add to it.
        return Collections.emptyList();
    }

    /**
     * Callback for the batched fetch. It fills one chunk of the map and returns Unit.INSTANCE.
     */
    private Unit fillRegionsResult(@NonNull ArrayMap<String, List<Region>> _mapCollection) {
        // The chunk passed in stays under the size limit, so this call runs one query and does not
        // split again.
        fillRegionsFor(_mapCollection);
        return Unit.INSTANCE;
    }
}
