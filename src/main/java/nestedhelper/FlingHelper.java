package nestedhelper;

import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

/**
 * The speed of a RecyclerView's running fling, which the nested lists hand on to each other. The
 * fling's scroller sits in RecyclerView's package-private ViewFlinger, so it is read by reflection.
 * Positive while the fling moves down the list, negative while it moves up, 0 when none runs.
 */
public final class FlingHelper {

    private FlingHelper() {
    }

    public static float getCurrentVelocity(RecyclerView recyclerView) {
        OverScroller scroller = scrollerOf(recyclerView);
        if (scroller == null || scroller.isFinished()) {
            return 0f;
        }
        float speed = scroller.getCurrVelocity();
        return scroller.getFinalY() < scroller.getCurrY() ? -speed : speed;
    }

    private static OverScroller scrollerOf(RecyclerView recyclerView) {
        try {
            Field flingerField = RecyclerView.class.getDeclaredField("mViewFlinger");
            flingerField.setAccessible(true);
            Object flinger = flingerField.get(recyclerView);
            Field scrollerField = flinger.getClass().getDeclaredField("mOverScroller");
            scrollerField.setAccessible(true);
            return (OverScroller) scrollerField.get(flinger);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
