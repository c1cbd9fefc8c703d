/*
 * Declares two remote queries, each in two call forms. The Continuation form returns a plain
 * Object. The callback form returns a Future and hands the caller an ITResponse that wraps the
 * typed response.
 */
package fm.lizhi.ralrotec.content.idl.timbre.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.timbre.request.GetByParamRequest;
import fm.lizhi.ralrotec.content.idl.timbre.request.GetByParamResponse;
import fm.lizhi.ralrotec.content.idl.timbre.request.GetTopListRequest;
import fm.lizhi.ralrotec.content.idl.timbre.request.GetTopListResponse;

import kotlin.coroutines.Continuation;

public interface OfficialTimbreIdlService {

    Object getByParam(GetByParamRequest req, Continuation cont);

    /**
     * Only this callback form names its result type, GetByParamResponse; the Continuation form
     * above leaves the type unstated.
     */
    Future getByParam(GetByParamRequest req, MethodCallback<ITResponse<GetByParamResponse>> cb);

    Object getTopList(GetTopListRequest req, Continuation cont);

    /**
     * GetTopListRequest goes in and GetTopListResponse comes back inside an ITResponse.
     */
    Future getTopList(GetTopListRequest req, MethodCallback<ITResponse<GetTopListResponse>> cb);
}
