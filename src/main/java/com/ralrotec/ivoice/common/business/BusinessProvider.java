package com.ralrotec.ivoice.common.business;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ralrotec.ivoice.common.view.activity.BaseActivity;

import delegate.BusinessDelegate;

/**
 * 业务供应商（Business）工厂接口。
 */
public interface BusinessProvider {

    /**
     * 检查 Activity 是否可以通过此 Provider 创建 Business
     */
    boolean canHandle(Activity activity);

    /**
     * 通过 Activity 创建一个 Business 对象。
     */
    BusinessDelegate createBusiness(@NonNull BaseActivity activity);
}
