package com.ralrotec.ivoice.works

import com.google.gson.reflect.TypeToken
import com.ralrotec.ivoice.viewmodel.WorkItem

/**
 * 用于 Json 反序列化为 List<WorkItem> 的泛型信息
 */
class LoadCachedWorksTypeToken : TypeToken<List<WorkItem>?>()
