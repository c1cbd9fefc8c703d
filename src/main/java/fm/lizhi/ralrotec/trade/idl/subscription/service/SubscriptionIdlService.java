/*
 * Declares two remote calls, each as a Continuation form returning Object and a callback form
 * returning a Future. Both answer with ITResponse<Unit>.
 */
package fm.lizhi.ralrotec.trade.idl.subscription.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.trade.idl.subscription.request.ResumeSubscriptionRequest;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public interface SubscriptionIdlService {

    /**
     * This takes no arguments, unlike resumeSubscription, which needs a ResumeSubscriptionRequest.
     */
    Object cancelSubscription(Continuation cont);

    Future cancelSubscription(MethodCallback<ITResponse<Unit>> cb);

    Object resumeSubscription(ResumeSubscriptionRequest req, Continuation cont);

    /**
     * Unit means the callback gets no data beyond the ITResponse.
     */
    Future resumeSubscription(ResumeSubscriptionRequest req, MethodCallback<ITResponse<Unit>> cb);
}
