/*
 * Generated resource ID constant for the blue_noise drawable; the private constructor blocks
 * instantiation.
 */
package com.eightbitlab.blurview;

public final class R$drawable {

    public static final int blue_noise = 2131231333;

    private R$drawable() {
    }
}
