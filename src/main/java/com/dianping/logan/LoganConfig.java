package com.dianping.logan;

/** Where and how the log core writes its files. */
public class LoganConfig {
    String cachePath;
    String path;
    String zipPath;
    long day;
    long maxFile;
    long minSDCard;
    String encryptIv16;
    String encryptKey16;
    int fileCountPerDay;
    int logFileSize;
    boolean mainProcess;
    boolean emulated;

    public static final class Builder {
        private final LoganConfig config = new LoganConfig();

        /** Folder of the log files. */
        public Builder setPath(String path) { config.path = path; return this; }

        /** Folder of the files not yet written out. */
        public Builder setCachePath(String cachePath) { config.cachePath = cachePath; return this; }

        /** Folder of the zipped backups. */
        public Builder setZipPath(String zipPath) { config.zipPath = zipPath; return this; }

        /** Days a log file is kept. */
        public Builder setDay(long day) { config.day = day; return this; }

        /** Largest log file, in MB. */
        public Builder setMaxFile(long maxFile) { config.maxFile = maxFile; return this; }

        /** Least free space, in MB, below which nothing is written. */
        public Builder setMinSDCard(long minSDCard) { config.minSDCard = minSDCard; return this; }

        public Builder setEncryptIV16(String iv) { config.encryptIv16 = iv; return this; }

        public Builder setEncryptKey16(String key) { config.encryptKey16 = key; return this; }

        public Builder setFileCountPerDay(int count) { config.fileCountPerDay = count; return this; }

        /** Size in bytes at which the next file of the day is begun. */
        public Builder setLogFileSize(int size) { config.logFileSize = size; return this; }

        public Builder setMainProcess(boolean mainProcess) { config.mainProcess = mainProcess; return this; }

        public Builder setEmulated(boolean emulated) { config.emulated = emulated; return this; }

        public LoganConfig build() { return config; }
    }
}
