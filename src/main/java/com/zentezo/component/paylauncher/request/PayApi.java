/*
 * Holds one public, mutable static base URL for the payment web API, which any code may reassign.
 */
package com.zentezo.component.paylauncher.request;

public abstract class PayApi {
    public static String baseUrl = "https://pay-api.example/payweb";
}
