/*
 * Declares one remote call that takes a GetUserH5TokenRequest, in a Continuation form returning
 * Object and in a callback form returning a Future.
 */
package fm.lizhi.ralrotec.user.idl.user.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.user.idl.user.request.GetUserH5TokenRequest;
import fm.lizhi.ralrotec.user.idl.user.response.GetUserH5TokenResponse;

import kotlin.coroutines.Continuation;

public interface H5TokenIdlService {

    Object getUserH5Token(GetUserH5TokenRequest req, Continuation cont);

    /**
     * The MethodCallback receives the GetUserH5TokenResponse wrapped in an ITResponse.
     */
    Future getUserH5Token(GetUserH5TokenRequest req, MethodCallback<ITResponse<GetUserH5TokenResponse>> cb);
}
