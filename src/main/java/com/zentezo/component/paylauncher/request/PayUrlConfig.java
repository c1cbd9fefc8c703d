/*
 * Holds one public, non-final static URL string, so any code can read it or reassign it at
 * runtime.
 */
package com.zentezo.component.paylauncher.request;

public abstract class PayUrlConfig {
    public static String payUrl = "https://payment.example/payweb";
}
