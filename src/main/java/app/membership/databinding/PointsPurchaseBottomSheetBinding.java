/*
 * Wraps the points-purchase bottom sheet layout, whose root is a FrameLayout with no child
 * references kept. inflate builds the layout and bind wraps its root, each factory inside a
 * BlockTracer2 enter and exit pair.
 */
package app.membership.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.membership.R;

public final class PointsPurchaseBottomSheetBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Holds only the root; no child views are bound.
   */
  public PointsPurchaseBottomSheetBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PointsPurchaseBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(14514);
    // Passing false returns the layout root itself, which bind then casts; attaching is left to
    // the addView below.
    View root = inflater.inflate(R.layout.dialog_points_purchase_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    PointsPurchaseBottomSheetBinding binding = bind(root);
    BlockTracer2.exit(14514);
    return binding;
  }

  @NonNull
  public static PointsPurchaseBottomSheetBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(14515);
    // Runtime guard despite the annotation: a null root gives a NullPointerException whose message
    // is "rootView", and the tracer block is exited first.
    if (rootView == null) {
      NullPointerException exception = new NullPointerException("rootView");
      BlockTracer2.exit(14515);
      throw exception;
    }

    // No children are looked up; the root must itself be a FrameLayout, or the cast throws
    // ClassCastException.
    PointsPurchaseBottomSheetBinding binding = new PointsPurchaseBottomSheetBinding((FrameLayout) rootView);
    BlockTracer2.exit(14515);
    return binding;
  }
}
