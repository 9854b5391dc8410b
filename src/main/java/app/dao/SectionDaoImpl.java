/*
 * Maps Section objects to rows of the Section table through Room and exposes them as suspending
 * calls that take a Continuation. The constructor builds statement adapters whose bind methods
 * copy the nine Section fields into numbered SQL parameters in one fixed column order, which must
 * match the column list in each adapter's SQL. Writes go through insertSection and upsertSection,
 * and CoroutinesRoom runs each of them inside an explicit database transaction. Reads fill a
 * pooled RoomSQLiteQuery, run it and rebuild Section objects from the cursor in that same column
 * order. Rows are matched on the pair of id and owningIssueId, never on id alone.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import at.apa.pdfwlclient.data.model.issue.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * All state lives in the shared RoomDatabase. The adapters are created once in the constructor and
 * reused for every call, so an instance keeps no per-call data.
 */
public final class SectionDaoImpl implements SectionDao {
    /**
     * Every query and transaction runs against this database, and the anonymous Callables reach it
     * through SectionDaoImpl.this.
     */
    private final RoomDatabase database;
    /**
     * Deletes the one row whose id and owningIssueId both equal the section's.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * Skips rows whose key already exists instead of failing; insertSection uses it.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Rewrites all nine columns of the row found by the section's own id and owningIssueId.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Pairs a plain INSERT with an UPDATE so that upsertSection can write a section whether or not
     * its key is already stored.
     */
    private final EntityUpsertionAdapter upsertionAdapter;

    /**
     * Creates every adapter up front against the same database; none of them runs a statement
     * until a write method calls it.
     */
    public SectionDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // Parameters are 1-based and follow the column list in createQuery, so reordering either
        // side without the other writes values into the wrong columns. A null String is bound as
        // SQL NULL.
        this.insertionAdapter = new EntityInsertionAdapter<Section>(roomDatabase) {
            @Override // androidx.room.EntityInsertionAdapter
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, Section section) {
                if (section.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, section.getId());
                }
                if (section.getOwningIssueId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, section.getOwningIssueId());
                }
                if (section.getTitle() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, section.getTitle());
                }
                if (section.getSectionXml() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, section.getSectionXml());
                }
                if (section.getUrlOfSectionZip() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, section.getUrlOfSectionZip());
                }
                // bytesOfSectionZip is bound as an integer without a null branch, so this adapter
                // never writes NULL into that column.
                supportSQLiteStatement.bindLong(6, section.getBytesOfSectionZip());
                if (section.getDirectory() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, section.getDirectory());
                }
                // isComplete is stored as 1 for true, 0 for false and NULL when unknown, and the
                // readers below reverse exactly this encoding.
                Boolean bIsComplete = section.isComplete();
                Integer numValueOf = bIsComplete == null ? null : Integer.valueOf(bIsComplete.booleanValue() ? 1 : 0);
                if (numValueOf == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindLong(8, numValueOf.intValue());
                }
                if (section.getSubIssueId() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, section.getSubIssueId());
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            protected String createQuery() {
                // OR IGNORE makes a key conflict skip the row without an error. insertAndReturnId
                // then reports -1 instead of a new row id.
                return "INSERT OR IGNORE INTO `Section` (`id`,`owningIssueId`,`title`,`sectionXml`,`urlOfSectionZip`,`bytesOfSectionZip`,`directory`,`isComplete`,`subIssueId`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        // Only the two key columns are bound, because the DELETE matches on them alone.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Section>(roomDatabase) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, Section section) {
                if (section.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, section.getId());
                }
                if (section.getOwningIssueId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, section.getOwningIssueId());
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            protected String createQuery() {
                return "DELETE FROM `Section` WHERE `id` = ? AND `owningIssueId` = ?";
            }
        };
        // Parameters 1 to 9 carry the new column values and parameters 10 and 11 carry the key for
        // the WHERE clause.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Section>(roomDatabase) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, Section section) {
                if (section.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, section.getId());
                }
                if (section.getOwningIssueId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, section.getOwningIssueId());
                }
                if (section.getTitle() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, section.getTitle());
                }
                if (section.getSectionXml() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, section.getSectionXml());
                }
                if (section.getUrlOfSectionZip() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, section.getUrlOfSectionZip());
                }
                supportSQLiteStatement.bindLong(6, section.getBytesOfSectionZip());
                if (section.getDirectory() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, section.getDirectory());
                }
                Boolean bIsComplete = section.isComplete();
                Integer numValueOf = bIsComplete == null ? null : Integer.valueOf(bIsComplete.booleanValue() ? 1 : 0);
                if (numValueOf == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindLong(8, numValueOf.intValue());
                }
                if (section.getSubIssueId() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, section.getSubIssueId());
                }
                // The WHERE key comes from the same section as the SET values, so the update
                // rewrites the row that already has this key and cannot move a row to a new one.
                // For example, a section with id s1 in issue i1 only ever updates row (s1, i1),
                // and if no such row exists nothing changes.
                if (section.getId() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, section.getId());
                }
                if (section.getOwningIssueId() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, section.getOwningIssueId());
                }
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter, androidx.room.SharedSQLiteStatement
            protected String createQuery() {
                // OR ABORT makes a constraint violation stop this statement, undo its changes and
                // raise an exception.
                return "UPDATE OR ABORT `Section` SET `id` = ?,`owningIssueId` = ?,`title` = ?,`sectionXml` = ?,`urlOfSectionZip` = ?,`bytesOfSectionZip` = ?,`directory` = ?,`isComplete` = ?,`subIssueId` = ? WHERE `id` = ? AND `owningIssueId` = ?";
            }
        };
        // Room's upsertion adapter first tries the INSERT below. When that fails on a primary-key
        // or unique constraint, it runs the UPDATE instead, so an existing row is overwritten
        // rather than skipped as in insertionAdapter.
        this.upsertionAdapter = new EntityUpsertionAdapter<>(new EntityInsertionAdapter<Section>(roomDatabase) {
            @Override // androidx.room.EntityInsertionAdapter
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, Section section) {
                if (section.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, section.getId());
                }
                if (section.getOwningIssueId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, section.getOwningIssueId());
                }
                if (section.getTitle() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, section.getTitle());
                }
                if (section.getSectionXml() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, section.getSectionXml());
                }
                if (section.getUrlOfSectionZip() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, section.getUrlOfSectionZip());
                }
                supportSQLiteStatement.bindLong(6, section.getBytesOfSectionZip());
                if (section.getDirectory() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, section.getDirectory());
                }
                Boolean bIsComplete = section.isComplete();
                Integer numValueOf = bIsComplete == null ? null : Integer.valueOf(bIsComplete.booleanValue() ? 1 : 0);
                if (numValueOf == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindLong(8, numValueOf.intValue());
                }
                if (section.getSubIssueId() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, section.getSubIssueId());
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            protected String createQuery() {
                // This INSERT has no conflict clause, so a duplicate key raises the constraint
                // exception that makes the upsertion adapter switch to the update.
                return "INSERT INTO `Section` (`id`,`owningIssueId`,`title`,`sectionXml`,`urlOfSectionZip`,`bytesOfSectionZip`,`directory`,`isComplete`,`subIssueId`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        }, new EntityDeletionOrUpdateAdapter<Section>(roomDatabase) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, Section section) {
                if (section.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, section.getId());
                }
                if (section.getOwningIssueId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, section.getOwningIssueId());
                }
                if (section.getTitle() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, section.getTitle());
                }
                if (section.getSectionXml() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, section.getSectionXml());
                }
                if (section.getUrlOfSectionZip() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, section.getUrlOfSectionZip());
                }
                supportSQLiteStatement.bindLong(6, section.getBytesOfSectionZip());
                if (section.getDirectory() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, section.getDirectory());
                }
                Boolean bIsComplete = section.isComplete();
                Integer numValueOf = bIsComplete == null ? null : Integer.valueOf(bIsComplete.booleanValue() ? 1 : 0);
                if (numValueOf == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindLong(8, numValueOf.intValue());
                }
                if (section.getSubIssueId() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, section.getSubIssueId());
                }
                // As in the standalone update, the WHERE key is taken from the section itself, so
                // the row being replaced is the one the failed insert collided with.
                if (section.getId() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, section.getId());
                }
                if (section.getOwningIssueId() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, section.getOwningIssueId());
                }
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter, androidx.room.SharedSQLiteStatement
            protected String createQuery() {
                // There is no OR ABORT here, but ABORT is also SQLite's default conflict handling
                // for UPDATE.
                return "UPDATE `Section` SET `id` = ?,`owningIssueId` = ?,`title` = ?,`sectionXml` = ?,`urlOfSectionZip` = ?,`bytesOfSectionZip` = ?,`directory` = ?,`isComplete` = ?,`subIssueId` = ? WHERE `id` = ? AND `owningIssueId` = ?";
            }
        });
    }

    // This DAO needs no type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Delegates to insertSection. The coroutine resumes with the new row id, or with -1 when a row
     * with the same id and owningIssueId already existed.
     */
    @Override
    public final Object insert(Section section, Continuation continuation) {
        return insertSection(section, continuation);
    }

    /**
     * Delegates to upsertSection, which resumes with Unit once the row is written.
     */
    @Override
    public final Object upsert(Section section, Continuation continuation) {
        return upsertSection(section, continuation);
    }

    /**
     * Looks up one section by id and owningIssueId and resumes with it, or with null when no row
     * matches.
     */
    @Override
    public final Object getSectionById(String str, String str2, Continuation continuation) {
        // The query comes from Room's shared pool and goes back to it in the finally block after
        // the cursor has been read.
        final RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM Section WHERE id=? AND owningIssueId=?", 2);
        // A null argument is bound as SQL NULL. Since id=NULL is never true in SQL, such a lookup
        // finds no row and resumes with null.
        if (str == null) {
            roomSQLiteQueryAcquire.bindNull(1);
        } else {
            roomSQLiteQueryAcquire.bindString(1, str);
        }
        if (str2 == null) {
            roomSQLiteQueryAcquire.bindNull(2);
        } else {
            roomSQLiteQueryAcquire.bindString(2, str2);
        }
        // false means this read is not wrapped in a transaction; the Callable runs off the
        // caller's thread and its result resumes the continuation.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<Section>() {
            @Override // java.util.concurrent.Callable
            public final Section call() throws Exception {
                Section section;
                String string;
                String string2;
                String string3;
                String string4;
                String string5;
                Boolean bValueOf;
                String string6;
                // false tells DBUtil not to copy the cursor into memory first, so the rows are
                // read straight from the open cursor.
                Cursor cursorQuery = DBUtil.query(SectionDaoImpl.this.database, roomSQLiteQueryAcquire, false, null);
                try {
                    // Columns are found by name, so the column order of SELECT * does not matter.
                    // A missing column throws instead of silently reading the wrong field.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "owningIssueId");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "title");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "sectionXml");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "urlOfSectionZip");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "bytesOfSectionZip");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "directory");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "isComplete");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "subIssueId");
                    // Only the first row is mapped; any further rows for the same pair are
                    // ignored.
                    if (cursorQuery.moveToFirst()) {
                        if (cursorQuery.isNull(columnIndexOrThrow)) {
                            string = null;
                        } else {
                            string = cursorQuery.getString(columnIndexOrThrow);
                        }
                        if (cursorQuery.isNull(columnIndexOrThrow2)) {
                            string2 = null;
                        } else {
                            string2 = cursorQuery.getString(columnIndexOrThrow2);
                        }
                        if (cursorQuery.isNull(columnIndexOrThrow3)) {
                            string3 = null;
                        } else {
                            string3 = cursorQuery.getString(columnIndexOrThrow3);
                        }
                        if (cursorQuery.isNull(columnIndexOrThrow4)) {
                            string4 = null;
                        } else {
                            string4 = cursorQuery.getString(columnIndexOrThrow4);
                        }
                        if (cursorQuery.isNull(columnIndexOrThrow5)) {
                            string5 = null;
                        } else {
                            string5 = cursorQuery.getString(columnIndexOrThrow5);
                        }
                        // bytesOfSectionZip is read without the NULL check that the text columns
                        // get.
                        int i = cursorQuery.getInt(columnIndexOrThrow6);
                        if (cursorQuery.isNull(columnIndexOrThrow7)) {
                            string6 = null;
                        } else {
                            string6 = cursorQuery.getString(columnIndexOrThrow7);
                        }
                        // This reverses the isComplete encoding: any nonzero value reads as true,
                        // so 1 and 2 both give true, 0 gives false and NULL stays null.
                        Integer numValueOf = cursorQuery.isNull(columnIndexOrThrow8) ? null : Integer.valueOf(cursorQuery.getInt(columnIndexOrThrow8));
                        if (numValueOf == null) {
                            bValueOf = null;
                        } else {
                            bValueOf = Boolean.valueOf(numValueOf.intValue() != 0);
                        }
                        // The arguments follow the table's column order: id, owningIssueId, title,
                        // sectionXml, urlOfSectionZip, bytesOfSectionZip, directory, isComplete,
                        // subIssueId.
                        section = new Section(string, string2, string3, string4, string5, i, string6, bValueOf, cursorQuery.isNull(columnIndexOrThrow9) ? null : cursorQuery.getString(columnIndexOrThrow9));
                    } else {
                        section = null;
                    }
                    return section;
                } finally {
                    cursorQuery.close();
                    roomSQLiteQueryAcquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Resolves to every section carrying the given subIssueId within the given issue.
     */
    @Override
    public final Object getSectionsOfSubIssue(String str, String str2, Continuation continuation) {
        // Parameter 1 is the subIssueId and parameter 2 the owningIssueId, so str names the
        // sub-issue and str2 the issue.
        final RoomSQLiteQuery roomSQLiteQueryAcquire = RoomSQLiteQuery.acquire("SELECT * FROM Section WHERE subIssueId=? AND owningIssueId=?", 2);
        // A null subIssueId matches no rows, because subIssueId=NULL is never true. Sections
        // stored without a sub-issue therefore cannot be fetched this way, and the call yields an
        // empty list.
        if (str == null) {
            roomSQLiteQueryAcquire.bindNull(1);
        } else {
            roomSQLiteQueryAcquire.bindString(1, str);
        }
        if (str2 == null) {
            roomSQLiteQueryAcquire.bindNull(2);
        } else {
            roomSQLiteQueryAcquire.bindString(2, str2);
        }
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<Section>>() {
            @Override // java.util.concurrent.Callable
            public final List<Section> call() throws Exception {
                String string;
                String string2;
                String string3;
                String string4;
                String string5;
                String string6;
                Boolean bValueOf;
                String string7;
                Cursor cursorQuery = DBUtil.query(SectionDaoImpl.this.database, roomSQLiteQueryAcquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "owningIssueId");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "title");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "sectionXml");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "urlOfSectionZip");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "bytesOfSectionZip");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "directory");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "isComplete");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "subIssueId");
                    // The list is presized to the row count. A query that matches nothing yields
                    // an empty list, never null.
                    ArrayList arrayList = new ArrayList(cursorQuery.getCount());
                    // The cursor starts before the first row, so moveToNext maps each matching row
                    // once. The order is whatever SQLite returns, since the query has no ORDER BY.
                    while (cursorQuery.moveToNext()) {
                        if (cursorQuery.isNull(columnIndexOrThrow)) {
                            string = null;
                        } else {
                            string = cursorQuery.getString(columnIndexOrThrow);
                        }
                        if (cursorQuery.isNull(columnIndexOrThrow2)) {
                            string2 = null;
                        } else {
                            string2 = cursorQuery.getString(columnIndexOrThrow2);
                        }
                        if (cursorQuery.isNull(columnIndexOrThrow3)) {
                            string3 = null;
                        } else {
                            string3 = cursorQuery.getString(columnIndexOrThrow3);
                        }
                        if (cursorQuery.isNull(columnIndexOrThrow4)) {
                            string4 = null;
                        } else {
                            string4 = cursorQuery.getString(columnIndexOrThrow4);
                        }
                        if (cursorQuery.isNull(columnIndexOrThrow5)) {
                            string5 = null;
                        } else {
                            string5 = cursorQuery.getString(columnIndexOrThrow5);
                        }
                        int i = cursorQuery.getInt(columnIndexOrThrow6);
                        if (cursorQuery.isNull(columnIndexOrThrow7)) {
                            string6 = null;
                        } else {
                            string6 = cursorQuery.getString(columnIndexOrThrow7);
                        }
                        Integer numValueOf = cursorQuery.isNull(columnIndexOrThrow8) ? null : Integer.valueOf(cursorQuery.getInt(columnIndexOrThrow8));
                        if (numValueOf == null) {
                            bValueOf = null;
                        } else {
                            bValueOf = Boolean.valueOf(numValueOf.intValue() != 0);
                        }
                        if (cursorQuery.isNull(columnIndexOrThrow9)) {
                            string7 = null;
                        } else {
                            string7 = cursorQuery.getString(columnIndexOrThrow9);
                        }
                        // The constructor arguments use the same column order as in
                        // getSectionById.
                        arrayList.add(new Section(string, string2, string3, string4, string5, i, string6, bValueOf, string7));
                    }
                    return arrayList;
                } finally {
                    // This runs even when mapping throws, so no cursor or pooled query is left
                    // open.
                    cursorQuery.close();
                    roomSQLiteQueryAcquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Inserts inside a write transaction and resumes with the new row id as a Long, or -1 when OR
     * IGNORE skipped an existing key.
     */
    public final Object insertSection(final Section section, Continuation continuation) {
        // true runs the Callable in Room's transaction context, and the explicit begin and end
        // calls below still bracket the write.
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override // java.util.concurrent.Callable
            public final Long call() throws Exception {
                // setTransactionSuccessful is reached only if the insert returns normally. If
                // insertAndReturnId throws, the flag stays unset and endTransaction in the finally
                // block rolls the work back.
                SectionDaoImpl.this.database.beginTransaction();
                try {
                    long jInsertAndReturnId = SectionDaoImpl.this.insertionAdapter.insertAndReturnId(section);
                    SectionDaoImpl.this.database.setTransactionSuccessful();
                    return Long.valueOf(jInsertAndReturnId);
                } finally {
                    SectionDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Writes the section whether or not its key exists and resumes with Unit, because an upsert
     * has no single row id to report.
     */
    public final Object upsertSection(final Section section, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public final Unit call() throws Exception {
                SectionDaoImpl.this.database.beginTransaction();
                try {
                    // The insert attempt and any fallback update run inside this one transaction,
                    // so a failing update leaves nothing committed.
                    SectionDaoImpl.this.upsertionAdapter.upsert(section);
                    SectionDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SectionDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }
}
