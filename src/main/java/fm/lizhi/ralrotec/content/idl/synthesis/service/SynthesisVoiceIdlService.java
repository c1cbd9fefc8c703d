/*
 * Declares a remote service for managing synthesized voice works: listing and paging them, reading
 * their details and text, evaluating, modifying and deleting them, looking up status in batches by
 * client task id, and reading duration totals. Every call exists twice: a callback form that
 * returns a Future and hands an ITResponse to the MethodCallback, and a Kotlin coroutine form that
 * takes a Continuation and whose Object return is either that ITResponse or the suspension marker.
 * Calls that change data answer with ITResponse of Unit, so a successful call brings no data back
 * beyond the wrapper.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.synthesis.request.BatchBackendDeleteSynthesisVoiceRequest;
import fm.lizhi.ralrotec.content.idl.synthesis.request.BatchQuerySynthesisVoiceStatusByClientTaskIdRequest;
import fm.lizhi.ralrotec.content.idl.synthesis.request.DeleteSynthesisVoiceFileRequest;
import fm.lizhi.ralrotec.content.idl.synthesis.request.DeleteSynthesisVoiceRequest;
import fm.lizhi.ralrotec.content.idl.synthesis.request.EvaluateSynthesisWorkRequest;
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetDrasavoContextRequest;
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetSynthesisVoiceTextRequest;
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetSynthesisWorkDetailRequest;
import fm.lizhi.ralrotec.content.idl.synthesis.request.ListSynthesisWorkRequest;
import fm.lizhi.ralrotec.content.idl.synthesis.request.ModifySynthesisVoiceInfoRequest;
import fm.lizhi.ralrotec.content.idl.synthesis.request.PageSynthesisVoiceRequest;
import fm.lizhi.ralrotec.content.idl.synthesis.response.BatchQuerySynthesisVoiceStatusByClientTaskIdResponse;
import fm.lizhi.ralrotec.content.idl.synthesis.response.GetDrasavoContextResponse;
import fm.lizhi.ralrotec.content.idl.synthesis.response.GetSynthesisVoiceTextResponse;
import fm.lizhi.ralrotec.content.idl.synthesis.response.GetSynthesisWorkDetailResponse;
import fm.lizhi.ralrotec.content.idl.synthesis.response.ListSynthesisWorkResponse;
import fm.lizhi.ralrotec.content.idl.synthesis.response.PageSynthesisVoiceResponse;
import fm.lizhi.ralrotec.content.idl.synthesis.response.QueryTotalSynthesisVoiceDurationResponse;
import fm.lizhi.ralrotec.content.idl.synthesis.response.QueryUserTotalSynthesisVoiceDurationResponse;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface SynthesisVoiceIdlService {
    /**
     * 合成作品列表
     */
    Future listSynthesisWork(ListSynthesisWorkRequest request, MethodCallback<ITResponse<ListSynthesisWorkResponse>> callback);
    Object listSynthesisWork(ListSynthesisWorkRequest request, Continuation<? super ITResponse<ListSynthesisWorkResponse>> continuation);
    /**
     * Answers with Unit, so only the ITResponse wrapper comes back. Its request type differs from
     * that of deleteSynthesisVoice, which also answers with Unit.
     */
    Future deleteSynthesisVoiceFile(DeleteSynthesisVoiceFileRequest request, MethodCallback<ITResponse<Unit>> callback);
    Object deleteSynthesisVoiceFile(DeleteSynthesisVoiceFileRequest request, Continuation<? super ITResponse<Unit>> continuation);
    /**
     * Needs a GetSynthesisVoiceTextRequest and answers with a GetSynthesisVoiceTextResponse.
     */
    Future getSynthesisVoiceText(GetSynthesisVoiceTextRequest request, MethodCallback<ITResponse<GetSynthesisVoiceTextResponse>> callback);
    Object getSynthesisVoiceText(GetSynthesisVoiceTextRequest request, Continuation<? super ITResponse<GetSynthesisVoiceTextResponse>> continuation);
    /**
     * 获取合成发音人总时长
     */
    Future getTotalSynthesisVoiceDuration(MethodCallback<ITResponse<QueryTotalSynthesisVoiceDurationResponse>> callback);
    Object getTotalSynthesisVoiceDuration(Continuation<? super ITResponse<QueryTotalSynthesisVoiceDurationResponse>> continuation);
    /**
     * 获取合成作品详情
     */
    Future getSynthesisWorkDetail(GetSynthesisWorkDetailRequest request, MethodCallback<ITResponse<GetSynthesisWorkDetailResponse>> callback);
    Object getSynthesisWorkDetail(GetSynthesisWorkDetailRequest request, Continuation<? super ITResponse<GetSynthesisWorkDetailResponse>> continuation);
    /**
     * 后台删除合成作品
     */
    Future batchBackendDeleteSynthesisVoice(BatchBackendDeleteSynthesisVoiceRequest request, MethodCallback<ITResponse<Unit>> callback);
    Object batchBackendDeleteSynthesisVoice(BatchBackendDeleteSynthesisVoiceRequest request, Continuation<? super ITResponse<Unit>> continuation);
    /**
     * Needs a GetDrasavoContextRequest and answers with a GetDrasavoContextResponse inside
     * ITResponse.
     */
    Future getDrasavoContext(GetDrasavoContextRequest request, MethodCallback<ITResponse<GetDrasavoContextResponse>> callback);
    Object getDrasavoContext(GetDrasavoContextRequest request, Continuation<? super ITResponse<GetDrasavoContextResponse>> continuation);
    /**
     * 评价合成作品
     */
    Future evaluateSynthesisWork(EvaluateSynthesisWorkRequest request, MethodCallback<ITResponse<Unit>> callback);
    Object evaluateSynthesisWork(EvaluateSynthesisWorkRequest request, Continuation<? super ITResponse<Unit>> continuation);
    /**
     * 批量查询合成作品表数据
     */
    Future batchQuerySynthesisVoiceStatusByClientTaskId(BatchQuerySynthesisVoiceStatusByClientTaskIdRequest request, MethodCallback<ITResponse<BatchQuerySynthesisVoiceStatusByClientTaskIdResponse>> callback);
    Object batchQuerySynthesisVoiceStatusByClientTaskId(BatchQuerySynthesisVoiceStatusByClientTaskIdRequest request, Continuation<? super ITResponse<BatchQuerySynthesisVoiceStatusByClientTaskIdResponse>> continuation);
    /**
     * 修改合成作品信息
     */
    Future modifyInfo(ModifySynthesisVoiceInfoRequest request, MethodCallback<ITResponse<Unit>> callback);
    Object modifyInfo(ModifySynthesisVoiceInfoRequest request, Continuation<? super ITResponse<Unit>> continuation);
    /**
     * 分页查询合成作品列表
     */
    Future pageSynthesisVoice(PageSynthesisVoiceRequest request, MethodCallback<ITResponse<PageSynthesisVoiceResponse>> callback);
    Object pageSynthesisVoice(PageSynthesisVoiceRequest request, Continuation<? super ITResponse<PageSynthesisVoiceResponse>> continuation);
    /**
     * 获取合成发音人用户级累计时长
     */
    Future getUserTotalSynthesisVoiceDuration(MethodCallback<ITResponse<QueryUserTotalSynthesisVoiceDurationResponse>> callback);
    Object getUserTotalSynthesisVoiceDuration(Continuation<? super ITResponse<QueryUserTotalSynthesisVoiceDurationResponse>> continuation);
    /**
     * 删除合成作品
     */
    Future deleteSynthesisVoice(DeleteSynthesisVoiceRequest request, MethodCallback<ITResponse<Unit>> callback);
    Object deleteSynthesisVoice(DeleteSynthesisVoiceRequest request, Continuation<? super ITResponse<Unit>> continuation);
}
