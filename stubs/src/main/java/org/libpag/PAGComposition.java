// Stand-in for libpag's PAGComposition (see PAGView): a size, no layers drawn.
package org.libpag;

public class PAGComposition {
    protected int width;
    protected int height;

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
