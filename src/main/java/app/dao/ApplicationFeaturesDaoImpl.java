/*
 * Stores and reads the ApplicationFeatures row in a Room database: a nullable parentId plus six
 * nullable Boolean flags, each kept as an INTEGER 1, 0 or NULL. The constructor builds four
 * statement adapters (insert, delete, update, upsert) around the shared RoomDatabase; each has SQL
 * text and a bind method that fills the placeholders in column order. upsertFeatures runs the
 * upsertion adapter inside a write transaction through CoroutinesRoom. getApplicationFeatures runs
 * a one-row SELECT off the caller's thread and maps the integer columns back to Booleans in a new
 * ApplicationFeatures.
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

import kotlin.coroutines.Continuation;
import kotlin.Unit;

import at.apa.pdfwlclient.data.model.api.ApplicationFeatures;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ApplicationFeaturesDaoImpl implements ApplicationFeaturesDao {
    // Database shared by every adapter and query in this class; all statements and transactions
    // run against it.
    private final RoomDatabase __db;

    // Uses INSERT OR IGNORE, so a row that breaks a table constraint, such as a duplicate key, is
    // skipped without an error and the stored row stays unchanged.
    private final EntityInsertionAdapter<ApplicationFeatures> __insertAdapterOfApplicationFeatures;

    // Matches rows only by parentId; the other fields of the entity passed in play no part in what
    // is deleted.
    private final EntityDeletionOrUpdateAdapter<ApplicationFeatures> __deletionAdapterOfApplicationFeatures;

    // Writes all seven columns of the row whose parentId matches; because parentId is bound as
    // both the new value and the WHERE key, this adapter never changes a row's key.
    private final EntityDeletionOrUpdateAdapter<ApplicationFeatures> __updateAdapterOfApplicationFeatures;

    // Pairs a plain INSERT with an UPDATE. The INSERT carries no OR IGNORE clause, so a key
    // conflict surfaces as a constraint exception, which Room's upsertion adapter needs in order
    // to fall back to the update.
    private final EntityUpsertionAdapter<ApplicationFeatures> __upsertionAdapterOfApplicationFeatures;

    // Creates the adapters but runs no SQL; each adapter prepares its statement from createQuery
    // when first used.
    public ApplicationFeaturesDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfApplicationFeatures = new EntityInsertionAdapter<ApplicationFeatures>(__db) {
            @Override
            protected String createQuery() {
                // The column order here fixes the bind slots: parentId is slot 1 and pdfAdContent
                // is slot 7, and every bind method below must follow the same order.
                return "INSERT OR IGNORE INTO `ApplicationFeatures` (`parentId`,`powerSearchEnabled`,`shareLinkEnabled`,`voucherEnabled`,`nativeIAPEnabled`,`nativeAuthViewEnabled`,`pdfAdContent`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final ApplicationFeatures entity) {
                // A null id binds SQL NULL rather than 0, so a missing id is never stored as a
                // real key of 0.
                if (entity.getParentId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getParentId());
                }
                // Three-way mapping shared by all six flags: TRUE binds 1, FALSE binds 0 and null
                // binds NULL; for example, powerSearchEnabled = FALSE stores 0 in column 2.
                final Integer _tmp = entity.isPowerSearchEnabled() == null ? null : (entity.isPowerSearchEnabled() ? 1 : 0);
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp);
                }
                final Integer _tmp_1 = entity.isShareLinkEnabled() == null ? null : (entity.isShareLinkEnabled() ? 1 : 0);
                if (_tmp_1 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp_1);
                }
                final Integer _tmp_2 = entity.isVoucherEnabled() == null ? null : (entity.isVoucherEnabled() ? 1 : 0);
                if (_tmp_2 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp_2);
                }
                final Integer _tmp_3 = entity.isNativeIAPEnabled() == null ? null : (entity.isNativeIAPEnabled() ? 1 : 0);
                if (_tmp_3 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp_3);
                }
                final Integer _tmp_4 = entity.isNativeAuthViewEnabled() == null ? null : (entity.isNativeAuthViewEnabled() ? 1 : 0);
                if (_tmp_4 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp_4);
                }
                // pdfAdContent goes through the same three-way Boolean mapping as the enabled
                // flags, into slot 7.
                final Integer _tmp_5 = entity.getPdfAdContent() == null ? null : (entity.getPdfAdContent() ? 1 : 0);
                if (_tmp_5 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp_5);
                }
            }
        };
        this.__deletionAdapterOfApplicationFeatures = new EntityDeletionOrUpdateAdapter<ApplicationFeatures>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `ApplicationFeatures` WHERE `parentId` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final ApplicationFeatures entity) {
                // With a null parentId the WHERE clause becomes parentId = NULL, which SQL never
                // treats as true, so no row is deleted.
                if (entity.getParentId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getParentId());
                }
            }
        };
        this.__updateAdapterOfApplicationFeatures = new EntityDeletionOrUpdateAdapter<ApplicationFeatures>(__db) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint violation stop this statement with an error and undo
                // its changes, while earlier statements in the transaction are kept.
                return "UPDATE OR ABORT `ApplicationFeatures` SET `parentId` = ?,`powerSearchEnabled` = ?,`shareLinkEnabled` = ?,`voucherEnabled` = ?,`nativeIAPEnabled` = ?,`nativeAuthViewEnabled` = ?,`pdfAdContent` = ? WHERE `parentId` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final ApplicationFeatures entity) {
                // Slots 1 to 7 carry the new values and follow the same order and conversions as
                // the insert adapter.
                if (entity.getParentId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getParentId());
                }
                final Integer _tmp = entity.isPowerSearchEnabled() == null ? null : (entity.isPowerSearchEnabled() ? 1 : 0);
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp);
                }
                final Integer _tmp_1 = entity.isShareLinkEnabled() == null ? null : (entity.isShareLinkEnabled() ? 1 : 0);
                if (_tmp_1 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp_1);
                }
                final Integer _tmp_2 = entity.isVoucherEnabled() == null ? null : (entity.isVoucherEnabled() ? 1 : 0);
                if (_tmp_2 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp_2);
                }
                final Integer _tmp_3 = entity.isNativeIAPEnabled() == null ? null : (entity.isNativeIAPEnabled() ? 1 : 0);
                if (_tmp_3 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp_3);
                }
                final Integer _tmp_4 = entity.isNativeAuthViewEnabled() == null ? null : (entity.isNativeAuthViewEnabled() ? 1 : 0);
                if (_tmp_4 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp_4);
                }
                final Integer _tmp_5 = entity.getPdfAdContent() == null ? null : (entity.getPdfAdContent() ? 1 : 0);
                if (_tmp_5 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp_5);
                }
                // Slot 8 is the WHERE key; a null parentId here matches no row, so the update
                // changes nothing.
                if (entity.getParentId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.getParentId());
                }
            }
        };
        // Inserts the row, or updates it when one with the same parentId exists
        this.__upsertionAdapterOfApplicationFeatures = new EntityUpsertionAdapter<ApplicationFeatures>(new EntityInsertionAdapter<ApplicationFeatures>(__db) {
            @Override
            protected String createQuery() {
                // Plain INSERT, so a conflicting row raises an exception instead of being ignored;
                // the upsertion adapter relies on that exception to choose the update path.
                return "INSERT INTO `ApplicationFeatures` (`parentId`,`powerSearchEnabled`,`shareLinkEnabled`,`voucherEnabled`,`nativeIAPEnabled`,`nativeAuthViewEnabled`,`pdfAdContent`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final ApplicationFeatures entity) {
                if (entity.getParentId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getParentId());
                }
                final Integer _tmp = entity.isPowerSearchEnabled() == null ? null : (entity.isPowerSearchEnabled() ? 1 : 0);
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp);
                }
                final Integer _tmp_1 = entity.isShareLinkEnabled() == null ? null : (entity.isShareLinkEnabled() ? 1 : 0);
                if (_tmp_1 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp_1);
                }
                final Integer _tmp_2 = entity.isVoucherEnabled() == null ? null : (entity.isVoucherEnabled() ? 1 : 0);
                if (_tmp_2 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp_2);
                }
                final Integer _tmp_3 = entity.isNativeIAPEnabled() == null ? null : (entity.isNativeIAPEnabled() ? 1 : 0);
                if (_tmp_3 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp_3);
                }
                final Integer _tmp_4 = entity.isNativeAuthViewEnabled() == null ? null : (entity.isNativeAuthViewEnabled() ? 1 : 0);
                if (_tmp_4 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp_4);
                }
                final Integer _tmp_5 = entity.getPdfAdContent() == null ? null : (entity.getPdfAdContent() ? 1 : 0);
                if (_tmp_5 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp_5);
                }
            }
        }, new EntityDeletionOrUpdateAdapter<ApplicationFeatures>(__db) {
            @Override
            protected String createQuery() {
                // Fallback update for the upsert; it uses SQLite's default ABORT conflict handling
                // and matches rows by the same parentId that slot 1 writes.
                return "UPDATE `ApplicationFeatures` SET `parentId` = ?,`powerSearchEnabled` = ?,`shareLinkEnabled` = ?,`voucherEnabled` = ?,`nativeIAPEnabled` = ?,`nativeAuthViewEnabled` = ?,`pdfAdContent` = ? WHERE `parentId` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement,
                    final ApplicationFeatures entity) {
                if (entity.getParentId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getParentId());
                }
                final Integer _tmp = entity.isPowerSearchEnabled() == null ? null : (entity.isPowerSearchEnabled() ? 1 : 0);
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp);
                }
                final Integer _tmp_1 = entity.isShareLinkEnabled() == null ? null : (entity.isShareLinkEnabled() ? 1 : 0);
                if (_tmp_1 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp_1);
                }
                final Integer _tmp_2 = entity.isVoucherEnabled() == null ? null : (entity.isVoucherEnabled() ? 1 : 0);
                if (_tmp_2 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp_2);
                }
                final Integer _tmp_3 = entity.isNativeIAPEnabled() == null ? null : (entity.isNativeIAPEnabled() ? 1 : 0);
                if (_tmp_3 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp_3);
                }
                final Integer _tmp_4 = entity.isNativeAuthViewEnabled() == null ? null : (entity.isNativeAuthViewEnabled() ? 1 : 0);
                if (_tmp_4 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp_4);
                }
                final Integer _tmp_5 = entity.getPdfAdContent() == null ? null : (entity.getPdfAdContent() ? 1 : 0);
                if (_tmp_5 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp_5);
                }
                // Binds the same parentId as slot 1, so the fallback update rewrites exactly the
                // row whose insert conflicted.
                if (entity.getParentId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.getParentId());
                }
            }
        });
    }

    // Untyped entry point from ApplicationFeaturesDao. An argument that is not an
    // ApplicationFeatures fails with ClassCastException before any database work starts.
    @Override
    public Object upsert(final Object features, final Continuation $completion) {
        return upsertFeatures((ApplicationFeatures) features, $completion);
    }

    // Returns whatever CoroutinesRoom.execute gives back for the continuation, either the
    // suspension marker or Unit; passing true runs the callable as a write transaction on Room's
    // transaction executor.
    public Object upsertFeatures(final ApplicationFeatures features,
            final Continuation $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The transaction keeps the insert attempt and any update fallback together as a
                // single unit of work.
                __db.beginTransaction();
                try {
                    __upsertionAdapterOfApplicationFeatures.upsert(features);
                    // Marked successful only after upsert returns; if upsert throws, this line is
                    // skipped and endTransaction rolls the work back.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Runs on success and on failure, so the transaction is always closed; it
                    // commits only when it was marked successful.
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // Resolves to the first stored row, or null when the table is empty
    @Override
    public Object getApplicationFeatures(final Continuation $completion) {
        // Without ORDER BY, if the table holds several rows, which row LIMIT 1 returns is not
        // defined.
        final String _sql = "SELECT * FROM ApplicationFeatures LIMIT 1";
        // Zero arguments, because the query has no placeholders; the statement comes from a pool
        // and is handed back in the finally block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Lets cancellation of the calling coroutine also cancel the running read.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false: a read that does not need its own transaction.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ApplicationFeatures>() {
            @Override
            public ApplicationFeatures call() {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are looked up once before reading; if the table lacks any
                    // named column, this throws an IllegalArgumentException instead of returning a
                    // partly filled object.
                    final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
                    final int _cursorIndexOfPowerSearchEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "powerSearchEnabled");
                    final int _cursorIndexOfShareLinkEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLinkEnabled");
                    final int _cursorIndexOfVoucherEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "voucherEnabled");
                    final int _cursorIndexOfNativeIAPEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeIAPEnabled");
                    final int _cursorIndexOfNativeAuthViewEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeAuthViewEnabled");
                    final int _cursorIndexOfPdfAdContent = CursorUtil.getColumnIndexOrThrow(_cursor, "pdfAdContent");
                    final ApplicationFeatures _result;
                    // moveToFirst returns false for an empty result, which leads to the null
                    // result.
                    if (_cursor.moveToFirst()) {
                        final Long _tmpParentId;
                        // Checked before reading because getLong would turn NULL into 0, and 0
                        // could be mistaken for a real id.
                        if (_cursor.isNull(_cursorIndexOfParentId)) {
                            _tmpParentId = null;
                        } else {
                            _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                        }
                        final Boolean _tmpPowerSearchEnabled;
                        final Integer _tmp;
                        // Two steps: a nullable int first, then any nonzero value becomes TRUE.
                        // For example, a stored 1 or 2 gives TRUE, 0 gives FALSE and NULL gives
                        // null.
                        if (_cursor.isNull(_cursorIndexOfPowerSearchEnabled)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfPowerSearchEnabled);
                        }
                        if (_tmp == null) {
                            _tmpPowerSearchEnabled = null;
                        } else {
                            _tmpPowerSearchEnabled = _tmp != 0;
                        }
                        final Boolean _tmpShareLinkEnabled;
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfShareLinkEnabled)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfShareLinkEnabled);
                        }
                        if (_tmp_1 == null) {
                            _tmpShareLinkEnabled = null;
                        } else {
                            _tmpShareLinkEnabled = _tmp_1 != 0;
                        }
                        final Boolean _tmpVoucherEnabled;
                        final Integer _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfVoucherEnabled)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getInt(_cursorIndexOfVoucherEnabled);
                        }
                        if (_tmp_2 == null) {
                            _tmpVoucherEnabled = null;
                        } else {
                            _tmpVoucherEnabled = _tmp_2 != 0;
                        }
                        final Boolean _tmpNativeIAPEnabled;
                        final Integer _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfNativeIAPEnabled)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getInt(_cursorIndexOfNativeIAPEnabled);
                        }
                        if (_tmp_3 == null) {
                            _tmpNativeIAPEnabled = null;
                        } else {
                            _tmpNativeIAPEnabled = _tmp_3 != 0;
                        }
                        final Boolean _tmpNativeAuthViewEnabled;
                        final Integer _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfNativeAuthViewEnabled)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getInt(_cursorIndexOfNativeAuthViewEnabled);
                        }
                        if (_tmp_4 == null) {
                            _tmpNativeAuthViewEnabled = null;
                        } else {
                            _tmpNativeAuthViewEnabled = _tmp_4 != 0;
                        }
                        final Boolean _tmpPdfAdContent;
                        final Integer _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfPdfAdContent)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getInt(_cursorIndexOfPdfAdContent);
                        }
                        if (_tmp_5 == null) {
                            _tmpPdfAdContent = null;
                        } else {
                            _tmpPdfAdContent = _tmp_5 != 0;
                        }
                        // The arguments must follow the constructor's parameter order; they match
                        // the order of the SELECTed columns.
                        _result = new ApplicationFeatures(_tmpParentId,_tmpPowerSearchEnabled,_tmpShareLinkEnabled,_tmpVoucherEnabled,_tmpNativeIAPEnabled,_tmpNativeAuthViewEnabled,_tmpPdfAdContent);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Runs even if mapping throws; release returns the pooled statement, so
                    // _statement must not be used after this point.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    // Returns an empty list because every column is a Long or a Boolean, which Room maps itself,
    // so no type converters are needed.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
