package com.dianping.logan;

/** Asked by the log core before it removes an old log file, and told once it has. */
public interface OnLoganFileModify {
    /** How often the upload of the file has been retried; a file still waiting to upload is kept. */
    int onQueryFileRetryTime(String name, String path);

    void onSyncFileDelete(String fn, String path);
}
