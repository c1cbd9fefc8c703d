// Stand-in for the BlurView library's view (eightbitlab.com.blurview), which no registry serves.
// The library draws a blurred copy of its BlurTarget behind its children; no renderer is rebuilt
// here: the view is a plain container that shows its children over its own background.
package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {
    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
