/*
 * Declares one remote query that takes a GoodsQueryRequest, in a Continuation form returning
 * Object and in a callback form returning a Future.
 */
package fm.lizhi.ralrotec.trade.idl.goods.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.trade.idl.goods.request.GoodsQueryRequest;
import fm.lizhi.ralrotec.trade.idl.goods.response.GoodsInfoResponse;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface GoodsIdlService {

    Object goodsList(GoodsQueryRequest req, Continuation cont);

    /**
     * The payload is a bare List<GoodsInfoResponse> rather than one response object, so callers
     * work with the list directly.
     */
    Future goodsList(GoodsQueryRequest req, MethodCallback<ITResponse<List<GoodsInfoResponse>>> cb);
}
