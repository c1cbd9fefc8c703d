/*
 * Callback for a payment result keyed by order id, with a two-argument onPayFail that forwards a
 * null response.
 */
package app.pay2;

import com.zentezo.component.paylauncher.request.QueryOrderRequest;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public interface PayCallback {

  void onPaySuccess(long orderId, QueryOrderRequest.QueryOrderResponse queryOrderResponse);

  void onPayFail(long orderId, int errorCode, QueryOrderRequest.QueryOrderResponse queryOrderResponse);

  default void onPayFail(long orderId, int errorCode) {
    onPayFail(orderId, errorCode, null);
  }

  abstract class PayCallbackDefaults {

    /**
     * 支付失败，未传入的响应参数默认为null
     */
    public static void onPayFail(PayCallback instance, long orderId, int errorCode, QueryOrderRequest.QueryOrderResponse queryOrderResponse, int mask, Object obj) {
      BlockTracer2.enter(20322);
      // A non-null obj throws UnsupportedOperationException before the callback runs, and the
      // tracer is exited first so enter and exit stay paired.
      if (obj != null) {
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onPayFail");
        BlockTracer2.exit(20322);
        throw unsupportedOperationException;
      }
      // Bit 4 of mask marks the response as omitted, so it becomes null. For example, mask 4 with
      // any response still calls onPayFail(orderId, errorCode, null).
      if ((mask & 4) != 0) {
        queryOrderResponse = null;
      }
      instance.onPayFail(orderId, errorCode, queryOrderResponse);
      BlockTracer2.exit(20322);
      return;
    }
  }
}
