/*
 * Concrete FileDataBase that defines the extraction_file and trimmed_video tables and hands Room
 * an open helper for schema version 3. createOpenHelper wraps a RoomOpenHelper delegate whose
 * hooks create or drop both tables, store an identity hash, and check on open that each table's
 * columns match the expected layout. The same hooks forward create, open and destructive-migration
 * events to the callbacks registered on the database. The invalidation tracker watches the same
 * two table names. Each DAO accessor lazily builds a single instance under double-checked locking,
 * and clearAllTables empties both tables in one transaction.
 */
package com.ralrotec.ivoice.files.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.timbre.repo.ExtractionFileDaoImpl;
import app.timbre.repo.PendingFileDao;
import app.timbre.repo.TimbreRepository;
import app.timbre.repo.TrimmedVideoDaoImpl;

public final class FileDataBase_Impl extends FileDataBase {
    /**
     * Volatile, so a DAO assigned inside the lock by one thread is seen fully built by another
     * thread reading it on the unlocked fast path.
     */
    public volatile TimbreRepository extractionFileDao;

    public volatile PendingFileDao trimmedVideoDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        BlockTracer2.enter(9969);
        // Both maps are empty because the schema has no FTS shadow tables and no views.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These names must match the CREATE TABLE statements exactly; a table added to the schema
        // but not listed here would never notify observers when its rows change.
        InvalidationTracker tracker = new InvalidationTracker(this, _shadowTablesMap, _viewTables, "extraction_file","trimmed_video");
        BlockTracer2.exit(9969);
        return tracker;
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        BlockTracer2.enter(9968);
        // The 3 is the schema version Room compares with the version stored in the file to decide
        // between create, migrate or open.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase database_) {
                BlockTracer2.enter(9962);
                // Every column is NOT NULL and file_hash is the primary key, so at most one row
                // can exist per hash. IF NOT EXISTS keeps a repeated run from failing.
                database_.execSQL("CREATE TABLE IF NOT EXISTS `extraction_file` (`file_hash` TEXT NOT NULL, `file_name` TEXT NOT NULL, `file_type` TEXT NOT NULL, `file_uri` TEXT NOT NULL, `file_size` INTEGER NOT NULL, `import_time` INTEGER NOT NULL, `extract_task_id` INTEGER NOT NULL, `extract_status` INTEGER NOT NULL, `simple_content` TEXT NOT NULL, `estimated_waiting_time` TEXT NOT NULL, `src_temp_content_path` TEXT NOT NULL, `src_temp_content_cursor` INTEGER NOT NULL, `last_content_path` TEXT NOT NULL, `last_edit_time` INTEGER NOT NULL, `fail_reason` TEXT NOT NULL, `upload_task_id` TEXT NOT NULL, `upload_status` INTEGER NOT NULL, `upload_path` TEXT NOT NULL, PRIMARY KEY(`file_hash`))");
                database_.execSQL("CREATE TABLE IF NOT EXISTS `trimmed_video` (`clientTaskId` TEXT NOT NULL, `videoRelativePath` TEXT NOT NULL, `clipStartMs` INTEGER NOT NULL, `clipEndMs` INTEGER NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`clientTaskId`))");
                database_.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The value written here is the same identity hash passed as the second-to-last
                // constructor argument; Room compares the two on open, so they must change
                // together.
                database_.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8a57a13bc2de75c543b8e3379dc91140')");
                BlockTracer2.exit(9962);
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase database_) {
                BlockTracer2.enter(9963);
                // Only the two data tables are dropped here; room_master_table is left in place.
                database_.execSQL("DROP TABLE IF EXISTS `extraction_file`");
                database_.execSQL("DROP TABLE IF EXISTS `trimmed_video`");
                // The callback list is null-checked before it is used, so a database built without
                // callbacks still drops its tables cleanly.
                List callbacks = FileDataBase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        ((RoomDatabase.Callback) iterator.next()).onDestructiveMigration(database_);
                    }
                }
                BlockTracer2.exit(9963);
            }

            @Override
            public void onCreate(SupportSQLiteDatabase database_) {
                BlockTracer2.enter(9964);
                // Callbacks run after createAllTables, so they can already see both empty tables.
                List callbacks = FileDataBase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        ((RoomDatabase.Callback) iterator.next()).onCreate(database_);
                    }
                }
                BlockTracer2.exit(9964);
            }

            @Override
            public void onOpen(SupportSQLiteDatabase database_) {
                BlockTracer2.enter(9965);
                // mDatabase is assigned first, so it already holds this database when the tracker is initialised.
                FileDataBase_Impl.this.mDatabase = database_;
                // The tracker is set up before the user callbacks run, so changes made inside an
                // onOpen callback are already tracked.
                FileDataBase_Impl.this.internalInitInvalidationTracker(database_);
                List callbacks = FileDataBase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        ((RoomDatabase.Callback) iterator.next()).onOpen(database_);
                    }
                }
                BlockTracer2.exit(9965);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase database_) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase database_) {
                BlockTracer2.enter(9966);
                // Runs before any migration step. It clears FTS sync triggers so that migrations
                // can alter tables freely.
                DBUtil.dropFtsSyncTriggers(database_);
                BlockTracer2.exit(9966);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database_) {
                BlockTracer2.enter(9967);
                // The capacity 18 matches the 18 columns of the CREATE TABLE statement. In each
                // Column, true means NOT NULL, the next number is the position in the primary key
                // (1 only for file_hash, 0 for all others), and null means no default value.
                final HashMap<String, TableInfo.Column> _columnsExtractionFile = new HashMap<String, TableInfo.Column>(18);
                _columnsExtractionFile.put("file_hash", new TableInfo.Column("file_hash", "TEXT", true, 1, null, 1));
                _columnsExtractionFile.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, 1));
                _columnsExtractionFile.put("file_type", new TableInfo.Column("file_type", "TEXT", true, 0, null, 1));
                _columnsExtractionFile.put("file_uri", new TableInfo.Column("file_uri", "TEXT", true, 0, null, 1));
                _columnsExtractionFile.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, 1));
                _columnsExtractionFile.put("import_time", new TableInfo.Column("import_time", "INTEGER", true, 0, null, 1));
                _columnsExtractionFile.put("extract_task_id", new TableInfo.Column("extract_task_id", "INTEGER", true, 0, null, 1));
                _columnsExtractionFile.put("extract_status", new TableInfo.Column("extract_status", "INTEGER", true, 0, null, 1));
                _columnsExtractionFile.put("simple_content", new TableInfo.Column("simple_content", "TEXT", true, 0, null, 1));
                _columnsExtractionFile.put("estimated_waiting_time", new TableInfo.Column("estimated_waiting_time", "TEXT", true, 0, null, 1));
                _columnsExtractionFile.put("src_temp_content_path", new TableInfo.Column("src_temp_content_path", "TEXT", true, 0, null, 1));
                _columnsExtractionFile.put("src_temp_content_cursor", new TableInfo.Column("src_temp_content_cursor", "INTEGER", true, 0, null, 1));
                _columnsExtractionFile.put("last_content_path", new TableInfo.Column("last_content_path", "TEXT", true, 0, null, 1));
                _columnsExtractionFile.put("last_edit_time", new TableInfo.Column("last_edit_time", "INTEGER", true, 0, null, 1));
                _columnsExtractionFile.put("fail_reason", new TableInfo.Column("fail_reason", "TEXT", true, 0, null, 1));
                _columnsExtractionFile.put("upload_task_id", new TableInfo.Column("upload_task_id", "TEXT", true, 0, null, 1));
                _columnsExtractionFile.put("upload_status", new TableInfo.Column("upload_status", "INTEGER", true, 0, null, 1));
                _columnsExtractionFile.put("upload_path", new TableInfo.Column("upload_path", "TEXT", true, 0, null, 1));
                // The empty foreign-key and index sets take part in the comparison too, so an
                // index that exists in the file but not here makes validation fail.
                final HashSet _foreignKeysExtractionFile = new HashSet(0);
                final HashSet _indicesExtractionFile = new HashSet(0);
                final TableInfo _infoExtractionFile = new TableInfo("extraction_file", _columnsExtractionFile, _foreignKeysExtractionFile, _indicesExtractionFile);
                // Reads the table's actual layout from the open database so that it can be
                // compared field by field with the expected TableInfo.
                final TableInfo _existingExtractionFile = TableInfo.read(database_, "extraction_file");
                // On the first mismatch the method returns at once and trimmed_video is never
                // checked. For example, a file whose extraction_file lacks upload_path gives
                // false, with a message that prints the expected and the found layouts.
                if (!_infoExtractionFile.equals(_existingExtractionFile)) {
                    RoomOpenHelper.ValidationResult result = new RoomOpenHelper.ValidationResult(false, "extraction_file(com.ralrotec.ivoice.files.database.model.ExtractionFileEntity).\n"
                            + " Expected:\n" + _infoExtractionFile + "\n"
                            + " Found:\n" + _existingExtractionFile);
                    // Each early return calls exit with the same id as the final return, so every
                    // path pairs its enter and exit.
                    BlockTracer2.exit(9967);
                    return result;
                }
                final HashMap<String, TableInfo.Column> _columnsTrimmedVideo = new HashMap<String, TableInfo.Column>(5);
                // clientTaskId is the only primary-key column of this table, at position 1.
                _columnsTrimmedVideo.put("clientTaskId", new TableInfo.Column("clientTaskId", "TEXT", true, 1, null, 1));
                _columnsTrimmedVideo.put("videoRelativePath", new TableInfo.Column("videoRelativePath", "TEXT", true, 0, null, 1));
                _columnsTrimmedVideo.put("clipStartMs", new TableInfo.Column("clipStartMs", "INTEGER", true, 0, null, 1));
                _columnsTrimmedVideo.put("clipEndMs", new TableInfo.Column("clipEndMs", "INTEGER", true, 0, null, 1));
                _columnsTrimmedVideo.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysTrimmedVideo = new HashSet(0);
                final HashSet _indicesTrimmedVideo = new HashSet(0);
                final TableInfo _infoTrimmedVideo = new TableInfo("trimmed_video", _columnsTrimmedVideo, _foreignKeysTrimmedVideo, _indicesTrimmedVideo);
                final TableInfo _existingTrimmedVideo = TableInfo.read(database_, "trimmed_video");
                if (!_infoTrimmedVideo.equals(_existingTrimmedVideo)) {
                    RoomOpenHelper.ValidationResult result = new RoomOpenHelper.ValidationResult(false, "trimmed_video(com.ralrotec.ivoice.files.database.model.TrimmedVideoEntity).\n"
                            + " Expected:\n" + _infoTrimmedVideo + "\n"
                            + " Found:\n" + _existingTrimmedVideo);
                    BlockTracer2.exit(9967);
                    return result;
                }
                // Reached only when both tables match, so the open can go ahead.
                RoomOpenHelper.ValidationResult result = new RoomOpenHelper.ValidationResult(true, null);
                BlockTracer2.exit(9967);
                return result;
            }
        }, "8a57a13bc2de75c543b8e3379dc91140", "6f3966afbd40d5697229b1fa5997d103");
        // The configuration takes its database name from the Room config and installs the
        // RoomOpenHelper above as its callback, so every create, upgrade and open passes through
        // the delegate.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        // The factory chosen in the Room config builds the concrete helper, so this class never
        // opens SQLite itself.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        BlockTracer2.exit(9968);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, because the deletes block on disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // The try/finally makes sure endTransaction always runs; if either DELETE throws,
        // setTransactionSuccessful is skipped and both deletes are rolled back together.
        try {
            super.beginTransaction();
            // There are no foreign keys between the tables, so the order of these two deletes does
            // not matter.
            _db.execSQL("DELETE FROM `extraction_file`");
            _db.execSQL("DELETE FROM `trimmed_video`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        BlockTracer2.enter(9971);
        HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();
        // Each DAO interface is mapped to the converter classes its implementation reports, so
        // that Room can check that they were supplied to the builder.
        map.put(TimbreRepository.class, ExtractionFileDaoImpl.getRequiredConverters());
        map.put(PendingFileDao.class, TrimmedVideoDaoImpl.emptyList());
        BlockTracer2.exit(9971);
        return map;
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        BlockTracer2.enter(9972);
        // No auto-migration specs are declared, so Room has nothing to look up when it builds
        // auto-migrations.
        HashSet hashSet = new HashSet();
        BlockTracer2.exit(9972);
        return hashSet;
    }

    @Override
    public List getAutoMigrations(Map autoMigrationSpecs) {
        BlockTracer2.enter(9973);
        // Returns an empty list, so any change of version depends on migrations supplied when the
        // database is built.
        List list = new ArrayList();
        BlockTracer2.exit(9973);
        return list;
    }

    @Override
    public TimbreRepository extractionFileDao() {
        BlockTracer2.enter(9974);
        // Fast path: once the field is set, it is read without taking the lock.
        if (extractionFileDao != null) {
            TimbreRepository timbreRepository = extractionFileDao;
            BlockTracer2.exit(9974);
            return timbreRepository;
        } else {
            // The field is checked again under the lock, so two threads that both saw null still
            // build only one ExtractionFileDaoImpl.
            synchronized(this) {
                try {
                    if(extractionFileDao == null) {
                        extractionFileDao = new ExtractionFileDaoImpl(this);
                    }
                    TimbreRepository timbreRepository = extractionFileDao;
                    return timbreRepository;
                } finally {
                    // The finally calls exit exactly once on the locked path, matching the exit
                    // call on the fast path.
                    BlockTracer2.exit(9974);
                }
            }
        }
    }

    @Override
    public PendingFileDao trimmedVideoDao() {
        BlockTracer2.enter(9975);
        // Same double-checked pattern as extractionFileDao: an unlocked read first, then a second
        // check under this object's lock.
        if (trimmedVideoDao != null) {
            PendingFileDao pendingFileDao = trimmedVideoDao;
            BlockTracer2.exit(9975);
            return pendingFileDao;
        } else {
            synchronized(this) {
                try {
                    if(trimmedVideoDao == null) {
                        // The DAO receives this database, so it shares the database's open helper
                        // and transactions.
                        trimmedVideoDao = new TrimmedVideoDaoImpl(this);
                    }
                    PendingFileDao pendingFileDao = trimmedVideoDao;
                    return pendingFileDao;
                } finally {
                    BlockTracer2.exit(9975);
                }
            }
        }
    }
}
