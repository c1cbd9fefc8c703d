// Stand-in for libpag's PAGText (see PAGView): one text layer's content.
package org.libpag;

public class PAGText {
    public String text = "";
}
