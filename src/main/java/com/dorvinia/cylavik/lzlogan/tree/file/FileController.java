/*
 * Keeps a per-day log file and turns it into numbered copies ("slices"). writeLog sends text to
 * the protocol handler, which is opened under the current day. The file currLogDirPath/currentDay
 * is sliced when the day changes or, in the main process, when it reaches maxFileSize. A slice is
 * a copy into a per-day folder under path, with an app-private folder used if that copy fails; the
 * source file is then emptied and the day's oldest slice is trimmed. clean() flushes, expires old
 * days, clears sdkZipPath and slices files left from other days. FileRecord supplies which slices
 * exist per day, and ExternalScopedRecorder answers that through FileAccess queries.
 */
package com.dorvinia.cylavik.lzlogan.tree.file;

import android.content.Context;
import android.net.Uri;

import com.zentezo.component.basetool.common.PhoneUtils;
import com.zentezo.component.externalscoped.FileInfo;
import com.dorvinia.cylavik.lzlogan.Logz;
import com.dorvinia.cylavik.lzlogan.tree.file.FileController.FileRecord.Record;
import com.dorvinia.cylavik.lzlogan.utils.FileDisposeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Pattern;

import kotlin.Unit;

import file.picker.FileAccess;
import file.picker.LocalFileItem;
import file.picker.ResultHolder;

import protocol.InviteRecord;
import protocol.InviteResult;

import time.ActivityStackManager;

import streams.StreamUtils;

import records.LogRecordUtils;

public class FileController {

    private static final String TAG = "LoganThread";
    /**
     * One day in milliseconds; isDay adds it to currentDay, and clearExpireLog subtracts
     * maxSaveTime from currentDay, so both must use currentDay's unit.
     */
    private static final long LONG = 24 * 60 * 60 * 1000;
    /**
     * One minute in milliseconds, the least gap between free-space checks in writeLog.
     */
    private static final int MINUTE = 60 * 1000;

    /** the max number of log files kept per day */
    private final int maxSaveNumPerDay;
    /** the max save time */
    private final long maxSaveTime;
    /** the day log file max size */
    private final long maxFileSize;
    /** the cache log dir */
    private final String currLogDirPath;
    /** the sdcard min useful size */
    private final long minSdCard;
    /** the sdk zip path, used for cleaning */
    private final String sdkZipPath;
    /** is main process */
    private final boolean isMainProcess;
    /** can write to specific path */
    private boolean canWrite;
    /** the last check sdcard size time stamp */
    private long lastCheckTime;

    /**
     * Source of the stored slices per day; slice numbering, trimming, expiry and getLogDays all
     * read from it.
     */
    private final FileRecord fileRecorder;
    /**
     * Day the open file belongs to; it names both the handler's open call and the file under
     * currLogDirPath, and writeLog replaces it once isDay fails.
     */
    private long currentDay;
    /**
     * Matches names made only of digits; moveRestLogFileDir slices only such files and parses the
     * name as their day.
     */
    private final Pattern cacheDayPattern = Pattern.compile("^\\d+$");
    /** writes log data into the current day file */
    private final InviteResult loganProtocolHandler;

    /**
     * Root for slices, which go into one subfolder per formatted day.
     */
    private final String path;
    private final Context context;

    /**
     * Stores the settings and opens the handler for the current day at once, so writeLog can be
     * called straight after construction.
     */
    public FileController(
            Context context,
            boolean isMainProcess,
            int maxSaveNumPerDay,
            long maxSaveTime,
            long maxFileSize,
            String currLogDirPath,
            String path,
            long minSdCard,
            String sdkZipPath,
            FileRecord fileRecorder,
            InviteRecord loganProtocolHandler) {
        this.context = context;
        this.maxSaveNumPerDay = maxSaveNumPerDay;
        this.maxSaveTime = maxSaveTime;
        this.fileRecorder = fileRecorder;
        this.loganProtocolHandler = loganProtocolHandler;
        this.maxFileSize = maxFileSize;
        this.currLogDirPath = currLogDirPath;
        this.path = path;
        this.minSdCard = minSdCard;
        this.sdkZipPath = sdkZipPath;
        this.isMainProcess = isMainProcess;
        this.currentDay = ActivityStackManager.getCurrentDay();

        this.loganProtocolHandler.open(String.valueOf(currentDay));
    }

    /**
     * Each recorded day older than currentDay minus maxSaveTime has all its slices passed to
     * FileAccess.loadFile and reported to recordRemoval, then its day record is removed. With
     * currentDay 10 and maxSaveTime 3, day 6 is handled and day 7 is kept.
     */
    private void clearExpireLog() {
        String[] selectiveDays = fileRecorder.getRecordDays();
        // A null or empty day list means nothing is recorded and ends the pass.
        if (selectiveDays == null || selectiveDays.length == 0) return;

        for (String daySelective : selectiveDays) {
            if (daySelective == null) continue;
            long day = ActivityStackManager.parseDay(daySelective);
            if (day < currentDay - maxSaveTime) {
                TreeSet<Record> removal = fileRecorder.readRecordOnDay(day);
                // readRecordOnDay yields null when the day has no matching files; such a day is
                // skipped and its day record is left in place.
                if (removal == null) continue;
                for (Record record : removal) {
                    FileAccess.loadFile(context, record.getUri(), fileDescription -> {
                        return Unit.INSTANCE;
                    });
                    LogRecordUtils.recordRemoval(record.getFileName(), record.getUri().toString());
                };
                fileRecorder.removeDayRecord(day);
            }
        }
    }

    /**
     * Deletes one file and reports its name and absolute path to LogRecordUtils.recordRemoval.
     */
    private void deleteDaySimpleLog(File dayFile) {
        String name = dayFile.getName();
        String absolutePath = dayFile.getAbsolutePath();
        dayFile.delete();
        LogRecordUtils.recordRemoval(name, absolutePath);
    }

    /**
     * Expires old slices first, then checks each entry directly under sdkZipPath and deletes those
     * whose removal status from LogRecordUtils is 4; a missing path or a plain file skips the
     * scan.
     */
    private void doCleanUseLessDir() {
        clearExpireLog();
        File tmpZipDir = new File(sdkZipPath);
        if (tmpZipDir.exists() && tmpZipDir.isDirectory()) {
            File[] tmpDayFiles = tmpZipDir.listFiles();
            // listFiles yields null when the directory cannot be read.
            if (tmpDayFiles != null && tmpDayFiles.length > 0) {
                for (File dayFile : tmpDayFiles) {
                    int status = LogRecordUtils.getRemovalStatus(dayFile.getName(), dayFile.getAbsolutePath());
                    if (status == 4) {
                        // can delete the log
                        deleteDaySimpleLog(dayFile);
                        dayFile.delete();
                    }
                }
            }
        }
    }

    /**
     * True only while now lies strictly inside the one-day window that starts at currentDay: with
     * currentDay 1000, now from 1001 to 86400999 gives true, and both 1000 and 86401000 give
     * false.
     */
    private boolean isDay() {
        long now = System.currentTimeMillis();
        if (currentDay < now && currentDay + LONG > now) {
            return true;
        }
        return false;
    }

    /**
     * Flushes the handler so buffered lines reach the file, then either deletes an empty file or
     * copies it out through slice. After a successful copy the file is emptied in place and the
     * oldest slice of currentDay is trimmed.
     */
    private void moveCuttedFileToDir(File currDayFile) {
        loganProtocolHandler.flush();

        // An empty file is deleted instead of sliced, so no zero-length slice gets recorded.
        if (currDayFile.length() == 0) {
            currDayFile.delete();
            return;
        }

        boolean result = false;
        // The slice is filed under currentDay, so writeLog must call this before it advances
        // currentDay.
        result = slice(currDayFile, currentDay);

        if (result) {
            // A FileWriter opened without append truncates the file, so the next size check starts
            // from zero.
            try (Writer writer = new FileWriter(currDayFile)) {
                writer.write("");
                writer.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Trimming follows only a successful slice, the only step here that adds to the day's
            // count.
            removeOldestOnFull();
        } else {
            // The file keeps its content on failure, so the next size check or day change tries
            // again.
            Logz.tag("LoganTask").w("日志切片失败");
        }
    }

    /**
     * Files left from other days are sliced under the day their name parses to, then deleted once the slice succeeds. If
     * the dir is missing it is only created.
     */
    private void moveRestLogFileDir() {
        File dayDir = new File(currLogDirPath);
        if (!dayDir.exists()) {
            dayDir.mkdirs();
            return;
        }

        File[] dayFiles = dayDir.listFiles();
        fileRecorder.getRecordDays();

        if (dayFiles != null) {
            for (File file : dayFiles) {
                if (file.isDirectory()) continue;

                // The current day's file stays where it is so writing can continue into it.
                if (!file.getName().equals(String.valueOf(currentDay))) {
                    // Empty leftovers are deleted without slicing.
                    if (file.length() == 0) {
                        file.delete();
                        continue;
                    }
                    // With the ^ and $ anchors, find needs the whole name to be digits; a file
                    // whose slice fails stays and is retried on the next clean.
                    if (cacheDayPattern.matcher(file.getName()).find()) {
                        if (slice(file, Long.parseLong(file.getName()))) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Flushing first puts buffered data on disk before any file is expired, sliced or deleted;
     * expiry and the zip folder are handled before leftover day files are sliced.
     */
    public void clean() {
        loganProtocolHandler.flush();
        doCleanUseLessDir();
        moveRestLogFileDir();
    }

    public void flush() {
        loganProtocolHandler.flush();
    }

    public String[] getLogDays() {
        return fileRecorder.getRecordDays();
    }

    public TreeSet<Record> getLogRecordOnDay(long day) {
        return fileRecorder.readRecordOnDay(day);
    }

    /**
     * Reads today's day again instead of using currentDay, and slices that file if it exists; the
     * result is true whenever the file exists, whatever the slice returned.
     */
    public boolean reOpenLogan() {
        File dir = new File(currLogDirPath + File.separator + ActivityStackManager.getCurrentDay());
        if (dir.exists()) {
            moveCuttedFileToDir(dir);
            return true;
        }
        return false;
    }

    public void removeOldestOnFull() {
        removeOldestOnFull(currentDay);
    }

    public boolean slice(File srcFile) {
        return slice(srcFile, currentDay);
    }

    /**
     * Each call first rolls over to a new day if isDay fails, then slices an oversized file, then
     * writes through the handler unless the last free-space check failed.
     */
    public void writeLog(String log) {
        if (!isDay()) {
            // The old day's data is flushed and sliced under the old currentDay before currentDay
            // moves and the handler is reopened for the new day.
            loganProtocolHandler.flush();
            moveCuttedFileToDir(new File(currLogDirPath + File.separator + currentDay));
            currentDay = ActivityStackManager.getCurrentDay();
            Logz.tag("LoganTask").i("logz new day : " + currentDay);
            loganProtocolHandler.open(String.valueOf(currentDay));
        }

        File currDateLogFile = new File(currLogDirPath + File.separator + currentDay);
        // Only the main process slices on size, so other processes keep appending past
        // maxFileSize. With maxFileSize 1024, a file of exactly 1024 bytes is sliced, since the
        // test is >=.
        if (currDateLogFile.length() >= maxFileSize && isMainProcess) {
            // A failure while slicing is printed and the write still goes ahead.
            try {
                moveCuttedFileToDir(currDateLogFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // lastCheckTime starts at 0, so the first write always checks. It is updated only when a
        // check runs, so free space is checked again once more than a minute has passed.
        if (System.currentTimeMillis() - lastCheckTime > MINUTE) {
            canWrite = FileDisposeUtils.isCanWriteSDCard(currLogDirPath, minSdCard);
            lastCheckTime = System.currentTimeMillis();
        }

        // While the last isCanWriteSDCard result is false, lines are dropped until a check at
        // least a minute later returns true.
        if (!canWrite) return;
        loganProtocolHandler.write(log);
    }

    /**
     * Removes at most one slice per call, and only when the day holds more than maxSaveNumPerDay
     * records: with a limit of 5 and 7 records, one is removed and 6 remain.
     */
    public void removeOldestOnFull(long day) {
        TreeSet<Record> removal = fileRecorder.readRecordOnDay(day);
        if (removal != null && removal.size() > maxSaveNumPerDay) {
            // Takes the set's first element; ExternalScopedRecorder orders its sets by index, so
            // there this is the lowest index.
            Record record = removal.pollFirst();
            FileAccess.loadFile(context, record.getUri(), fileDescription -> {
                return Unit.INSTANCE;
            });
            LogRecordUtils.recordRemoval(record.getFileName(), record.getUri().toString());
            fileRecorder.removeRecordOnDay(record, day);
        }
    }

    /**
     * Copies srcFile to path/<day>/<day>_<n>, where <day> is the formatted day and n is one above
     * the day's highest recorded index. n is 1 when the day has none, and a highest index of 3
     * gives <day>_4. If FileAccess.copyFile fails, the file is copied into a log folder under the
     * app's files instead. The result is addRecordOnDay's answer, or false when neither copy
     * produced a Uri.
     */
    public boolean slice(File srcFile, long day) {
        boolean result = false;
        int index = fileRecorder.getLatestIndexOnDay(day) + 1;
        String dayStr = ActivityStackManager.formatDay(day);

        String fileName = dayStr + "_" + index;

        LocalFileItem target = new LocalFileItem(path + File.separator + dayStr, fileName);
        ResultHolder copyResult = FileAccess.copyFile(context, Uri.fromFile(srcFile), target);
        Uri uri;

        if (copyResult.isSuccess()) {
            uri = (Uri) copyResult.getValue();
        } else {
            // fall back to the app's own files dir
            File externalFilesDir = context.getExternalFilesDir("log");
            // getExternalFilesDir gives null when external storage is unavailable, so the internal
            // files dir is used instead.
            if (externalFilesDir == null) {
                externalFilesDir = new File(context.getFilesDir(), "log");
                externalFilesDir.mkdirs();
            }
            File targetCount = new File(externalFilesDir + File.separator + dayStr, fileName);
            // The per-day folder is made before the stream opens, because FileOutputStream fails
            // on a missing parent folder.
            targetCount.getParentFile().mkdirs();
            // uri stays null if the copy throws, which makes slice return false without adding a
            // record.
            uri = null;
            try (FileInputStream input = new FileInputStream(srcFile);
                 FileOutputStream output = new FileOutputStream(targetCount)) {
                targetCount.createNewFile();
                StreamUtils.copy(input, output);
                uri = Uri.fromFile(targetCount);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (uri != null) {
            FileRecord.Record record = fileRecorder.makeRecord(index, fileName, uri);

            result = fileRecorder.addRecordOnDay(record, day);
        }
        return result;
    }

    /**
     * Store of slice records grouped by day: FileController reads days, per-day sets and the
     * latest index from it, and reports added and removed slices to it.
     */
    public interface FileRecord {

        String[] getRecordDays();

        TreeSet<Record> readRecordOnDay(long day);

        int getLatestIndexOnDay(long day);

        Record makeRecord(int index, String fileName, Uri uri);

        boolean addRecordOnDay(Record record, long day);

        void removeDayRecord(long day);

        void removeRecordOnDay(Record record, long day);

        /**
         * One stored slice: its index within the day, its file name and its location as a Uri.
         */
        abstract class Record {

            public abstract int getIndex();

            public abstract String getFileName();

            public abstract Uri getUri();

        }
    }

    public static class ScopedRecord extends Record {

        private int index;

        private final String name;
        private final Uri uri;

        public ScopedRecord(int index, String name, Uri uri) {
            this.index = index;
            this.name = name;
            this.uri = uri;
        }

        /**
         * Takes the index from the text after the first underscore. "D_3" gives 3; for "D_3 (2)"
         * the plain parse fails, the text is split on the space and 3 and 2 are added to give 5.
         * Any other form leaves index at 0, and the warning is logged whenever the plain parse
         * fails.
         */
        public ScopedRecord(String name, Uri uri) {
            this.name = name;
            this.uri = uri;
            try {
                index = Integer.parseInt(name.split("_")[1]);
            } catch (Exception e) {
                try {
                    String[] s = name.split("_")[1].split(" ");
                    if (s.length == 2) {
                        index = Integer.parseInt(s[0]) + Integer.parseInt(s[1].replace("(", "").replace(")", ""));
                    } else {
                        index = 0;
                    }
                } catch (Exception ignore) {
                }
                Logz.tag("LoganTask").w("illegal file name " + name);
            }
        }

        @Override
        public int getIndex() {
            return index;
        }

        @Override
        public String getFileName() {
            return name;
        }

        @Override
        public Uri getUri() {
            return uri;
        }
    }

    /**
     * Answers FileRecord queries by asking FileAccess for files under relativePath in the Download
     * collection; each query goes to storage again, since nothing is cached here.
     */
    public static class ExternalScopedRecorder implements FileRecord {

        private final Context context;
        private final String relativePath;
        /**
         * Day folders must be three digit groups of 4, 2 and 2 joined by single hyphens.
         */
        private final Pattern dirPattern = Pattern.compile("^\\d{4}-{1}\\d{2}-{1}\\d{2}$");
        /**
         * Slice names must start with digit runs joined by hyphens, then an underscore and digits,
         * optionally followed by a space and digits in parentheses: the two forms ScopedRecord can
         * parse.
         */
        private final Pattern filePattern = Pattern.compile("^(\\d)*-(\\d)*-(\\d)*_(\\d)*(\\s\\((\\d)*\\))?");

        public ExternalScopedRecorder(Context context, String relativePath) {
            this.context = context;
            this.relativePath = relativePath;
        }

        @Override
        public int getLatestIndexOnDay(long day) {
            // The set is ordered by index, so last() holds the highest index; 0 when the day has
            // no files makes the next slice number 1.
            TreeSet<Record> removal = readRecordOnDay(day);
            if (removal != null && !removal.isEmpty()) {
                return removal.last().getIndex();
            }
            return 0;
        }

        @Override
        public String[] getRecordDays() {
            // Returns each distinct bucket name holding at least one file longer than zero, or
            // null when the query fails or yields no list.
            ResultHolder outcome = FileAccess.requestFolder(context, relativePath, "Download", true);
            if (!outcome.isSuccess()) return null;
            List<FileInfo> logFiles = (List<FileInfo>) outcome.getValue();
            if (logFiles == null) return null;
            HashSet<String> selectiveSet = new HashSet<>();
            for (FileInfo info : logFiles) {
                if (info.getBucketName() != null && info.getLength() > 0) {
                    selectiveSet.add(info.getBucketName());
                }
            }
            return selectiveSet.toArray(new String[0]);
        }

        @Override
        public Record makeRecord(int index, String fileName, Uri uri) {
            return new ScopedRecord(index, fileName, uri);
        }

        @Override
        public TreeSet<Record> readRecordOnDay(long day) {
            //  exclude resultHolder failure
            String currDayStr = ActivityStackManager.formatDay(day);
            // Both the current and the old day-name format are queried, but the second query runs
            // only when the two strings differ, so one folder is never read twice.
            String oldDayStr = ActivityStackManager.formatOldDay(day);
            ResultHolder currDateFiles = FileAccess.requestFile(context, relativePath + "/" + currDayStr, "Download");
            ResultHolder oldDateFiles;
            List<FileInfo> files = new ArrayList<>();
            if (currDateFiles.isSuccess()) {
                List<FileInfo> fileInfos = (List<FileInfo>) currDateFiles.getValue();
                if (fileInfos != null) files.addAll(fileInfos);
            }
            if (!currDayStr.equals(oldDayStr)) {
                oldDateFiles = FileAccess.requestFile(context, relativePath + "/" + oldDayStr, "Download");
                if (oldDateFiles.isSuccess()) {
                    List<FileInfo> fileInfos = (List<FileInfo>) oldDateFiles.getValue();
                    if (fileInfos != null) files.addAll(fileInfos);
                }
            }
            // Returns null, not an empty set, when neither folder has files; callers test for
            // null.
            if (files.isEmpty()) return null;
            // Records are ordered by index alone, so a second record with an equal index counts as
            // a duplicate and is not added.
            final TreeSet<Record> removal = new TreeSet<Record>((o1, o2) -> {
                try {
                    return o1.getIndex() - o2.getIndex();
                } catch (Exception e) {
                    return 0;
                }
            });
            for (FileInfo file : files) {
                String name = file.getBucketName();
                String fileName = file.getName();
                // Only entries whose bucket matches the day-folder pattern and whose name matches
                // the slice-name pattern become records.
                if (!PhoneUtils.isEmpty(name) && !PhoneUtils.isEmpty(fileName)
                        && dirPattern.matcher(name).find() && filePattern.matcher(fileName).find()) {
                    removal.add(new ScopedRecord(fileName, file.getUri()));
                }
            }
            return removal;
        }

        @Override
        public boolean addRecordOnDay(Record record, long day) {
            return true;
        }

        @Override
        public void removeDayRecord(long day) {

        }

        @Override
        public void removeRecordOnDay(Record record, long day) {

        }
    }

}
