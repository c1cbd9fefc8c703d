/*
 * Callback that receives the registration success flag and a PushBean with token or error details.
 */
package com.zentezo.component.push.lzpushbase.interfaces;

import com.zentezo.component.push.lzpushbase.bean.PushBean;

public interface IPushRegisterListener {
    void onRegisterListener(boolean isSuccess, PushBean pushBean);
}
