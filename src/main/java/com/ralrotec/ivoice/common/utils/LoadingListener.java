/*
 * Callback that receives a single boolean loading flag.
 */
package com.ralrotec.ivoice.common.utils;

public interface LoadingListener {
    void onLoadingChanged(boolean isLoading);
}
