/*
 * Marker interface with no methods, so implementing it requires nothing.
 */
package com.dorvinia.cylavik.sdk.platformtools.config;

public interface SdkConfigListener {
}
