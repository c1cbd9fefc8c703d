/*
 * Generated resource ID constant for the blur view's overlay colour attribute; the private
 * constructor blocks instantiation.
 */
package com.eightbitlab.blurview;

public final class R$attr {

    public static final int blurOverlayColor = 2130968698;

    private R$attr() {
    }
}
