/*
 * Callback for probe results; the result is null when the host is empty.
 */
package net.alletec;

import com.zentezo.component.quasafen.probe.module.TaskStatus;

public interface ProbeListener {
    public void onResult(HttpResult2 result, TaskStatus status);
}
