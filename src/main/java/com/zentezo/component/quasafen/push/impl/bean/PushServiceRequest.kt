package com.zentezo.component.quasafen.push.impl.bean

import androidx.annotation.Keep
import app.timing.IdGenerator

// 上行消息
@Keep
data class PushServiceRequest<T> constructor(
    val service: String?,
    val seq: Long = IdGenerator.nextId(),
    val type: String = "req",
    val data: T?
)
