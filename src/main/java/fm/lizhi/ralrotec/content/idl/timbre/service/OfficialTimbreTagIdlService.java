/*
 * Declares one call that takes no arguments, offered both as a Continuation form returning Object
 * and as a callback form returning a Future.
 */
package fm.lizhi.ralrotec.content.idl.timbre.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.timbre.request.GetAllTagResponse;

import kotlin.coroutines.Continuation;

public interface OfficialTimbreTagIdlService {

    Object getAllTag(Continuation cont);

    /**
     * The MethodCallback receives the GetAllTagResponse wrapped in an ITResponse.
     */
    Future getAllTag(MethodCallback<ITResponse<GetAllTagResponse>> cb);
}
