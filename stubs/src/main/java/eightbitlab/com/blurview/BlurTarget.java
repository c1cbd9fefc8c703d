// Stand-in for the BlurView library's blur target (eightbitlab.com.blurview), which no registry serves.
// The library renders the target's content blurred behind each BlurView; no renderer is rebuilt here:
// the target is a plain container that lays out and draws its children as they are.
package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BlurTarget extends FrameLayout {
    public BlurTarget(Context context) {
        super(context);
    }

    public BlurTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurTarget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
