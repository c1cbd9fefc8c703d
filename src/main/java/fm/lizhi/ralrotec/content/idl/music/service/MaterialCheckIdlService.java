/*
 * Declares one remote check call that sends a CheckMaterialRequest and answers with a
 * CheckMaterialResponse wrapped in ITResponse, either through a callback that also yields a Future
 * or through a Kotlin Continuation.
 */
package fm.lizhi.ralrotec.content.idl.music.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.music.request.CheckMaterialRequest;
import fm.lizhi.ralrotec.content.idl.music.request.CheckMaterialResponse;

import kotlin.coroutines.Continuation;

public interface MaterialCheckIdlService {
    Future checkMaterial(CheckMaterialRequest request, MethodCallback<ITResponse<CheckMaterialResponse>> callback);
    Object checkMaterial(CheckMaterialRequest request, Continuation<? super ITResponse<CheckMaterialResponse>> continuation);
}
