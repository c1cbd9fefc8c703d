/*
 * Wraps a root LinearLayout with no child views to look up. bind rejects a null view and casts any
 * other view to LinearLayout, and getRoot returns it.
 */
package app.timbre.binding;

import android.view.View;
import android.widget.LinearLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class LinearLayoutBinding {
  public final LinearLayout rootView;

  public LinearLayoutBinding(final LinearLayout rootView) {
    this.rootView = rootView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static LinearLayoutBinding bind(final View rootView) {
    BlockTracer2.enter(9873);
    // A null root throws NullPointerException with message rootView, after the tracer exit.
    if (rootView == null) {
      NullPointerException e = new NullPointerException("rootView");
      BlockTracer2.exit(9873);
      throw e;
    }
    LinearLayoutBinding result = new LinearLayoutBinding((LinearLayout) rootView);
    BlockTracer2.exit(9873);
    return result;
  }
}
