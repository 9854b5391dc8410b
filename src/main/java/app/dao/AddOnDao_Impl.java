/*
 * Reads and writes AddOn rows through one RoomDatabase. The constructor builds the write adapters
 * once; each pairs an SQL statement with a bind method that fills 16 placeholders from an AddOn in
 * one fixed column order. insert and upsertAll run their adapter inside an explicit transaction as
 * write work, and complete with a row id or with Unit. The three lookups each take a pooled query,
 * bind their string filters, read the matching rows into new AddOn objects by column name, and
 * close the cursor and hand the query back in a finally block. Booleans go in as 1, 0 or NULL and
 * come back as true, false or null, so their three states survive a round trip.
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

import at.apa.pdfwlclient.data.model.issue.AddOn;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access object for the AddOn table. Each public method is the Java form of a Kotlin
 * suspend function: it takes a Continuation and returns either the result or the coroutine
 * suspension marker, which is why the declared return type is Object.
 */
public final class AddOnDao_Impl implements AddonDao {
    /**
     * Every adapter, transaction and query in this class works on this instance, so all of them
     * see the same database and share its transaction state.
     */
    private final RoomDatabase __db;

    /**
     * Backs insert. Its statement skips a row that clashes, so this adapter never replaces a
     * stored AddOn; replacing is left to the upsertion adapter.
     */
    private final EntityInsertionAdapter<AddOn> __insertionAdapterOfAddOn;

    /**
     * Built alongside the update adapter below: both use the same adapter type and differ only in
     * their SQL and in what they bind.
     */
    private final EntityDeletionOrUpdateAdapter<AddOn> __deletionAdapterOfAddOn;

    /**
     * Rewrites all 16 columns of the row whose id matches; its statement takes 17 values, the last
     * being the key for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter<AddOn> __updateAdapterOfAddOn;

    /**
     * Backs upsertAll: a plain insert paired with an update fallback, both declared inline at the
     * end of the constructor.
     */
    private final EntityUpsertionAdapter<AddOn> __upsertionAdapterOfAddOn;

    /**
     * Builds one adapter per kind of write, all bound to __db; the statements are built here once
     * and reused by every call rather than rebuilt per call.
     */
    public AddOnDao_Impl(RoomDatabase __db) {
        // Stored before the adapters are built; each adapter also receives the same __db through
        // its own constructor.
        this.__db = __db;
        // createQuery supplies the SQL, and bind fills it for one entity; the adapter calls bind
        // for every entity it writes.
        this.__insertionAdapterOfAddOn = new EntityInsertionAdapter<AddOn>(__db) {
            @Override
            protected String createQuery() {
                // An id of 0 is sent through nullif as NULL, so 0 means "no id yet" and the
                // database assigns one; any other id is inserted as given. OR IGNORE turns a
                // clashing row into a silent no-op instead of an error, and the stored row stays
                // untouched.
                return "INSERT OR IGNORE INTO `AddOn` (`id`,`addonId`,`owningIssueId`,`type`,`iconType`,`filename`,`customKey`,`isOffline`,`url`,`bytesOfAddon`,`directory`,`isExternal`,`blockId`,`blockPageId`,`newsItemId`,`newItemOwnerId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // All 16 positions are set on every call, so no value bound for an earlier entity can
            // remain in the statement and leak into the next row.
            @Override
            protected void bind(SupportSQLiteStatement statement, AddOn entity) {
                // Bind indexes 1 to 16 follow the column list in the SQL above; moving one without
                // the other writes values into the wrong columns. The id is always bound as a
                // number, never NULL; the SQL turns 0 into NULL itself.
                statement.bindLong(1, entity.getId());
                // bindString does not accept null, so every nullable String column takes this
                // branch: bindNull for null, bindString for a value.
                if (entity.getAddonId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getAddonId());
                }
                // owningIssueId is a filter in all three lookups here; a row written with NULL in
                // it is never found by them, since = NULL matches nothing.
                if (entity.getOwningIssueId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getOwningIssueId());
                }
                // type holds the add-on kind as text and is stored as given, with no check against
                // a fixed list of kinds.
                if (entity.getType() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getType());
                }
                if (entity.getIconType() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getIconType());
                }
                if (entity.getFilename() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getFilename());
                }
                if (entity.getCustomKey() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getCustomKey());
                }
                // The Boolean is turned into an Integer first, so one null test below decides
                // between bindNull and bindLong.
                final Integer _tmp;
                if (entity.isOffline() == null) {
                    _tmp = null;
                } else {
                    // Booleans are stored as 1 or 0, and null stays SQL NULL, so all three states
                    // of the Boolean survive a write and a later read.
                    _tmp = entity.isOffline() ? 1 : 0;
                }
                // bindLong takes a primitive long, so an Integer null must be caught here; passing
                // it on would throw NullPointerException on unboxing.
                if (_tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, _tmp);
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getUrl());
                }
                // getBytesOfAddon is called twice, once for the test and once for the bind; the
                // value is unboxed into bindLong's long parameter.
                if (entity.getBytesOfAddon() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, entity.getBytesOfAddon());
                }
                if (entity.getDirectory() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getDirectory());
                }
                // isExternal is mapped like isOffline: true to 1, false to 0, null to NULL.
                final Integer _tmp_1;
                if (entity.isExternal() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = entity.isExternal() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, _tmp_1);
                }
                if (entity.getBlockId() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getBlockId());
                }
                // blockId and blockPageId are both filters of getAddonsOfBlock, so a NULL in
                // either one hides the row from that lookup.
                if (entity.getBlockPageId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getBlockPageId());
                }
                // newsItemId and newItemOwnerId are both filters of getAddonsOfNewsItem; a NULL in
                // either one hides the row from that lookup.
                if (entity.getNewsItemId() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getNewsItemId());
                }
                // Index 16 is the last placeholder of the VALUES list; adding a column means a new
                // index here, the same change in the three other bind methods, and a new column in
                // each of their queries.
                if (entity.getNewItemOwnerId() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getNewItemOwnerId());
                }
            }
        };
        // Only the id is bound here, so an AddOn carrying just the right id is enough to delete
        // the stored row.
        this.__deletionAdapterOfAddOn = new EntityDeletionOrUpdateAdapter<AddOn>(__db) {
            @Override
            protected String createQuery() {
                // Deletes by id alone; the other fields of the entity are ignored, and an id with
                // no row deletes nothing.
                return "DELETE FROM `AddOn` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, AddOn entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        // Built with the same adapter type as the deletion adapter; it is separate from the update
        // inside the upsertion adapter, whose SQL has no conflict clause of its own.
        this.__updateAdapterOfAddOn = new EntityDeletionOrUpdateAdapter<AddOn>(__db) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint clash throw and undo this statement only; rows
                // changed by earlier statements in the same transaction stay unless the
                // transaction itself is rolled back.
                return "UPDATE OR ABORT `AddOn` SET `id` = ?,`addonId` = ?,`owningIssueId` = ?,`type` = ?,`iconType` = ?,`filename` = ?,`customKey` = ?,`isOffline` = ?,`url` = ?,`bytesOfAddon` = ?,`directory` = ?,`isExternal` = ?,`blockId` = ?,`blockPageId` = ?,`newsItemId` = ?,`newItemOwnerId` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, AddOn entity) {
                // Same binding order as the insert adapter, with the id bound again at 17 for the
                // WHERE clause.
                statement.bindLong(1, entity.getId());
                // Every column is written, so a null field in the entity clears the stored value;
                // no old value is kept for a field left null.
                if (entity.getAddonId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getAddonId());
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
                if (entity.getIconType() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getIconType());
                }
                if (entity.getFilename() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getFilename());
                }
                if (entity.getCustomKey() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getCustomKey());
                }
                // As in the insert adapter, the Boolean becomes 1, 0 or null before a single null
                // test picks the bind call.
                final Integer _tmp;
                if (entity.isOffline() == null) {
                    _tmp = null;
                } else {
                    _tmp = entity.isOffline() ? 1 : 0;
                }
                if (_tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, _tmp);
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getUrl());
                }
                if (entity.getBytesOfAddon() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, entity.getBytesOfAddon());
                }
                if (entity.getDirectory() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getDirectory());
                }
                final Integer _tmp_1;
                if (entity.isExternal() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = entity.isExternal() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, _tmp_1);
                }
                // blockId, blockPageId, newsItemId and newItemOwnerId are the columns the lookups
                // filter on, so rewriting them moves the add-on between the groups those lookups
                // return; e.g. a new blockPageId makes the row appear under that page instead of
                // the old one.
                if (entity.getBlockId() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getBlockId());
                }
                if (entity.getBlockPageId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getBlockPageId());
                }
                if (entity.getNewsItemId() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getNewsItemId());
                }
                if (entity.getNewItemOwnerId() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getNewItemOwnerId());
                }
                // Index 17 is the WHERE key, bound from the same getId as index 1, so the row is
                // matched and rewritten under its current id; an id that matches no row changes
                // nothing and raises no error.
                statement.bindLong(17, entity.getId());
            }
        };
        // The upsertion adapter pairs an insert and an update; both must bind the same 16 columns
        // in the same order, or the fallback update writes different values from the insert.
        this.__upsertionAdapterOfAddOn = new EntityUpsertionAdapter<AddOn>(new EntityInsertionAdapter<AddOn>(__db) {
            // Example: an entity with id 0 is inserted with a NULL key and gets a new row, so its
            // update fallback never runs; an entity with id 5 when row 5 exists clashes, and the
            // update rewrites row 5.
            @Override
            protected String createQuery() {
                // Plain INSERT, unlike the insert adapter's OR IGNORE, so a key clash raises a
                // constraint error; the upsertion adapter relies on that error to switch to the
                // update below for that one entity.
                return "INSERT INTO `AddOn` (`id`,`addonId`,`owningIssueId`,`type`,`iconType`,`filename`,`customKey`,`isOffline`,`url`,`bytesOfAddon`,`directory`,`isExternal`,`blockId`,`blockPageId`,`newsItemId`,`newItemOwnerId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, AddOn entity) {
                // Same 16 bindings as the insert adapter, so a new row gets exactly the values an
                // update would write.
                statement.bindLong(1, entity.getId());
                if (entity.getAddonId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getAddonId());
                }
                // owningIssueId takes the same position in both halves of the upsert, so a
                // clashing entity that names another issue moves the stored row to that issue.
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
                if (entity.getIconType() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getIconType());
                }
                if (entity.getFilename() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getFilename());
                }
                if (entity.getCustomKey() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getCustomKey());
                }
                final Integer _tmp;
                if (entity.isOffline() == null) {
                    _tmp = null;
                } else {
                    _tmp = entity.isOffline() ? 1 : 0;
                }
                if (_tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, _tmp);
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getUrl());
                }
                if (entity.getBytesOfAddon() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, entity.getBytesOfAddon());
                }
                if (entity.getDirectory() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getDirectory());
                }
                final Integer _tmp_1;
                if (entity.isExternal() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = entity.isExternal() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, _tmp_1);
                }
                if (entity.getBlockId() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getBlockId());
                }
                if (entity.getBlockPageId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getBlockPageId());
                }
                // The news item columns are written too, so an upsert can move an add-on to
                // another article when these values differ from the stored row.
                if (entity.getNewsItemId() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getNewsItemId());
                }
                if (entity.getNewItemOwnerId() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getNewItemOwnerId());
                }
            }
        }, new EntityDeletionOrUpdateAdapter<AddOn>(__db) {
            @Override
            protected String createQuery() {
                // Fallback half of the upsert: it runs only for an entity whose insert clashed,
                // and overwrites every column of the row with the same id. With no conflict clause
                // SQLite uses ABORT, the same as the standalone update adapter.
                return "UPDATE `AddOn` SET `id` = ?,`addonId` = ?,`owningIssueId` = ?,`type` = ?,`iconType` = ?,`filename` = ?,`customKey` = ?,`isOffline` = ?,`url` = ?,`bytesOfAddon` = ?,`directory` = ?,`isExternal` = ?,`blockId` = ?,`blockPageId` = ?,`newsItemId` = ?,`newItemOwnerId` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, AddOn entity) {
                // Index 1 sets id to the value it already has, since index 17 matches on that same
                // id; the key of a row rewritten here therefore never changes.
                statement.bindLong(1, entity.getId());
                if (entity.getAddonId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getAddonId());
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
                if (entity.getIconType() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getIconType());
                }
                if (entity.getFilename() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getFilename());
                }
                if (entity.getCustomKey() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getCustomKey());
                }
                final Integer _tmp;
                if (entity.isOffline() == null) {
                    _tmp = null;
                } else {
                    _tmp = entity.isOffline() ? 1 : 0;
                }
                if (_tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, _tmp);
                }
                if (entity.getUrl() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getUrl());
                }
                if (entity.getBytesOfAddon() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, entity.getBytesOfAddon());
                }
                if (entity.getDirectory() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getDirectory());
                }
                final Integer _tmp_1;
                if (entity.isExternal() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = entity.isExternal() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, _tmp_1);
                }
                if (entity.getBlockId() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getBlockId());
                }
                if (entity.getBlockPageId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getBlockPageId());
                }
                if (entity.getNewsItemId() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getNewsItemId());
                }
                if (entity.getNewItemOwnerId() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getNewItemOwnerId());
                }
                // The id is bound again for the WHERE clause, so the fallback rewrites the row
                // that clashed on that key.
                statement.bindLong(17, entity.getId());
            }
        });
    }

    /**
     * Inserts one AddOn and completes with its row id, or with -1 when the row clashed and was
     * ignored.
     */
    @Override
    public Object insert(final AddOn t, Continuation<? super Long> continuation) {
        // true runs the work as a write on Room's transaction executor instead of the caller's
        // thread.
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            // call runs on the executor chosen above; the value it returns is what the suspended
            // caller resumes with.
            @Override
            public Long call() throws Exception {
                // The insert runs inside an explicit transaction: if it throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back.
                __db.beginTransaction();
                try {
                    // Under OR IGNORE a row that clashes with an existing key is not written, and
                    // the returned id is -1 rather than the id of the stored row, so callers have
                    // to check for -1.
                    Long _result = __insertionAdapterOfAddOn.insertAndReturnId(t);
                    __db.setTransactionSuccessful();
                    // The id is returned after success is marked; the finally block still runs and
                    // commits before the caller receives it.
                    return _result;
                } finally {
                    // endTransaction runs on every path, so the transaction begun above is always
                    // closed, with a commit only when success was marked.
                    __db.endTransaction();
                }
            }
        }, continuation);
    }
    
    /**
     * Upserts every element of arrObj in one transaction: each is inserted, or updated by id when
     * its insert clashes. A failure on any element rolls back the whole list, including elements
     * already written; an empty list writes nothing.
     */
    @Override
    public Object upsertAll(final List arrObj, Continuation continuation) {
        // Runs as a write like insert and completes with Unit, so the caller learns nothing about
        // which elements were inserted and which were updated.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // One transaction spans the whole list, so its rows are committed together at
                // endTransaction rather than one at a time.
                __db.beginTransaction();
                try {
                    // The list is raw, so its elements must be AddOn instances; any other type
                    // fails with a ClassCastException when it is bound, and the transaction rolls
                    // back.
                    __upsertionAdapterOfAddOn.upsert(arrObj);
                    __db.setTransactionSuccessful();
                    // Unit.INSTANCE is the Kotlin Unit value the suspended caller receives once
                    // the finally block has committed.
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Reads only: returns every AddOn whose blockId, owningIssueId and blockPageId equal the
     * arguments of the same names. Nothing is written.
     */
    @Override
    public Object getAddonsOfBlock(String blockId, String owningIssueId, String blockPageId, Continuation<? super List<AddOn>> continuation) {
        // No ORDER BY, so the order of the returned rows is whatever SQLite produces and may
        // change with the data.
        final String _sql = "SELECT * FROM AddOn WHERE blockId=? AND owningIssueId=? AND  blockPageId=?";
        // The query object comes from a shared pool and must be released exactly once; that
        // happens in the finally block after the cursor is read, so it cannot be bound or reused
        // after the query has run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        // Positions 1 to 3 follow the placeholders in the SQL from left to right; swapping two
        // arguments silently matches against the wrong columns.
        int _argIndex = 1;

        // Binding NULL makes the test blockId = NULL, which is never true in SQL, so a null
        // argument gives an empty list rather than the rows whose blockId is null.
        if (blockId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, blockId);
        }
        // _argIndex is set for each position in turn, so a null argument still takes its own
        // position and the arguments after it do not shift.
        _argIndex = 2;

        // owningIssueId limits the match to one issue, so the same blockId and blockPageId stored
        // for another issue are not returned.
        if (owningIssueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, owningIssueId);
        }
        _argIndex = 3;
        // A row must match all three filters, since the conditions are joined by AND; e.g. a row
        // with the right blockId but a different blockPageId is left out.
        if (blockPageId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, blockPageId);
        }

        // The signal is passed to the query, so cancelling the calling coroutine aborts a query
        // that is still running.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false: a plain read, not wrapped in a transaction, so it does not run on the transaction
        // executor.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AddOn>>() {
            // call runs off the caller's thread, and the list it returns becomes the coroutine's
            // result.
            @Override
            public List<AddOn> call() throws Exception {
                // SELECT * returns columns in table order, so each index below is looked up by
                // name; a renamed or dropped column throws here instead of filling the wrong
                // field.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                // try begins right after the cursor opens, so the column lookups and row reads
                // below are all covered by the finally block.
                try {
                    // The sixteen column indexes are looked up once per query and then reused for
                    // every row.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAddonId = CursorUtil.getColumnIndexOrThrow(_cursor, "addonId");
                    final int _cursorIndexOfOwningIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningIssueId");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfIconType = CursorUtil.getColumnIndexOrThrow(_cursor, "iconType");
                    final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
                    final int _cursorIndexOfCustomKey = CursorUtil.getColumnIndexOrThrow(_cursor, "customKey");
                    final int _cursorIndexOfIsOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOffline");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfBytesOfAddon = CursorUtil.getColumnIndexOrThrow(_cursor, "bytesOfAddon");
                    final int _cursorIndexOfDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "directory");
                    final int _cursorIndexOfIsExternal = CursorUtil.getColumnIndexOrThrow(_cursor, "isExternal");
                    final int _cursorIndexOfBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "blockId");
                    final int _cursorIndexOfBlockPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "blockPageId");
                    final int _cursorIndexOfNewsItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "newsItemId");
                    final int _cursorIndexOfNewItemOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "newItemOwnerId");
                    // Capacity comes from the row count so the list never grows while it is
                    // filled; an empty result gives an empty list, never null.
                    final List<AddOn> _result = new ArrayList<AddOn>(_cursor.getCount());
                    // The cursor starts before the first row, so the first moveToNext lands on row
                    // one; an empty cursor never enters the loop.
                    while (_cursor.moveToNext()) {
                        final AddOn _item;
                        final int _tmpId;
                        // The id is read with getInt and no null test, matching the non-null int
                        // id the AddOn takes.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpAddonId;
                        // isNull is checked before getString, so a NULL column gives a null field
                        // in the AddOn, kept apart from an empty string.
                        if (_cursor.isNull(_cursorIndexOfAddonId)) {
                            _tmpAddonId = null;
                        } else {
                            _tmpAddonId = _cursor.getString(_cursorIndexOfAddonId);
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
                        final String _tmpIconType;
                        if (_cursor.isNull(_cursorIndexOfIconType)) {
                            _tmpIconType = null;
                        } else {
                            _tmpIconType = _cursor.getString(_cursorIndexOfIconType);
                        }
                        final String _tmpFilename;
                        if (_cursor.isNull(_cursorIndexOfFilename)) {
                            _tmpFilename = null;
                        } else {
                            _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                        }
                        final String _tmpCustomKey;
                        if (_cursor.isNull(_cursorIndexOfCustomKey)) {
                            _tmpCustomKey = null;
                        } else {
                            _tmpCustomKey = _cursor.getString(_cursorIndexOfCustomKey);
                        }
                        final Boolean _tmpIsOffline;
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfIsOffline)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfIsOffline);
                        }
                        if (_tmp == null) {
                            _tmpIsOffline = null;
                        } else {
                            // Any non-zero value reads as true, e.g. 1 and 2 both give true; NULL
                            // stays null, so "unknown" is kept apart from false.
                            _tmpIsOffline = _tmp != 0;
                        }
                        final String _tmpUrl;
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            _tmpUrl = null;
                        } else {
                            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        }
                        final Integer _tmpBytesOfAddon;
                        // bytesOfAddon is read with getInt into a nullable Integer, so a stored
                        // NULL stays null while a stored 0 stays 0.
                        if (_cursor.isNull(_cursorIndexOfBytesOfAddon)) {
                            _tmpBytesOfAddon = null;
                        } else {
                            _tmpBytesOfAddon = _cursor.getInt(_cursorIndexOfBytesOfAddon);
                        }
                        final String _tmpDirectory;
                        if (_cursor.isNull(_cursorIndexOfDirectory)) {
                            _tmpDirectory = null;
                        } else {
                            _tmpDirectory = _cursor.getString(_cursorIndexOfDirectory);
                        }
                        final Boolean _tmpIsExternal;
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfIsExternal)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfIsExternal);
                        }
                        if (_tmp_1 == null) {
                            _tmpIsExternal = null;
                        } else {
                            // isExternal follows the same rule as isOffline above: 0 gives false,
                            // any other number true.
                            _tmpIsExternal = _tmp_1 != 0;
                        }
                        final String _tmpBlockId;
                        if (_cursor.isNull(_cursorIndexOfBlockId)) {
                            _tmpBlockId = null;
                        } else {
                            _tmpBlockId = _cursor.getString(_cursorIndexOfBlockId);
                        }
                        final String _tmpBlockPageId;
                        if (_cursor.isNull(_cursorIndexOfBlockPageId)) {
                            _tmpBlockPageId = null;
                        } else {
                            _tmpBlockPageId = _cursor.getString(_cursorIndexOfBlockPageId);
                        }
                        final String _tmpNewsItemId;
                        if (_cursor.isNull(_cursorIndexOfNewsItemId)) {
                            _tmpNewsItemId = null;
                        } else {
                            _tmpNewsItemId = _cursor.getString(_cursorIndexOfNewsItemId);
                        }
                        final String _tmpNewItemOwnerId;
                        if (_cursor.isNull(_cursorIndexOfNewItemOwnerId)) {
                            _tmpNewItemOwnerId = null;
                        } else {
                            _tmpNewItemOwnerId = _cursor.getString(_cursorIndexOfNewItemOwnerId);
                        }
                        // The sixteen values go to the constructor in table column order; a field
                        // added to AddOn needs a new index lookup, a new read and a new argument
                        // here.
                        _item = new AddOn(_tmpId,_tmpAddonId,_tmpOwningIssueId,_tmpType,_tmpIconType,_tmpFilename,_tmpCustomKey,_tmpIsOffline,_tmpUrl,_tmpBytesOfAddon,_tmpDirectory,_tmpIsExternal,_tmpBlockId,_tmpBlockPageId,_tmpNewsItemId,_tmpNewItemOwnerId);
                        // Every row becomes its own AddOn object; two rows with equal fields still
                        // give two separate entries.
                        _result.add(_item);
                    }
                    // The list is returned even when no row matched; the finally block then closes
                    // the cursor before the caller gets it.
                    return _result;
                } finally {
                    // The cursor is closed before the query goes back to the pool, and both steps
                    // run even when reading a row throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns the shared immutable empty list; adding to it throws UnsupportedOperationException.
     */
    public static List getEmptyList() {
        // Static and free of database access, so it needs no Continuation and no transaction.
        return Collections.emptyList();
    }

    /**
     * Reads only: looks up the AddOn with this addonId within the issue given by
     * owningIssueId. Completes with null when there is no match, and null arguments never match.
     */
    @Override
    public Object getAddonById(final String addonId, String owningIssueId, Continuation<? super AddOn> continuation) {
        // At most one row is used. With several matches and no ORDER BY, which one comes first is
        // not fixed.
        final String _sql = "SELECT * FROM AddOn WHERE addonId=? AND owningIssueId=?";
        // Two placeholders, so the pooled query is acquired with room for two arguments; the count
        // must match the question marks in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;

        if (addonId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, addonId);
        }
        _argIndex = 2;
        // owningIssueId narrows the lookup to one issue, so the same addonId stored for two issues
        // yields the row of the issue asked for.
        if (owningIssueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, owningIssueId);
        }

        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // This Callable may return null; the suspended caller then resumes with null.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AddOn>() {
            @Override
            public AddOn call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // A missing column throws here even when no row matches, since the lookups run
                    // before moveToFirst.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAddonId = CursorUtil.getColumnIndexOrThrow(_cursor, "addonId");
                    final int _cursorIndexOfOwningIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningIssueId");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfIconType = CursorUtil.getColumnIndexOrThrow(_cursor, "iconType");
                    final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
                    final int _cursorIndexOfCustomKey = CursorUtil.getColumnIndexOrThrow(_cursor, "customKey");
                    final int _cursorIndexOfIsOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOffline");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfBytesOfAddon = CursorUtil.getColumnIndexOrThrow(_cursor, "bytesOfAddon");
                    final int _cursorIndexOfDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "directory");
                    final int _cursorIndexOfIsExternal = CursorUtil.getColumnIndexOrThrow(_cursor, "isExternal");
                    final int _cursorIndexOfBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "blockId");
                    final int _cursorIndexOfBlockPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "blockPageId");
                    final int _cursorIndexOfNewsItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "newsItemId");
                    final int _cursorIndexOfNewItemOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "newItemOwnerId");
                    // _result is final and is set exactly once in each branch below, either to the
                    // built AddOn or to null.
                    final AddOn _result;
                    // moveToFirst is false on an empty result, which leads to a null result
                    // instead of an exception; any rows after the first are ignored.
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        // The first row is converted with the same per-column rules as the list
                        // queries: NULL stays null, and Booleans come from 0 or non-zero.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpAddonId;
                        if (_cursor.isNull(_cursorIndexOfAddonId)) {
                            _tmpAddonId = null;
                        } else {
                            _tmpAddonId = _cursor.getString(_cursorIndexOfAddonId);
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
                        final String _tmpIconType;
                        if (_cursor.isNull(_cursorIndexOfIconType)) {
                            _tmpIconType = null;
                        } else {
                            _tmpIconType = _cursor.getString(_cursorIndexOfIconType);
                        }
                        final String _tmpFilename;
                        if (_cursor.isNull(_cursorIndexOfFilename)) {
                            _tmpFilename = null;
                        } else {
                            _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                        }
                        final String _tmpCustomKey;
                        if (_cursor.isNull(_cursorIndexOfCustomKey)) {
                            _tmpCustomKey = null;
                        } else {
                            _tmpCustomKey = _cursor.getString(_cursorIndexOfCustomKey);
                        }
                        final Boolean _tmpIsOffline;
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfIsOffline)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfIsOffline);
                        }
                        if (_tmp == null) {
                            _tmpIsOffline = null;
                        } else {
                            _tmpIsOffline = _tmp != 0;
                        }
                        final String _tmpUrl;
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            _tmpUrl = null;
                        } else {
                            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        }
                        final Integer _tmpBytesOfAddon;
                        if (_cursor.isNull(_cursorIndexOfBytesOfAddon)) {
                            _tmpBytesOfAddon = null;
                        } else {
                            // A stored NULL size stays null rather than turning into 0.
                            _tmpBytesOfAddon = _cursor.getInt(_cursorIndexOfBytesOfAddon);
                        }
                        final String _tmpDirectory;
                        if (_cursor.isNull(_cursorIndexOfDirectory)) {
                            _tmpDirectory = null;
                        } else {
                            _tmpDirectory = _cursor.getString(_cursorIndexOfDirectory);
                        }
                        final Boolean _tmpIsExternal;
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfIsExternal)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfIsExternal);
                        }
                        if (_tmp_1 == null) {
                            _tmpIsExternal = null;
                        } else {
                            _tmpIsExternal = _tmp_1 != 0;
                        }
                        final String _tmpBlockId;
                        if (_cursor.isNull(_cursorIndexOfBlockId)) {
                            _tmpBlockId = null;
                        } else {
                            _tmpBlockId = _cursor.getString(_cursorIndexOfBlockId);
                        }
                        final String _tmpBlockPageId;
                        if (_cursor.isNull(_cursorIndexOfBlockPageId)) {
                            _tmpBlockPageId = null;
                        } else {
                            _tmpBlockPageId = _cursor.getString(_cursorIndexOfBlockPageId);
                        }
                        final String _tmpNewsItemId;
                        if (_cursor.isNull(_cursorIndexOfNewsItemId)) {
                            _tmpNewsItemId = null;
                        } else {
                            _tmpNewsItemId = _cursor.getString(_cursorIndexOfNewsItemId);
                        }
                        final String _tmpNewItemOwnerId;
                        if (_cursor.isNull(_cursorIndexOfNewItemOwnerId)) {
                            _tmpNewItemOwnerId = null;
                        } else {
                            _tmpNewItemOwnerId = _cursor.getString(_cursorIndexOfNewItemOwnerId);
                        }
                        _result = new AddOn(_tmpId,_tmpAddonId,_tmpOwningIssueId,_tmpType,_tmpIconType,_tmpFilename,_tmpCustomKey,_tmpIsOffline,_tmpUrl,_tmpBytesOfAddon,_tmpDirectory,_tmpIsExternal,_tmpBlockId,_tmpBlockPageId,_tmpNewsItemId,_tmpNewItemOwnerId);
                    } else {
                        // No row matched: the caller resumes with null and has to handle it.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closing and releasing run whether a row was found or not, so an empty lookup
                    // also hands the query back to the pool.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Reads only: returns every AddOn whose newsItemId, owningIssueId and newItemOwnerId equal the
     * arguments of the same names. Nothing is written.
     */
    @Override
    public Object getAddonsOfNewsItem(String newsItemId, String owningIssueId, String newItemOwnerId, Continuation<? super List<AddOn>> continuation) {
        // Same three-filter shape as getAddonsOfBlock, with the news item columns in place of the
        // block ones; SQL keywords ignore case, so the lower-case and joins like AND.
        final String _sql = "SELECT * FROM AddOn WHERE newsItemId=? AND owningIssueId=? and newItemOwnerId=?";
        // Acquired with room for three arguments, one per placeholder; it is released in the
        // finally block of the read below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;

        // A null argument binds NULL and, as in getAddonsOfBlock, matches no rows, giving an empty
        // list.
        if (newsItemId == null) {
            // A null newsItemId still takes position 1, so owningIssueId and newItemOwnerId keep
            // positions 2 and 3.
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, newsItemId);
        }
        _argIndex = 2;

        if (owningIssueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, owningIssueId);
        }
        // newItemOwnerId takes the last position, matching the third condition of the WHERE
        // clause.
        _argIndex = 3;

        if (newItemOwnerId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, newItemOwnerId);
        }

        // The cancellation works as in getAddonsOfBlock: cancelling the caller aborts the running
        // query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false again: a read with no transaction, cancellable through the signal.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AddOn>>() {
            @Override
            public List<AddOn> call() throws Exception {
                // The cursor opened here must be closed on every path, which the finally block
                // below does.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Each lookup throws when its column is missing, so the whole read fails
                    // before any row is converted.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAddonId = CursorUtil.getColumnIndexOrThrow(_cursor, "addonId");
                    final int _cursorIndexOfOwningIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "owningIssueId");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfIconType = CursorUtil.getColumnIndexOrThrow(_cursor, "iconType");
                    final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
                    final int _cursorIndexOfCustomKey = CursorUtil.getColumnIndexOrThrow(_cursor, "customKey");
                    final int _cursorIndexOfIsOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOffline");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfBytesOfAddon = CursorUtil.getColumnIndexOrThrow(_cursor, "bytesOfAddon");
                    final int _cursorIndexOfDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "directory");
                    final int _cursorIndexOfIsExternal = CursorUtil.getColumnIndexOrThrow(_cursor, "isExternal");
                    final int _cursorIndexOfBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "blockId");
                    final int _cursorIndexOfBlockPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "blockPageId");
                    final int _cursorIndexOfNewsItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "newsItemId");
                    final int _cursorIndexOfNewItemOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "newItemOwnerId");
                    // As in getAddonsOfBlock, an empty result gives an empty list and never null.
                    final List<AddOn> _result = new ArrayList<AddOn>(_cursor.getCount());
                    // Each pass converts one row into a new AddOn and appends it, so the list
                    // keeps the cursor's row order.
                    while (_cursor.moveToNext()) {
                        final AddOn _item;
                        final int _tmpId;
                        // The id needs no null test; every other column is nullable and is tested
                        // with isNull first.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpAddonId;
                        if (_cursor.isNull(_cursorIndexOfAddonId)) {
                            _tmpAddonId = null;
                        } else {
                            _tmpAddonId = _cursor.getString(_cursorIndexOfAddonId);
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
                        final String _tmpIconType;
                        if (_cursor.isNull(_cursorIndexOfIconType)) {
                            _tmpIconType = null;
                        } else {
                            _tmpIconType = _cursor.getString(_cursorIndexOfIconType);
                        }
                        final String _tmpFilename;
                        if (_cursor.isNull(_cursorIndexOfFilename)) {
                            _tmpFilename = null;
                        } else {
                            _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                        }
                        final String _tmpCustomKey;
                        if (_cursor.isNull(_cursorIndexOfCustomKey)) {
                            _tmpCustomKey = null;
                        } else {
                            _tmpCustomKey = _cursor.getString(_cursorIndexOfCustomKey);
                        }
                        final Boolean _tmpIsOffline;
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfIsOffline)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfIsOffline);
                        }
                        if (_tmp == null) {
                            _tmpIsOffline = null;
                        } else {
                            // 0 gives false and any other stored number true; a NULL has already
                            // become null above.
                            _tmpIsOffline = _tmp != 0;
                        }
                        final String _tmpUrl;
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            _tmpUrl = null;
                        } else {
                            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        }
                        final Integer _tmpBytesOfAddon;
                        if (_cursor.isNull(_cursorIndexOfBytesOfAddon)) {
                            _tmpBytesOfAddon = null;
                        } else {
                            _tmpBytesOfAddon = _cursor.getInt(_cursorIndexOfBytesOfAddon);
                        }
                        final String _tmpDirectory;
                        if (_cursor.isNull(_cursorIndexOfDirectory)) {
                            _tmpDirectory = null;
                        } else {
                            _tmpDirectory = _cursor.getString(_cursorIndexOfDirectory);
                        }
                        final Boolean _tmpIsExternal;
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfIsExternal)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfIsExternal);
                        }
                        if (_tmp_1 == null) {
                            _tmpIsExternal = null;
                        } else {
                            // isExternal gets the same three-way reading, independent of
                            // isOffline.
                            _tmpIsExternal = _tmp_1 != 0;
                        }
                        final String _tmpBlockId;
                        if (_cursor.isNull(_cursorIndexOfBlockId)) {
                            _tmpBlockId = null;
                        } else {
                            _tmpBlockId = _cursor.getString(_cursorIndexOfBlockId);
                        }
                        final String _tmpBlockPageId;
                        if (_cursor.isNull(_cursorIndexOfBlockPageId)) {
                            _tmpBlockPageId = null;
                        } else {
                            _tmpBlockPageId = _cursor.getString(_cursorIndexOfBlockPageId);
                        }
                        final String _tmpNewsItemId;
                        if (_cursor.isNull(_cursorIndexOfNewsItemId)) {
                            _tmpNewsItemId = null;
                        } else {
                            _tmpNewsItemId = _cursor.getString(_cursorIndexOfNewsItemId);
                        }
                        final String _tmpNewItemOwnerId;
                        if (_cursor.isNull(_cursorIndexOfNewItemOwnerId)) {
                            _tmpNewItemOwnerId = null;
                        } else {
                            _tmpNewItemOwnerId = _cursor.getString(_cursorIndexOfNewItemOwnerId);
                        }
                        // Same constructor call and argument order as in the other two reads, so a
                        // change to AddOn's fields must be made in all three.
                        _item = new AddOn(_tmpId,_tmpAddonId,_tmpOwningIssueId,_tmpType,_tmpIconType,_tmpFilename,_tmpCustomKey,_tmpIsOffline,_tmpUrl,_tmpBytesOfAddon,_tmpDirectory,_tmpIsExternal,_tmpBlockId,_tmpBlockPageId,_tmpNewsItemId,_tmpNewItemOwnerId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // After release the query belongs to the pool again, so nothing here touches
                    // _statement afterwards.
                    _statement.release();
                }
            }
        }, continuation);
    }
}
