/*
 * Declares the extraction calls: quota check, submit, fetch record and delete record. Each comes
 * in a MethodCallback form returning a Future and a Kotlin Continuation form returning Object.
 * checkQuota and delExtractionRecord deliver ITResponse<Unit>, so submitExtraction and
 * getExtractionRecord are the only calls whose response carries a payload.
 */
package fm.lizhi.ralrotec.content.idl.extract.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.extract.request.CheckQuotaRequest;
import fm.lizhi.ralrotec.content.idl.extract.request.DelExtractionRecordRequest;
import fm.lizhi.ralrotec.content.idl.extract.request.GetExtractionRecordRequest;
import fm.lizhi.ralrotec.content.idl.extract.request.SubmitExtractionRequest;
import fm.lizhi.ralrotec.content.idl.extract.response.GetExtractionRecordResponse;
import fm.lizhi.ralrotec.content.idl.extract.response.SubmitExtractionResponse;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public interface ExtractIdlService {
    /**
     * checkQuota returns no data of its own. Whatever the caller learns comes from the ITResponse
     * wrapper alone.
     */
    Future checkQuota(CheckQuotaRequest request, MethodCallback<ITResponse<Unit>> method);

    Future submitExtraction(SubmitExtractionRequest request, MethodCallback<ITResponse<SubmitExtractionResponse>> method);

    Future getExtractionRecord(GetExtractionRecordRequest request, MethodCallback<ITResponse<GetExtractionRecordResponse>> method);

    Future delExtractionRecord(DelExtractionRecordRequest request, MethodCallback<ITResponse<Unit>> method);

    /**
     * The Continuation forms keep the request types of their callback twins. The Object each one
     * returns is either the result or the suspension marker, and in the second case the value is
     * later handed to the Continuation.
     */
    Object checkQuota(CheckQuotaRequest request, Continuation result);

    Object submitExtraction(SubmitExtractionRequest request, Continuation result);

    Object getExtractionRecord(GetExtractionRecordRequest request, Continuation result);

    Object delExtractionRecord(DelExtractionRecordRequest request, Continuation result);
}
