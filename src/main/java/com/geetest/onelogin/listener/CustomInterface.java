/*
 * Single-method callback interface; implementers get a Context passed into onClick.
 */
package com.geetest.onelogin.listener;

import android.content.Context;

public interface CustomInterface {
    

    void onClick(Context context);
}
