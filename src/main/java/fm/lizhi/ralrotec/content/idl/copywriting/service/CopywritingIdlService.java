/*
 * Exposes copywriting through two calls, generate and getGenerateResult, each in a callback form
 * and a Continuation form. They use separate request and response types:
 * GenerateCopywritingResponse for generate and GetGenerateResultResponse for getGenerateResult.
 */
package fm.lizhi.ralrotec.content.idl.copywriting.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.copywriting.request.GenerateCopywritingRequest;
import fm.lizhi.ralrotec.content.idl.copywriting.request.GetGenerateResultRequest;
import fm.lizhi.ralrotec.content.idl.copywriting.response.GenerateCopywritingResponse;
import fm.lizhi.ralrotec.content.idl.copywriting.response.GetGenerateResultResponse;

import kotlin.coroutines.Continuation;

public interface CopywritingIdlService {
    Future generate(GenerateCopywritingRequest request, MethodCallback<ITResponse<GenerateCopywritingResponse>> method);

    Future getGenerateResult(GetGenerateResultRequest request, MethodCallback<ITResponse<GetGenerateResultResponse>> method);

    /**
     * The returned Object is either the response or the coroutine suspension marker. In the second
     * case the value is later passed to the Continuation.
     */
    Object generate(GenerateCopywritingRequest request, Continuation result);

    Object getGenerateResult(GetGenerateResultRequest request, Continuation result);
}
