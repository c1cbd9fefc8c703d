/*
 * Declares a remote service for text lists and their categories. Each call comes in a callback
 * form that returns a Future and a Kotlin coroutine form that takes a Continuation.
 */
package fm.lizhi.ralrotec.content.idl.material.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.material.request.GetWorkBankCategoryResponse;
import fm.lizhi.ralrotec.content.idl.material.request.GetWorkBankTextRequest;
import fm.lizhi.ralrotec.content.idl.material.request.GetWorkBankTextResponse;

import kotlin.coroutines.Continuation;

public interface WorkBankIdlService {
    /**
     * 获取文本列表
     */
    Future getText(GetWorkBankTextRequest request, MethodCallback<ITResponse<GetWorkBankTextResponse>> callback);
    Object getText(GetWorkBankTextRequest request, Continuation<? super ITResponse<GetWorkBankTextResponse>> continuation);
    /**
     * 获取文本分类
     */
    Future getCategory(MethodCallback<ITResponse<GetWorkBankCategoryResponse>> callback);
    /**
     * Coroutine counterpart of getCategory, also without a request argument.
     */
    Object getCategory(Continuation<? super ITResponse<GetWorkBankCategoryResponse>> continuation);
}
