/*
 * Declares one call that takes no arguments, in a Continuation form returning Object and in a
 * callback form returning a Future.
 */
package fm.lizhi.ralrotec.platform.idl.splash.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.platform.idl.splash.response.GetSplashScreenListResponse;

import kotlin.coroutines.Continuation;

public interface SplashScreenIdlService {

    Object getSplashScreenList(Continuation cont);

    /**
     * The callback receives an ITResponse that wraps a GetSplashScreenListResponse.
     */
    Future getSplashScreenList(MethodCallback<ITResponse<GetSplashScreenListResponse>> cb);
}
