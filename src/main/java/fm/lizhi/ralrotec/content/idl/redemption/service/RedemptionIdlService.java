/*
 * Declares one remote call that sends a RedeemCharacterRequest and answers with a
 * RedeemCharacterResponse inside ITResponse. It is offered both as a callback form that returns a
 * Future and as a Kotlin coroutine form that takes a Continuation.
 */
package fm.lizhi.ralrotec.content.idl.redemption.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.redemption.request.RedeemCharacterRequest;
import fm.lizhi.ralrotec.content.idl.redemption.response.RedeemCharacterResponse;

import kotlin.coroutines.Continuation;

public interface RedemptionIdlService {
    /**
     * 兑换角色
     */
    Future redeemCharacter(RedeemCharacterRequest request, MethodCallback<ITResponse<RedeemCharacterResponse>> callback);
    Object redeemCharacter(RedeemCharacterRequest request, Continuation<? super ITResponse<RedeemCharacterResponse>> continuation);
}
