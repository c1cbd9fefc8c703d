package app.pay2;

import android.app.Activity;

/*
 * Android支付框架使用类
 */
public interface PayLauncher {

  /**
   * 启动支付
   *
   * @param activity
   * @param wallet   支付通道
   * @param orderId  订单Id
   * @param amount   支付金额
   * @param callback 回调
   * @param productIdentifier productIdentifier
   */
  void startPay(
      Activity activity,
      String wallet,
      long orderId,
      String amount,
      PayCallback callback,
      long productIdentifier
      );

}
