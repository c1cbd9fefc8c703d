package com.dianping.logan;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.dianping.logan.protocol.LogzLmmapProto;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * The log core: each entry becomes one JSON line in the day's file under the configured path,
 * "yyyy-MM-dd_N.log", a new N once the file reaches the configured size.
 */
public final class Logan {
    public static final String CMD_INIT = "logan_init";
    public static final String CMD_WRITE = "logan_write";
    public static final String CMD_FLUSH = "logan_flush";
    public static final int CODE_OK = 1;
    public static final int CODE_FAIL = -1;
    public static final int CODE_NO_SPACE = -2;
    public static final int CODE_DAY_FULL = -3;

    private static final long MB = 1024L * 1024L;
    private static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;

    private static LoganConfig config;
    private static File dir;
    private static boolean debug;
    private static LoganProtocolStatus statusListener;
    private static OnLoganFileModify fileModify;

    private static Writer writer;
    private static File current;

    private Logan() {
    }

    public static synchronized void init(Context context, LoganConfig loganConfig) {
        config = loganConfig;
        File path = new File(loganConfig.path);
        dir = path.isAbsolute() ? path : new File(context.getFilesDir(), loganConfig.path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            status(CMD_INIT, CODE_FAIL);
            return;
        }
        status(CMD_INIT, CODE_OK);
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setOnLoganProtocolStatus(LoganProtocolStatus listener) {
        statusListener = listener;
    }

    public static void setOnLoganFileModify(OnLoganFileModify listener) {
        fileModify = listener;
    }

    /** Writes one entry; entries written before init are dropped. */
    public static synchronized void save(LogzLmmapProto log) {
        if (config == null) {
            return;
        }
        try {
            if (dir.getUsableSpace() < config.minSDCard * MB) {
                status(CMD_WRITE, CODE_NO_SPACE);
                return;
            }
            File file = fileFor(log.time);
            if (file == null) {
                status(CMD_WRITE, CODE_DAY_FULL);
                return;
            }
            if (!file.equals(current)) {
                close();
                deleteExpired();
                writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
                current = file;
            }
            JSONObject line = new JSONObject()
                    .put("c", log.content)
                    .put("f", log.flag)
                    .put("l", log.time)
                    .put("n", log.threadName)
                    .put("i", log.threadId)
                    .put("m", log.isMain);
            writer.write(line.toString());
            writer.write('\n');
        } catch (IOException | JSONException e) {
            status(CMD_WRITE, CODE_FAIL);
        }
    }

    /** Writes out what is buffered, so another process or an upload sees every entry. */
    public static synchronized void flush() {
        if (writer == null) {
            return;
        }
        try {
            writer.flush();
            status(CMD_FLUSH, CODE_OK);
        } catch (IOException e) {
            status(CMD_FLUSH, CODE_FAIL);
        }
    }

    /** The days that have log files, as "yyyy-MM-dd"; null before init. */
    public static synchronized List<String> getFileNames() {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return null;
        }
        TreeSet<String> days = new TreeSet<>();
        for (File file : files) {
            int cut = file.getName().indexOf('_');
            if (file.isFile() && cut > 0) {
                days.add(file.getName().substring(0, cut));
            }
        }
        return new ArrayList<>(days);
    }

    /** The start of the day that a day or file name names, in ms; 0 for any other name. */
    public static long parseTimestamp(String name) {
        int cut = name.indexOf('_');
        try {
            Date day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(cut > 0 ? name.substring(0, cut) : name);
            return day == null ? 0L : day.getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /** The log files of the day that starts at dayMillis, written out first. */
    public static synchronized List<LogFile> getFileRecords(long dayMillis) {
        List<LogFile> records = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return records;
        }
        flush();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(dayMillis));
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith(day + "_")) {
                records.add(new LogFile(Uri.fromFile(file), file.getName()));
            }
        }
        return records;
    }

    /** One log file: where it is read from and its name. */
    public static final class LogFile {
        public final Uri uri;
        public final String fileName;

        LogFile(Uri uri, String fileName) {
            this.uri = uri;
            this.fileName = fileName;
        }
    }

    /** The file that an entry of this time goes into, or null when the day has all its files. */
    private static File fileFor(long time) {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
        long limit = config.maxFile * MB;
        if (config.logFileSize > 0 && config.logFileSize < limit) {
            limit = config.logFileSize;
        }
        for (int index = 0; index < Math.max(config.fileCountPerDay, 1); index++) {
            File file = new File(dir, day + "_" + index + ".log");
            if (!file.exists() || file.length() < limit) {
                return file;
            }
        }
        return null;
    }

    /** Removes the files older than the days to keep, and tells the listener of each. */
    private static void deleteExpired() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - config.day * DAY_MILLIS;
        for (File file : files) {
            if (file.isFile() && file.lastModified() < oldest && file.delete() && fileModify != null) {
                fileModify.onSyncFileDelete(file.getName(), file.getAbsolutePath());
            }
        }
    }

    private static void close() throws IOException {
        if (writer != null) {
            writer.close();
            writer = null;
            current = null;
        }
    }

    private static void status(String cmd, int code) {
        if (debug) {
            Log.d("Logan", cmd + " : " + code);
        }
        if (statusListener != null) {
            statusListener.loganProtocolStatus(cmd, code);
        }
    }
}
