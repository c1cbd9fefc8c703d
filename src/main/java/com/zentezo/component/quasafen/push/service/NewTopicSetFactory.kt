package com.zentezo.component.quasafen.push.service

import java.util.concurrent.CopyOnWriteArraySet

// 初始化每个appId的topic集合
internal val NewTopicSetFactory = { _: String -> CopyOnWriteArraySet<String>() }
