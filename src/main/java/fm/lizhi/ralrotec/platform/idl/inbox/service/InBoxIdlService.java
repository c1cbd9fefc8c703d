/*
 * Declares one remote call that takes a GetMessageListRequest, offered as a Continuation form
 * returning Object and as a callback form returning a Future.
 */
package fm.lizhi.ralrotec.platform.idl.inbox.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.platform.idl.inbox.request.GetMessageListRequest;
import fm.lizhi.ralrotec.platform.idl.inbox.response.GetMessageListResponse;

import kotlin.coroutines.Continuation;

public interface InBoxIdlService {

    Object getMessageList(GetMessageListRequest req, Continuation cont);

    /**
     * The MethodCallback gets a GetMessageListResponse inside an ITResponse.
     */
    Future getMessageList(GetMessageListRequest req, MethodCallback<ITResponse<GetMessageListResponse>> cb);
}
