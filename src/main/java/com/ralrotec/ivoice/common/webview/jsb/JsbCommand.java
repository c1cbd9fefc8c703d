package com.ralrotec.ivoice.common.webview.jsb;

import android.content.Context;

import java.util.Map;

import kotlin.coroutines.Continuation;

import org.json.JSONObject;

/**
 * 定义Js的执行的接口
 */
public interface JsbCommand {

    /**
     * 获取当前的action的名字
     */
    public String getActionName();

    /**
     * 执行action
     *
     * @param context    上下文
     * @param params     参数
     * @param completion 回调
     */
    public Object execute(Context context, JSONObject params, Continuation<? super Map<String, Object>> completion);
}
