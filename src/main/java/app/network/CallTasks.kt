package app.network

import com.zentezo.component.quasafen.transport.interfaces.Task
import okhttp3.Call

// 从 Call 的 Request tag 中取 Task；未携带 Task 时抛出异常
val Call.callTask: Task
    get() = request().tag(Task::class.java) as Task
