/*
 * Predicate that accepts an FcmCallbackInfo only if the captured list contains an equal entry.
 */
package com.zentezo.component.push.lzpushsdk.impl

import com.zentezo.component.push.lzpushbase.bean.FcmCallbackInfo

/**
 * 判断回调信息是否在给定列表中
 */
private class PostFcmCallbackFilter(private val list: ArrayList<FcmCallbackInfo>) : (FcmCallbackInfo) -> Boolean {
    override fun invoke(info: FcmCallbackInfo) = list.contains(info)
}
