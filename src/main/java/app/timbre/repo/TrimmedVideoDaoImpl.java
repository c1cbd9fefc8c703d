/*
 * Stores trimmed-video clip records in the trimmed_video table through Room and maps rows back
 * into TrimmedVideoEntity objects. The constructor builds an insertion adapter and shared
 * statements, all tied to the same database. save and removeById run their statements inside a
 * transaction. findById, getAll and findByStatus each take a pooled query, read the columns by
 * name, then close the cursor and release the query in finally. clientTaskId is the value used for
 * single-row lookup and delete.
 */
package app.timbre.repo;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.media.task.TrimmedVideoEntity;

public final class TrimmedVideoDaoImpl implements PendingFileDao {
    /**
     * Every statement, query and transaction in this class runs against this database, and the
     * shared statements are bound to it at construction.
     */
    public final RoomDatabase __db;
    public final EntityInsertionAdapter __insertionAdapterOfTrimmedVideoEntity;
    /**
     * Compiled once and reused: acquire hands the statement out and release must give it back, as
     * removeById does in its finally block.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteById;
    public final SharedSQLiteStatement __preparedStmtOfUpdateStatusById;

    public TrimmedVideoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The SQL uses INSERT OR REPLACE, so saving an entity that collides with an existing row
        // on a unique key overwrites that row instead of failing.
        this.__insertionAdapterOfTrimmedVideoEntity = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `trimmed_video` (`clientTaskId`,`videoRelativePath`,`clipStartMs`,`clipEndMs`,`status`) VALUES (?,?,?,?,?)";
            }

            // Placeholders 1 to 5 follow the column order in createQuery. The two string columns
            // bind SQL NULL when their getter returns null, while the three numeric columns always
            // go through bindLong, so the int status is widened to long.
            public void bind(SupportSQLiteStatement statement, TrimmedVideoEntity entity) {
                BlockTracer2.enter(10003);
                if (entity.getClientTaskId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getClientTaskId());
                }
                if (entity.getVideoRelativePath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getVideoRelativePath());
                }
                statement.bindLong(3, entity.getClipStartMs());
                statement.bindLong(4, entity.getClipEndMs());
                statement.bindLong(5, entity.getStatus());
                BlockTracer2.exit(10003);
            }

            // Room calls this untyped overload. The cast throws ClassCastException if anything
            // other than a TrimmedVideoEntity reaches insert.
            @Override
            public void bind(SupportSQLiteStatement statement, Object obj) {
                BlockTracer2.enter(10004);
                bind(statement, (TrimmedVideoEntity) obj);
                BlockTracer2.exit(10004);
            }
        };
        // Parameter 1 takes the new status and parameter 2 the clientTaskId, so callers must bind
        // them in that order.
        this.__preparedStmtOfUpdateStatusById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE trimmed_video SET status = ? WHERE clientTaskId = ?";
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM trimmed_video WHERE clientTaskId = ?";
            }
        };
    }

    /**
     * Runs the single insert in its own transaction. If insert throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back, leaving the table unchanged.
     */
    @Override
    public void save(TrimmedVideoEntity file) {
        BlockTracer2.enter(10005);
        // Room rejects this blocking call when it is made from inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfTrimmedVideoEntity.insert(file);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            BlockTracer2.exit(10005);
        }
    }

    @Override
    public void removeById(String clientTaskId) {
        BlockTracer2.enter(10007);
        this.__db.assertNotSuspendingTransaction();
        // The compiled DELETE is reused and bound before the transaction starts. A null id binds
        // SQL NULL, which matches no row because "= NULL" is never true in SQL.
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteById.acquire();
        if (clientTaskId == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, clientTaskId);
        }
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } catch (Throwable e) {
                // On failure the transaction ends without being marked successful, so it rolls
                // back, and the error is rethrown. The outer finally still releases the statement.
                this.__db.endTransaction();
                throw e;
            }
            // Reached only after a successful delete, so this endTransaction commits it.
            this.__db.endTransaction();
        } finally {
            this.__preparedStmtOfDeleteById.release(stmt);
            BlockTracer2.exit(10007);
        }
    }

    /**
     * Wraps Collections.emptyList. The returned list is immutable, so adding to it throws
     * UnsupportedOperationException.
     */
    public static List emptyList() {
        BlockTracer2.enter(10011);
        List emptyList = Collections.emptyList();
        BlockTracer2.exit(10011);
        return emptyList;
    }

    @Override
    public TrimmedVideoEntity findById(String clientTaskId) {
        BlockTracer2.enter(10008);
        // Taken from Room's query pool with one bind slot. It must be released, which the finally
        // block does after closing the cursor.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM trimmed_video WHERE clientTaskId = ? LIMIT 1", 1);
        if (clientTaskId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, clientTaskId);
        }
        this.__db.assertNotSuspendingTransaction();
        TrimmedVideoEntity _result = null;
        // The false argument asks Room not to copy the cursor into memory, and the null means no
        // cancellation signal is used.
        Cursor _cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Looking columns up by name lets SELECT * work whatever the column order. A missing
            // column makes getColumnIndexOrThrow throw before any row is read.
            int _cursorIndexOfClientTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientTaskId");
            int _cursorIndexOfVideoRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoRelativePath");
            int _cursorIndexOfClipStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "clipStartMs");
            int _cursorIndexOfClipEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "clipEndMs");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            // Only the first row is mapped. When nothing matches, moveToFirst is false, _result
            // stays null, and the method returns null.
            if (_cursor.moveToFirst()) {
                String _tmpClientTaskId = null;
                if (!_cursor.isNull(_cursorIndexOfClientTaskId)) {
                    _tmpClientTaskId = _cursor.getString(_cursorIndexOfClientTaskId);
                }
                String _tmpVideoRelativePath = null;
                if (!_cursor.isNull(_cursorIndexOfVideoRelativePath)) {
                    _tmpVideoRelativePath = _cursor.getString(_cursorIndexOfVideoRelativePath);
                }
                // Unlike the two string columns, the numeric columns are read without an isNull
                // check.
                long finalStartMs2 = _cursor.getLong(_cursorIndexOfClipStartMs);
                long finalEndMs = _cursor.getLong(_cursorIndexOfClipEndMs);
                int _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _result = new TrimmedVideoEntity(_tmpClientTaskId, _tmpVideoRelativePath, finalStartMs2, finalEndMs, _tmpStatus);
            }
            return _result;
        } finally {
            _cursor.close();
            query.release();
            BlockTracer2.exit(10008);
        }
    }

    @Override
    public List<TrimmedVideoEntity> getAll() {
        BlockTracer2.enter(10009);
        // This query has no parameters, so it is acquired with zero bind slots.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM trimmed_video", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int _cursorIndexOfClientTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientTaskId");
            int _cursorIndexOfVideoRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoRelativePath");
            int _cursorIndexOfClipStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "clipStartMs");
            int _cursorIndexOfClipEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "clipEndMs");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            // Sized to the row count up front. An empty table yields an empty, mutable ArrayList,
            // never null.
            List<TrimmedVideoEntity> _result = new ArrayList<>(_cursor.getCount());
            // The cursor starts before the first row, so each row is mapped exactly once, in the
            // order the query returns them.
            while (_cursor.moveToNext()) {
                String _tmpClientTaskId = null;
                if (!_cursor.isNull(_cursorIndexOfClientTaskId)) {
                    _tmpClientTaskId = _cursor.getString(_cursorIndexOfClientTaskId);
                }
                String _tmpVideoRelativePath = null;
                if (!_cursor.isNull(_cursorIndexOfVideoRelativePath)) {
                    _tmpVideoRelativePath = _cursor.getString(_cursorIndexOfVideoRelativePath);
                }
                long finalStartMs = _cursor.getLong(_cursorIndexOfClipStartMs);
                long finalEndMs = _cursor.getLong(_cursorIndexOfClipEndMs);
                int _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _result.add(new TrimmedVideoEntity(_tmpClientTaskId, _tmpVideoRelativePath, finalStartMs, finalEndMs, _tmpStatus));
            }
            return _result;
        } finally {
            _cursor.close();
            query.release();
            BlockTracer2.exit(10009);
        }
    }

    @Override
    public List<TrimmedVideoEntity> findByStatus(int status) {
        BlockTracer2.enter(10010);
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM trimmed_video WHERE status = ?", 1);
        // The int status is bound as a long. For example, findByStatus(2) returns every row stored
        // with status 2, or an empty list if there are none.
        query.bindLong(1, status);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int _cursorIndexOfClientTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientTaskId");
            int _cursorIndexOfVideoRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoRelativePath");
            int _cursorIndexOfClipStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "clipStartMs");
            int _cursorIndexOfClipEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "clipEndMs");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            List<TrimmedVideoEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpClientTaskId = null;
                if (!_cursor.isNull(_cursorIndexOfClientTaskId)) {
                    _tmpClientTaskId = _cursor.getString(_cursorIndexOfClientTaskId);
                }
                String _tmpVideoRelativePath = null;
                if (!_cursor.isNull(_cursorIndexOfVideoRelativePath)) {
                    _tmpVideoRelativePath = _cursor.getString(_cursorIndexOfVideoRelativePath);
                }
                long finalStartMs = _cursor.getLong(_cursorIndexOfClipStartMs);
                long finalEndMs = _cursor.getLong(_cursorIndexOfClipEndMs);
                int _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _result.add(new TrimmedVideoEntity(_tmpClientTaskId, _tmpVideoRelativePath, finalStartMs, finalEndMs, _tmpStatus));
            }
            return _result;
        } finally {
            _cursor.close();
            query.release();
            BlockTracer2.exit(10010);
        }
    }
}
