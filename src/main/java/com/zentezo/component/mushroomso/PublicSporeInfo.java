package com.zentezo.component.mushroomso;

/**
 * A public key as setPublicSpores hands it to the native library; no Java code builds one.
 */
public class PublicSporeInfo {
}
