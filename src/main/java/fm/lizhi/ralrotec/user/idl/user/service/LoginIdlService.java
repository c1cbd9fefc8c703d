/*
 * Declares four remote calls, each in a pair of forms. One form takes a Kotlin Continuation and
 * returns Object. The other takes a MethodCallback and returns a Future. Two calls take request
 * objects, and two take no arguments. Both logout and deactivateAccount answer with
 * ITResponse<Unit>, which carries no payload.
 */
package fm.lizhi.ralrotec.user.idl.user.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.user.idl.user.request.DeactivateAccountRequest;
import fm.lizhi.ralrotec.user.idl.user.request.PhoneLoginRequest;
import fm.lizhi.ralrotec.user.idl.user.response.DeactivateAccountTipResponse;
import fm.lizhi.ralrotec.user.idl.user.response.PhoneLoginResponse;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public interface LoginIdlService {

    Object phoneLogin(PhoneLoginRequest req, Continuation cont);

    /**
     * Only phoneLogin both takes a request object and gets a typed response, PhoneLoginResponse.
     */
    Future phoneLogin(PhoneLoginRequest req, MethodCallback<ITResponse<PhoneLoginResponse>> cb);

    /**
     * This takes no arguments, so nothing passed here names the account it applies to.
     */
    Object logout(Continuation cont);

    Future logout(MethodCallback<ITResponse<Unit>> cb);

    Object deactivateAccount(DeactivateAccountRequest req, Continuation cont);

    /**
     * Unit means the callback learns nothing beyond what ITResponse itself carries.
     */
    Future deactivateAccount(DeactivateAccountRequest req, MethodCallback<ITResponse<Unit>> cb);

    Object deactivateAccountTip(Continuation cont);

    /**
     * This takes no arguments, and its callback receives a DeactivateAccountTipResponse, separate
     * from deactivateAccount above.
     */
    Future deactivateAccountTip(MethodCallback<ITResponse<DeactivateAccountTipResponse>> cb);
}
