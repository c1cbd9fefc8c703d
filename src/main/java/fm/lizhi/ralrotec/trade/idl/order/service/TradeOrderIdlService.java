/*
 * Declares two remote calls, each as a Continuation form returning Object and a callback form
 * returning a Future.
 */
package fm.lizhi.ralrotec.trade.idl.order.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.trade.idl.order.request.PlaceOrderRequest;
import fm.lizhi.ralrotec.trade.idl.order.response.PayTokenResponse;
import fm.lizhi.ralrotec.trade.idl.order.response.PlaceOrderResponse;

import kotlin.coroutines.Continuation;

public interface TradeOrderIdlService {

    Object placeOrder(PlaceOrderRequest req, Continuation cont);

    Future placeOrder(PlaceOrderRequest req, MethodCallback<ITResponse<PlaceOrderResponse>> cb);

    /**
     * This takes a primitive long goodsId rather than a request object, so the id cannot be null.
     */
    Object getPayToken(long goodsId, Continuation cont);

    /**
     * The callback receives a PayTokenResponse for the given goodsId, wrapped in an ITResponse.
     */
    Future getPayToken(long goodsId, MethodCallback<ITResponse<PayTokenResponse>> cb);
}
