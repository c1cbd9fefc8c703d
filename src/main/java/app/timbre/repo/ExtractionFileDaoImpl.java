/*
 * Maps ExtractionFileEntity objects to and from rows of the extraction_file table through Room, as
 * the TimbreRepository implementation. The constructor builds three entity adapters and one shared
 * statement over the given RoomDatabase. Each write method (add, addAll, remove) runs one adapter
 * inside its own transaction. Reads either return LiveData that re-runs its query whenever
 * extraction_file changes, or run a blocking query on the caller's thread. Every read path copies
 * the same 18 columns into a new entity with the same null handling, and most method bodies are
 * wrapped in paired BlockTracer2 enter and exit calls that share one numeric id.
 */
package app.timbre.repo;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import app.media.task.ExtractionFileEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ExtractionFileDaoImpl implements TimbreRepository {
    /**
     * Room database that every adapter, statement, query and transaction in this class runs
     * against; the anonymous query callables reach it through ExtractionFileDaoImpl.this.
     */
    public final RoomDatabase database;
    /**
     * Insert-or-replace adapter for whole entities; only addAll uses it.
     */
    public final EntityInsertionAdapter insertionAdapter;
    /**
     * Adapter that deletes the row matching an entity's file_hash; remove uses it.
     */
    public final EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * Adapter that rewrites every column of the row matching an entity's file_hash; add uses it.
     */
    public final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Shared statement that clears the whole extraction_file table. SharedSQLiteStatement keeps
     * one compiled statement and reuses it across calls.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    public ExtractionFileDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // Binding order here must match the column list in createQuery exactly, because parameters
        // are bound by 1-based position, not by name.
        this.insertionAdapter = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // Lists 18 columns and 18 placeholders. With OR REPLACE, a row that breaks a
                // uniqueness constraint is replaced instead of making the insert fail.
                return "INSERT OR REPLACE INTO `extraction_file` (`file_hash`,`file_name`,`file_type`,`file_uri`,`file_size`,`import_time`,`extract_task_id`,`extract_status`,`simple_content`,`estimated_waiting_time`,`src_temp_content_path`,`src_temp_content_cursor`,`last_content_path`,`last_edit_time`,`fail_reason`,`upload_task_id`,`upload_status`,`upload_path`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                // Room passes the entity as Object. The cast assumes an ExtractionFileEntity, and
                // any other type throws ClassCastException before anything is bound.
                BlockTracer2.enter(9978);
                bindEntity(statement, (ExtractionFileEntity) entity);
                BlockTracer2.exit(9978);
            }

            // Each nullable String getter is bound with bindNull when null and bindString
            // otherwise. Numeric getters are bound directly with bindLong, with int values widened
            // to long. For example, a null file name leaves parameter 2 as SQL NULL.
            public void bindEntity(SupportSQLiteStatement statement, ExtractionFileEntity entity) {
                BlockTracer2.enter(9977);
                if (entity.getFileHash() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getFileHash());
                }
                if (entity.getFileName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getFileName());
                }
                if (entity.getFileType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getFileType());
                }
                if (entity.getFileUri() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getFileUri());
                }
                // Parameters 5 through 8 have no null check, so these getters must return
                // primitives or non-null values, or unboxing would throw.
                statement.bindLong(5, entity.getFileSize());
                statement.bindLong(6, entity.getImportTime());
                statement.bindLong(7, entity.getExtractTaskId());
                statement.bindLong(8, entity.getExtractStatus());
                if (entity.getSimpleContent() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getSimpleContent());
                }
                if (entity.getEstimatedWaitingTime() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getEstimatedWaitingTime());
                }
                if (entity.getSrcTempContentPath() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getSrcTempContentPath());
                }
                statement.bindLong(12, entity.getSrcTempContentCursor());
                if (entity.getLastContentPath() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getLastContentPath());
                }
                statement.bindLong(14, entity.getLastEditTime());
                if (entity.getFailReason() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getFailReason());
                }
                if (entity.getUploadTaskId() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getUploadTaskId());
                }
                statement.bindLong(17, entity.getUploadStatus());
                if (entity.getUploadPath() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getUploadPath());
                }
                BlockTracer2.exit(9977);
            }
        };
        // Deletes by file_hash only. The other fields of the entity passed in have no effect on
        // which row is removed.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `extraction_file` WHERE `file_hash` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                BlockTracer2.enter(9980);
                bindEntity(statement, (ExtractionFileEntity) entity);
                BlockTracer2.exit(9980);
            }

            public void bindEntity(SupportSQLiteStatement statement, ExtractionFileEntity entity) {
                BlockTracer2.enter(9979);
                // A null hash binds SQL NULL. In SQL, `file_hash = NULL` is never true, so no row
                // is deleted in that case.
                if (entity.getFileHash() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getFileHash());
                }
                BlockTracer2.exit(9979);
            }
        };
        // Update adapter whose statement has 19 parameters: 18 new column values followed by the
        // WHERE key.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint violation aborts this statement and throws, which
                // makes the surrounding transaction in add skip its commit.
                return "UPDATE OR ABORT `extraction_file` SET `file_hash` = ?,`file_name` = ?,`file_type` = ?,`file_uri` = ?,`file_size` = ?,`import_time` = ?,`extract_task_id` = ?,`extract_status` = ?,`simple_content` = ?,`estimated_waiting_time` = ?,`src_temp_content_path` = ?,`src_temp_content_cursor` = ?,`last_content_path` = ?,`last_edit_time` = ?,`fail_reason` = ?,`upload_task_id` = ?,`upload_status` = ?,`upload_path` = ? WHERE `file_hash` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                BlockTracer2.enter(9982);
                bindEntity(statement, (ExtractionFileEntity) entity);
                BlockTracer2.exit(9982);
            }

            public void bindEntity(SupportSQLiteStatement statement, ExtractionFileEntity entity) {
                BlockTracer2.enter(9981);
                // Parameters 1 to 18 follow the same order and null rules as the insertion
                // adapter, so the two bindEntity methods must change together if a column is
                // added.
                if (entity.getFileHash() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getFileHash());
                }
                if (entity.getFileName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getFileName());
                }
                if (entity.getFileType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getFileType());
                }
                if (entity.getFileUri() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getFileUri());
                }
                statement.bindLong(5, entity.getFileSize());
                statement.bindLong(6, entity.getImportTime());
                statement.bindLong(7, entity.getExtractTaskId());
                statement.bindLong(8, entity.getExtractStatus());
                if (entity.getSimpleContent() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getSimpleContent());
                }
                if (entity.getEstimatedWaitingTime() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getEstimatedWaitingTime());
                }
                if (entity.getSrcTempContentPath() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getSrcTempContentPath());
                }
                statement.bindLong(12, entity.getSrcTempContentCursor());
                if (entity.getLastContentPath() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getLastContentPath());
                }
                statement.bindLong(14, entity.getLastEditTime());
                if (entity.getFailReason() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getFailReason());
                }
                if (entity.getUploadTaskId() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getUploadTaskId());
                }
                statement.bindLong(17, entity.getUploadStatus());
                if (entity.getUploadPath() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getUploadPath());
                }
                // Parameter 19 is the WHERE key. It also comes from getFileHash, so the row that
                // gets updated is the one whose hash equals the entity's current hash, and the key
                // column is set to that same value.
                if (entity.getFileHash() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getFileHash());
                }
                BlockTracer2.exit(9981);
            }
        };
        // Unlike the entity adapters, this statement takes no parameters, so callers acquire and
        // release it without binding anything.
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM extraction_file";
            }
        };
    }

    // This DAO needs no type converters.
    public static List getRequiredConverters() {
        // Returns the immutable empty list, so callers cannot add entries to it.
        BlockTracer2.enter(10002);
        List list = Collections.emptyList();
        BlockTracer2.exit(10002);
        return list;
    }

    /**
     * Runs the UPDATE adapter, not the insertion adapter. An entity whose file_hash matches no row
     * changes nothing, and the affected-row count returned by handle is discarded.
     */
    @Override
    public void add(ExtractionFileEntity entity) {
        BlockTracer2.enter(9994);
        // Room throws here if called from inside a suspending transaction, because this blocking
        // call would otherwise run outside that transaction's context.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        // setTransactionSuccessful is reached only if handle returns normally. If handle throws,
        // endTransaction in finally rolls back instead of committing.
        try {
            this.updateAdapter.handle(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            BlockTracer2.exit(9994);
        }
    }

    /**
     * Inserts all entities in one transaction. If any single insert throws, none of them are kept.
     * An empty argument list commits an empty transaction.
     */
    @Override
    public void addAll(ExtractionFileEntity... entities) {
        BlockTracer2.enter(9992);
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(entities);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            BlockTracer2.exit(9992);
        }
    }

    /**
     * Live list of rows whose extract_status is 1 or 2. Rows with any other status are left out.
     * Order is whatever SQLite returns, since the query has no ORDER BY.
     */
    @Override
    public LiveData getItems() {
        BlockTracer2.enter(9999);
        // Acquires a pooled query with zero bind arguments. It is released only in the callable's
        // finalize, not after each run.
        final RoomSQLiteQuery roomSql =
                RoomSQLiteQuery.acquire("SELECT * FROM extraction_file where extract_status = 1 or extract_status = 2", 0);
        // The table name array tells the invalidation tracker which table to watch. Any committed
        // write to extraction_file reruns call on a background executor while the LiveData is
        // observed. The false flag means the query is not wrapped in a transaction.
        LiveData liveData = this.database.getInvalidationTracker().createLiveData(new String[]{"extraction_file"}, false, new Callable<List<ExtractionFileEntity>>() {
            @Override
            public void finalize() {
                BlockTracer2.enter(9990);
                roomSql.release();
                BlockTracer2.exit(9990);
            }

            @Override
            public List<ExtractionFileEntity> call() {
                BlockTracer2.enter(9991);
                List<ExtractionFileEntity> list = queryEntities();
                BlockTracer2.exit(9991);
                return list;
            }

            // Looks up each column index once per cursor. getColumnIndexOrThrow throws
            // IllegalArgumentException if the SELECT * result lacks a column, so a schema change
            // must be reflected here and in the constructor.
            public List<ExtractionFileEntity> queryEntities() {
                BlockTracer2.enter(9989);
                Cursor cursor = DBUtil.query(ExtractionFileDaoImpl.this.database, roomSql, false, null);
                try {
                    int fileHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_hash");
                    int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
                    int fileTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_type");
                    int fileUriIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_uri");
                    int fileSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_size");
                    int importTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "import_time");
                    int extractTaskIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extract_task_id");
                    int extractStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extract_status");
                    int simpleContentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "simple_content");
                    int estimatedWaitingTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "estimated_waiting_time");
                    int srcTempContentPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "src_temp_content_path");
                    int srcTempContentCursorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "src_temp_content_cursor");
                    int lastContentPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_content_path");
                    int lastEditTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_edit_time");
                    int failReasonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fail_reason");
                    int uploadTaskIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "upload_task_id");
                    int uploadStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "upload_status");
                    int uploadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "upload_path");
                    // Sizes the list to the cursor's row count, so it never grows while rows are
                    // added.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Starts as null and is replaced only when the column is non-null, which
                        // matches the ternary pattern used for the other string columns.
                        String uploadPath = null;
                        String fileHash = cursor.isNull(fileHashIndex) ? null : cursor.getString(fileHashIndex);
                        String fileName = cursor.isNull(fileNameIndex) ? null : cursor.getString(fileNameIndex);
                        String fileType = cursor.isNull(fileTypeIndex) ? null : cursor.getString(fileTypeIndex);
                        String fileUri = cursor.isNull(fileUriIndex) ? null : cursor.getString(fileUriIndex);
                        // Numeric columns are read without an isNull check, unlike the string
                        // columns, which become Java null when the column is SQL NULL.
                        long fileSize = cursor.getLong(fileSizeIndex);
                        long importTime = cursor.getLong(importTimeIndex);
                        long extractTaskId = cursor.getLong(extractTaskIdIndex);
                        int extractStatus = cursor.getInt(extractStatusIndex);
                        String simpleContent = cursor.isNull(simpleContentIndex) ? null : cursor.getString(simpleContentIndex);
                        String estimatedWaitingTime = cursor.isNull(estimatedWaitingTimeIndex) ? null : cursor.getString(estimatedWaitingTimeIndex);
                        String srcTempContentPath = cursor.isNull(srcTempContentPathIndex) ? null : cursor.getString(srcTempContentPathIndex);
                        int srcTempContentCursor = cursor.getInt(srcTempContentCursorIndex);
                        String lastContentPath = cursor.isNull(lastContentPathIndex) ? null : cursor.getString(lastContentPathIndex);
                        long lastEditTime = cursor.getLong(lastEditTimeIndex);
                        String failReason = cursor.isNull(failReasonIndex) ? null : cursor.getString(failReasonIndex);
                        String uploadTaskId = cursor.isNull(uploadTaskIdIndex) ? null : cursor.getString(uploadTaskIdIndex);
                        int uploadStatus = cursor.getInt(uploadStatusIndex);
                        if (!cursor.isNull(uploadPathIndex)) {
                            uploadPath = cursor.getString(uploadPathIndex);
                        }
                        arrayList.add(new ExtractionFileEntity(fileHash, fileName, fileType, fileUri, fileSize, importTime, extractTaskId, extractStatus, simpleContent, estimatedWaitingTime, srcTempContentPath, srcTempContentCursor, lastContentPath, lastEditTime, failReason, uploadTaskId, uploadStatus, uploadPath));
                    }
                    return arrayList;
                } finally {
                    // Closes the cursor even when a column lookup or row read throws. The pooled
                    // query itself stays acquired for the next re-run.
                    cursor.close();
                    BlockTracer2.exit(9989);
                }
            }
        });
        BlockTracer2.exit(9999);
        return liveData;
    }

    /**
     * Live list of every row, newest activity first. The sort key is last_edit_time when it is
     * non-null and non-zero, and import_time otherwise. Example: row A with last_edit_time 0 and
     * import_time 500 sorts by 500, and row B with last_edit_time 300 sorts by 300, so A comes
     * before B.
     */
    @Override
    public LiveData getSelected() {
        BlockTracer2.enter(9998);
        final RoomSQLiteQuery roomSql =
                RoomSQLiteQuery.acquire("SELECT * FROM extraction_file ORDER BY CASE WHEN last_edit_time IS NOT NULL AND last_edit_time != 0 THEN last_edit_time ELSE import_time END DESC", 0);
        // Watches the same table as getItems, so any write reruns this sorted query too.
        LiveData liveData = this.database.getInvalidationTracker().createLiveData(new String[]{"extraction_file"}, false, new Callable<List<ExtractionFileEntity>>() {
            @Override
            public void finalize() {
                // Same release-on-collection rule as in getItems, applied to this method's own
                // pooled query.
                BlockTracer2.enter(9987);
                roomSql.release();
                BlockTracer2.exit(9987);
            }

            @Override
            public List<ExtractionFileEntity> call() {
                BlockTracer2.enter(9988);
                List<ExtractionFileEntity> list = queryEntities();
                BlockTracer2.exit(9988);
                return list;
            }

            // Same row-to-entity copy as in getItems. The two must change together with the column
            // list.
            public List<ExtractionFileEntity> queryEntities() {
                BlockTracer2.enter(9986);
                Cursor cursor = DBUtil.query(ExtractionFileDaoImpl.this.database, roomSql, false, null);
                try {
                    int fileHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_hash");
                    int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
                    int fileTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_type");
                    int fileUriIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_uri");
                    int fileSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_size");
                    int importTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "import_time");
                    int extractTaskIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extract_task_id");
                    int extractStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extract_status");
                    int simpleContentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "simple_content");
                    int estimatedWaitingTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "estimated_waiting_time");
                    int srcTempContentPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "src_temp_content_path");
                    int srcTempContentCursorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "src_temp_content_cursor");
                    int lastContentPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_content_path");
                    int lastEditTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_edit_time");
                    int failReasonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fail_reason");
                    int uploadTaskIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "upload_task_id");
                    int uploadStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "upload_status");
                    int uploadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "upload_path");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String uploadPath = null;
                        String fileHash = cursor.isNull(fileHashIndex) ? null : cursor.getString(fileHashIndex);
                        String fileName = cursor.isNull(fileNameIndex) ? null : cursor.getString(fileNameIndex);
                        String fileType = cursor.isNull(fileTypeIndex) ? null : cursor.getString(fileTypeIndex);
                        String fileUri = cursor.isNull(fileUriIndex) ? null : cursor.getString(fileUriIndex);
                        long fileSize = cursor.getLong(fileSizeIndex);
                        long importTime = cursor.getLong(importTimeIndex);
                        long extractTaskId = cursor.getLong(extractTaskIdIndex);
                        int extractStatus = cursor.getInt(extractStatusIndex);
                        String simpleContent = cursor.isNull(simpleContentIndex) ? null : cursor.getString(simpleContentIndex);
                        String estimatedWaitingTime = cursor.isNull(estimatedWaitingTimeIndex) ? null : cursor.getString(estimatedWaitingTimeIndex);
                        String srcTempContentPath = cursor.isNull(srcTempContentPathIndex) ? null : cursor.getString(srcTempContentPathIndex);
                        int srcTempContentCursor = cursor.getInt(srcTempContentCursorIndex);
                        String lastContentPath = cursor.isNull(lastContentPathIndex) ? null : cursor.getString(lastContentPathIndex);
                        long lastEditTime = cursor.getLong(lastEditTimeIndex);
                        String failReason = cursor.isNull(failReasonIndex) ? null : cursor.getString(failReasonIndex);
                        String uploadTaskId = cursor.isNull(uploadTaskIdIndex) ? null : cursor.getString(uploadTaskIdIndex);
                        int uploadStatus = cursor.getInt(uploadStatusIndex);
                        if (!cursor.isNull(uploadPathIndex)) {
                            uploadPath = cursor.getString(uploadPathIndex);
                        }
                        arrayList.add(new ExtractionFileEntity(fileHash, fileName, fileType, fileUri, fileSize, importTime, extractTaskId, extractStatus, simpleContent, estimatedWaitingTime, srcTempContentPath, srcTempContentCursor, lastContentPath, lastEditTime, failReason, uploadTaskId, uploadStatus, uploadPath));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    BlockTracer2.exit(9986);
                }
            }
        });
        BlockTracer2.exit(9998);
        return liveData;
    }

    /**
     * Blocking count of rows whose extract_status is 0, 1 or 2. Unlike getItems, it includes
     * status 0. It runs on the caller's thread and returns no LiveData.
     */
    @Override
    public int getCount() {
        BlockTracer2.enter(9996);
        RoomSQLiteQuery roomSql =
                RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM extraction_file Where extract_status = 0 OR extract_status = 2 OR extract_status = 1", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, roomSql, false, null);
        try {
            // COUNT(*) always yields one row. The 0 fallback applies only if the cursor
            // unexpectedly has no first row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            // Closes the cursor before releasing the query back to the pool, and does both even if
            // reading throws.
            cursor.close();
            roomSql.release();
            BlockTracer2.exit(9996);
        }
    }

    /**
     * Deletes inside a transaction. If the delete throws, the transaction is rolled back. An
     * entity whose hash matches no row deletes nothing and does not fail.
     */
    @Override
    public void remove(ExtractionFileEntity entity) {
        BlockTracer2.enter(9993);
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deletionAdapter.handle(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            BlockTracer2.exit(9993);
        }
    }

    /**
     * Blocking lookup of one row by file_hash. Returns null when no row matches.
     */
    @Override
    public ExtractionFileEntity findByKey(String fileHashKey) {
        BlockTracer2.enter(10001);
        RoomSQLiteQuery roomSql = RoomSQLiteQuery.acquire("SELECT * FROM extraction_file Where file_hash = ?", 1);
        // A null key binds SQL NULL. Since `file_hash = NULL` never matches, a null key always
        // returns null.
        if (fileHashKey == null) {
            roomSql.bindNull(1);
        } else {
            roomSql.bindString(1, fileHashKey);
        }
        this.database.assertNotSuspendingTransaction();
        // Stays null unless the cursor has a first row, and that null is what gets returned for a
        // miss.
        ExtractionFileEntity entity = null;
        String fileHash;
        String fileName;
        String fileType;
        String fileUri;
        String lastContentPath;
        String failReason;
        String uploadTaskId;
        String uploadPath;
        Cursor cursor = DBUtil.query(this.database, roomSql, false, null);
        try {
            int fileHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_hash");
            int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
            int fileTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_type");
            int fileUriIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_uri");
            int fileSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_size");
            int importTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "import_time");
            int extractTaskIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extract_task_id");
            int extractStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extract_status");
            int simpleContentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "simple_content");
            int estimatedWaitingTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "estimated_waiting_time");
            int srcTempContentPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "src_temp_content_path");
            int srcTempContentCursorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "src_temp_content_cursor");
            int lastContentPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_content_path");
            int lastEditTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_edit_time");
            int failReasonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fail_reason");
            int uploadTaskIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "upload_task_id");
            int uploadStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "upload_status");
            int uploadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "upload_path");
            // Reads only the first row. Any further rows with the same hash are ignored.
            if (cursor.moveToFirst()) {
                fileHash = cursor.isNull(fileHashIndex) ? null : cursor.getString(fileHashIndex);
                fileName = cursor.isNull(fileNameIndex) ? null : cursor.getString(fileNameIndex);
                fileType = cursor.isNull(fileTypeIndex) ? null : cursor.getString(fileTypeIndex);
                fileUri = cursor.isNull(fileUriIndex) ? null : cursor.getString(fileUriIndex);
                long fileSize = cursor.getLong(fileSizeIndex);
                long importTime = cursor.getLong(importTimeIndex);
                long extractTaskId = cursor.getLong(extractTaskIdIndex);
                int extractStatus = cursor.getInt(extractStatusIndex);
                String simpleContent = cursor.isNull(simpleContentIndex) ? null : cursor.getString(simpleContentIndex);
                String estimatedWaitingTime = cursor.isNull(estimatedWaitingTimeIndex) ? null : cursor.getString(estimatedWaitingTimeIndex);
                String srcTempContentPath = cursor.isNull(srcTempContentPathIndex) ? null : cursor.getString(srcTempContentPathIndex);
                int srcTempContentCursor = cursor.getInt(srcTempContentCursorIndex);
                if (cursor.isNull(lastContentPathIndex)) {
                    lastContentPath = null;
                } else {
                    lastContentPath = cursor.getString(lastContentPathIndex);
                }
                long lastEditTime = cursor.getLong(lastEditTimeIndex);
                if (cursor.isNull(failReasonIndex)) {
                    failReason = null;
                } else {
                    failReason = cursor.getString(failReasonIndex);
                }
                if (cursor.isNull(uploadTaskIdIndex)) {
                    uploadTaskId = null;
                } else {
                    uploadTaskId = cursor.getString(uploadTaskIdIndex);
                }
                int uploadStatus = cursor.getInt(uploadStatusIndex);
                if (cursor.isNull(uploadPathIndex)) {
                    uploadPath = null;
                } else {
                    uploadPath = cursor.getString(uploadPathIndex);
                }
                entity = new ExtractionFileEntity(fileHash, fileName, fileType, fileUri, fileSize, importTime, extractTaskId, extractStatus, simpleContent, estimatedWaitingTime, srcTempContentPath, srcTempContentCursor, lastContentPath, lastEditTime, failReason, uploadTaskId, uploadStatus, uploadPath);
            }
            // Returned before finally runs. The cursor is still closed and the query released
            // after the entity has been built.
            return entity;
        } finally {
            cursor.close();
            roomSql.release();
            BlockTracer2.exit(10001);
        }
    }
}
