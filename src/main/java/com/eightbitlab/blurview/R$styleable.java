/*
 * BlurView holds the overlay colour attribute's ID, and BlurView_blurOverlayColor, 0, is that
 * attribute's index in the array.
 */
package com.eightbitlab.blurview;

public final class R$styleable {

    public static final int BlurView_blurOverlayColor = 0;

    public static final int[] BlurView = {2130968698};

    private R$styleable() {
    }
}
