// Stand-in for the vivo push SDK (com.vivo.push.listener): the answer to a query such as getRegId.
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String result);

    void onFail(Integer code);
}
