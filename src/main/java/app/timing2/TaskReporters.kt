/*
 * Adds typed Task properties stored through getExtra/putExtra under fixed keys; both setters
 * ignore null, so a stored value can't be cleared through them.
 */
package app.timing2

import com.zentezo.component.quasafen.transport.interfaces.Task

/** 请求结束或失败时回调的上报器 */
var Task.httpReporter: ((Task, Throwable?) -> Unit)?
    get() = this.getExtra("httpReporter") as ((Task, Throwable?) -> Unit)?
    set(value) {
        if (value != null) this.putExtra("httpReporter", value)
    }

/** DNS 解析得到的首个 IP */
var Task.ip: String?
    get() = this.getExtra("ip") as String?
    set(value) {
        if (value != null) this.putExtra("ip", value)
    }
