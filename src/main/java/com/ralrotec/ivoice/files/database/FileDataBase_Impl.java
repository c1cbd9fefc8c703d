package com.ralrotec.ivoice.files.database;

import androidx.room.o_2;
import androidx.room.v_2;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import f3.g_2;
import f3.h_2;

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

/**
 * Holds at most one instance of each DAO, created the first time it is requested.
 */
public final class FileDataBase_Impl extends FileDataBase {
    public volatile TimbreRepository extractionFileDao;

    public volatile PendingFileDao trimmedVideoDao;

    @Override
    public o_2 g() {
        BlockTracer2.enter(9969);
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // The table names given here must be the ones created in a, so any added table has to be
        // listed here too.
        o_2 tracker = new o_2(this, _shadowTablesMap, _viewTables, "extraction_file","trimmed_video");
        BlockTracer2.exit(9969);
        return tracker;
    }

    /**
     * Builds the open helper, whose callback creates, drops and validates the two tables.
     */
    @Override
    public h_2 h(androidx.room.g_2 config) {
        BlockTracer2.enter(9968);
        final v_2 _openCallback = new v_2(config, new v_2.b_2(3) {
            @Override
            public void a(g_2 database_) {
                BlockTracer2.enter(9962);
                // IF NOT EXISTS makes a rerun harmless. Every column is NOT NULL and file_hash is
                // the key, so a second row with the same hash conflicts.
                database_.q("CREATE TABLE IF NOT EXISTS `extraction_file` (`file_hash` TEXT NOT NULL, `file_name` TEXT NOT NULL, `file_type` TEXT NOT NULL, `file_uri` TEXT NOT NULL, `file_size` INTEGER NOT NULL, `import_time` INTEGER NOT NULL, `extract_task_id` INTEGER NOT NULL, `extract_status` INTEGER NOT NULL, `simple_content` TEXT NOT NULL, `estimated_waiting_time` TEXT NOT NULL, `src_temp_content_path` TEXT NOT NULL, `src_temp_content_cursor` INTEGER NOT NULL, `last_content_path` TEXT NOT NULL, `last_edit_time` INTEGER NOT NULL, `fail_reason` TEXT NOT NULL, `upload_task_id` TEXT NOT NULL, `upload_status` INTEGER NOT NULL, `upload_path` TEXT NOT NULL, PRIMARY KEY(`file_hash`))");
                database_.q("CREATE TABLE IF NOT EXISTS `trimmed_video` (`clientTaskId` TEXT NOT NULL, `videoRelativePath` TEXT NOT NULL, `clipStartMs` INTEGER NOT NULL, `clipEndMs` INTEGER NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`clientTaskId`))");
                database_.q("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Id 42 is the primary key, so OR REPLACE keeps a single row and a rerun
                // overwrites its hash. This hash must equal the first string passed after this
                // callback.
                database_.q("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8a57a13bc2de75c543b8e3379dc91140')");
                BlockTracer2.exit(9962);
            }

            @Override
            public void b(g_2 database_) {
                BlockTracer2.enter(9963);
                // IF EXISTS lets this run even when the tables were never created.
                database_.q("DROP TABLE IF EXISTS `extraction_file`");
                database_.q("DROP TABLE IF EXISTS `trimmed_video`");
                List callbacks = FileDataBase_Impl.this.h;
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();
                    // a registered callback is never expected here
                    if (iterator.hasNext()) {
                        android.support.v4.media.a_2.a(iterator.next());
                        throw null;
                    }
                }
                BlockTracer2.exit(9963);
            }

            @Override
            public void c(g_2 database_) {
                BlockTracer2.enter(9964);
                List callbacks = FileDataBase_Impl.this.h;
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();
                    if (iterator.hasNext()) {
                        android.support.v4.media.a_2.a(iterator.next());
                        throw null;
                    }
                }
                BlockTracer2.exit(9964);
            }

            @Override
            public void d(g_2 database_) {
                BlockTracer2.enter(9965);
                // Field a is assigned first, so it already holds this database when v is called.
                FileDataBase_Impl.this.a = database_;
                FileDataBase_Impl.this.v(database_);
                List callbacks = FileDataBase_Impl.this.h;
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();
                    if (iterator.hasNext()) {
                        android.support.v4.media.a_2.a(iterator.next());
                        throw null;
                    }
                }
                BlockTracer2.exit(9965);
            }

            @Override
            public void e(g_2 database_) {
            }

            @Override
            public void f(g_2 database_) {
                BlockTracer2.enter(9966);
                e3.b_2.a(database_);
                BlockTracer2.exit(9966);
            }

            @Override
            public v_2.c_2 g(g_2 database_) {
                BlockTracer2.enter(9967);
                // The expected layout of extraction_file. It must list exactly the 18 columns of
                // the CREATE statement in a, with the same types and NOT NULL. Only file_hash has
                // 1 in the fourth argument, matching its PRIMARY KEY.
                final HashMap<String, e3.d_2.a_2> _columnsExtractionFile = new HashMap<String, e3.d_2.a_2>(18);
                _columnsExtractionFile.put("file_hash", new e3.d_2.a_2("file_hash", "TEXT", true, 1, null, 1));
                _columnsExtractionFile.put("file_name", new e3.d_2.a_2("file_name", "TEXT", true, 0, null, 1));
                _columnsExtractionFile.put("file_type", new e3.d_2.a_2("file_type", "TEXT", true, 0, null, 1));
                _columnsExtractionFile.put("file_uri", new e3.d_2.a_2("file_uri", "TEXT", true, 0, null, 1));
                _columnsExtractionFile.put("file_size", new e3.d_2.a_2("file_size", "INTEGER", true, 0, null, 1));
                _columnsExtractionFile.put("import_time", new e3.d_2.a_2("import_time", "INTEGER", true, 0, null, 1));
                _columnsExtractionFile.put("extract_task_id", new e3.d_2.a_2("extract_task_id", "INTEGER", true, 0, null, 1));
                _columnsExtractionFile.put("extract_status", new e3.d_2.a_2("extract_status", "INTEGER", true, 0, null, 1));
                _columnsExtractionFile.put("simple_content", new e3.d_2.a_2("simple_content", "TEXT", true, 0, null, 1));
                _columnsExtractionFile.put("estimated_waiting_time", new e3.d_2.a_2("estimated_waiting_time", "TEXT", true, 0, null, 1));
                _columnsExtractionFile.put("src_temp_content_path", new e3.d_2.a_2("src_temp_content_path", "TEXT", true, 0, null, 1));
                _columnsExtractionFile.put("src_temp_content_cursor", new e3.d_2.a_2("src_temp_content_cursor", "INTEGER", true, 0, null, 1));
                _columnsExtractionFile.put("last_content_path", new e3.d_2.a_2("last_content_path", "TEXT", true, 0, null, 1));
                _columnsExtractionFile.put("last_edit_time", new e3.d_2.a_2("last_edit_time", "INTEGER", true, 0, null, 1));
                _columnsExtractionFile.put("fail_reason", new e3.d_2.a_2("fail_reason", "TEXT", true, 0, null, 1));
                _columnsExtractionFile.put("upload_task_id", new e3.d_2.a_2("upload_task_id", "TEXT", true, 0, null, 1));
                _columnsExtractionFile.put("upload_status", new e3.d_2.a_2("upload_status", "INTEGER", true, 0, null, 1));
                _columnsExtractionFile.put("upload_path", new e3.d_2.a_2("upload_path", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysExtractionFile = new HashSet(0);
                final HashSet _indicesExtractionFile = new HashSet(0);
                final e3.d_2 _infoExtractionFile = new e3.d_2("extraction_file", _columnsExtractionFile, _foreignKeysExtractionFile, _indicesExtractionFile);
                final e3.d_2 _existingExtractionFile = e3.d_2.a(database_, "extraction_file");
                // At the first table that differs from what the database holds, this returns false
                // with both layouts in the message, so trimmed_video is not checked.
                if (!_infoExtractionFile.equals(_existingExtractionFile)) {
                    v_2.c_2 result = new v_2.c_2(false, "extraction_file(com.ralrotec.ivoice.files.database.model.ExtractionFileEntity).\n"
                            + " Expected:\n" + _infoExtractionFile + "\n"
                            + " Found:\n" + _existingExtractionFile);
                    BlockTracer2.exit(9967);
                    return result;
                }
                // The same rule applies to trimmed_video: five columns, and only clientTaskId is
                // marked 1 as the key.
                final HashMap<String, e3.d_2.a_2> _columnsTrimmedVideo = new HashMap<String, e3.d_2.a_2>(5);
                _columnsTrimmedVideo.put("clientTaskId", new e3.d_2.a_2("clientTaskId", "TEXT", true, 1, null, 1));
                _columnsTrimmedVideo.put("videoRelativePath", new e3.d_2.a_2("videoRelativePath", "TEXT", true, 0, null, 1));
                _columnsTrimmedVideo.put("clipStartMs", new e3.d_2.a_2("clipStartMs", "INTEGER", true, 0, null, 1));
                _columnsTrimmedVideo.put("clipEndMs", new e3.d_2.a_2("clipEndMs", "INTEGER", true, 0, null, 1));
                _columnsTrimmedVideo.put("status", new e3.d_2.a_2("status", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysTrimmedVideo = new HashSet(0);
                final HashSet _indicesTrimmedVideo = new HashSet(0);
                final e3.d_2 _infoTrimmedVideo = new e3.d_2("trimmed_video", _columnsTrimmedVideo, _foreignKeysTrimmedVideo, _indicesTrimmedVideo);
                final e3.d_2 _existingTrimmedVideo = e3.d_2.a(database_, "trimmed_video");
                if (!_infoTrimmedVideo.equals(_existingTrimmedVideo)) {
                    v_2.c_2 result = new v_2.c_2(false, "trimmed_video(com.ralrotec.ivoice.files.database.model.TrimmedVideoEntity).\n"
                            + " Expected:\n" + _infoTrimmedVideo + "\n"
                            + " Found:\n" + _existingTrimmedVideo);
                    BlockTracer2.exit(9967);
                    return result;
                }
                // This is reached only when both tables match.
                v_2.c_2 result = new v_2.c_2(true, null);
                BlockTracer2.exit(9967);
                return result;
            }
        }, "8a57a13bc2de75c543b8e3379dc91140", "6f3966afbd40d5697229b1fa5997d103");
        final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a).c(config.b).b(_openCallback).a();
        final h_2 _helper = config.c.a(_sqliteConfig);
        BlockTracer2.exit(9968);
        return _helper;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> p() {
        BlockTracer2.enter(9971);
        // There is one entry for each DAO type that FileDataBase exposes.
        HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();
        map.put(TimbreRepository.class, ExtractionFileDaoImpl.emptyList());
        map.put(PendingFileDao.class, TrimmedVideoDaoImpl.emptyList());
        BlockTracer2.exit(9971);
        return map;
    }

    @Override
    public Set o() {
        BlockTracer2.enter(9972);
        // A new empty set is returned on every call, so a caller that changes it affects no later
        // call.
        HashSet hashSet = new HashSet();
        BlockTracer2.exit(9972);
        return hashSet;
    }

    @Override
    public List j(Map autoMigrationSpecs) {
        BlockTracer2.enter(9973);
        // autoMigrationSpecs is ignored, and a new empty list is returned on each call.
        List list = new ArrayList();
        BlockTracer2.exit(9973);
        return list;
    }

    @Override
    public TimbreRepository extractionFileDao() {
        BlockTracer2.enter(9974);
        // This is the path without the lock. Because the field is volatile, a non-null read sees a
        // fully built instance.
        if (extractionFileDao != null) {
            TimbreRepository timbreRepository = extractionFileDao;
            BlockTracer2.exit(9974);
            return timbreRepository;
        } else {
            // The field is checked again under the lock, so two threads that both saw null build
            // only one ExtractionFileDaoImpl.
            synchronized(this) {
                // The finally block pairs methodExit with the methodEnter above on every way out
                // of the lock.
                try {
                    if(extractionFileDao == null) {
                        extractionFileDao = new ExtractionFileDaoImpl(this);
                    }
                    TimbreRepository timbreRepository = extractionFileDao;
                    return timbreRepository;
                } finally {
                    BlockTracer2.exit(9974);
                }
            }
        }
    }

    @Override
    public PendingFileDao trimmedVideoDao() {
        BlockTracer2.enter(9975);
        // This uses the same double-checked pattern as extractionFileDao: a volatile read first,
        // then a recheck under the lock, giving one TrimmedVideoDaoImpl per database.
        if (trimmedVideoDao != null) {
            PendingFileDao pendingFileDao = trimmedVideoDao;
            BlockTracer2.exit(9975);
            return pendingFileDao;
        } else {
            synchronized(this) {
                try {
                    if(trimmedVideoDao == null) {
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
