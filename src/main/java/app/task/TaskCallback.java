/*
 * Callback contract keyed by task id: request bytes, response slice handling, properties and end
 * reporting.
 */
package app.task;

import android.os.Bundle;

public interface TaskCallback {
    byte[] req2Buf(int taskId);

    int buf2Resp(int taskId, byte[] buffer, int offset, int length);

    Bundle getProperties();

    int getTaskId();

    void onTaskEnd(int taskId, int errorType, int errorCode);
}
