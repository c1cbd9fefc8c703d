/*
 * Declares a remote service with two calls, for text lists and text categories. Each call comes in
 * two forms: a callback form that returns a Future, and a Kotlin coroutine form that takes a
 * Continuation.
 */
package fm.lizhi.ralrotec.content.idl.material.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.material.request.GetTextCategoryRequest;
import fm.lizhi.ralrotec.content.idl.material.request.GetTextCategoryResponse;
import fm.lizhi.ralrotec.content.idl.material.request.GetTextRequest;
import fm.lizhi.ralrotec.content.idl.material.request.GetTextResponse;

import kotlin.coroutines.Continuation;

public interface MaterialIdlService {
    /**
     * 获取文本列表
     */
    Future getText(GetTextRequest request, MethodCallback<ITResponse<GetTextResponse>> callback);
    /**
     * Coroutine form of getText. The returned Object is either the ITResponse itself or Kotlin's
     * suspension marker; in the second case the result is later delivered to the continuation.
     */
    Object getText(GetTextRequest request, Continuation<? super ITResponse<GetTextResponse>> continuation);
    /**
     * 获取文本分类
     */
    Future getTextCategory(GetTextCategoryRequest request, MethodCallback<ITResponse<GetTextCategoryResponse>> callback);
    Object getTextCategory(GetTextCategoryRequest request, Continuation<? super ITResponse<GetTextCategoryResponse>> continuation);
}
