package com.zentezo.component.push.lzpushsdk.impl

import com.google.gson.reflect.TypeToken
import com.zentezo.component.push.lzpushbase.bean.FcmCallbackInfo

/**
 * 缓存的fcm回调信息列表的类型
 */
class CacheFcmCallbackInfoType : TypeToken<ArrayList<FcmCallbackInfo>>()
