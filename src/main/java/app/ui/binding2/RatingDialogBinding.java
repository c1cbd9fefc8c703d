/*
 * Binds the rating dialog layout, whose root is a FrameLayout, to a title image, a tip text, like
 * and unlike texts and a dismiss text. The only inflate overload takes a parent and an attach
 * flag. It inflates the layout, adds it to the parent only when asked, and passes the root to
 * bind. Bind finds all five child views in turn and builds the binding, or throws a
 * NullPointerException naming the first missing id.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrotec.ivoice.common.R;
import viewutil.ViewFinder;

public final class RatingDialogBinding {
  /**
   * Root of the layout; bind casts it to FrameLayout, so a root of another type fails with
   * ClassCastException.
   */
  public final FrameLayout rootView;

  public final ImageView ivRatingTitle;

  public final TextView tvDismiss;

  public final TextView tvRatingLike;

  public final TextView tvRatingTip;

  public final TextView tvRatingUnLike;

  public RatingDialogBinding(FrameLayout rootView, ImageView ivRatingTitle,
      TextView tvDismiss, TextView tvRatingLike, TextView tvRatingTip,
      TextView tvRatingUnLike) {
    this.rootView = rootView;
    this.ivRatingTitle = ivRatingTitle;
    this.tvDismiss = tvDismiss;
    this.tvRatingLike = tvRatingLike;
    this.tvRatingTip = tvRatingTip;
    this.tvRatingUnLike = tvRatingUnLike;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static RatingDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(18831);
    // Attach is always false here; a true attachToParent relies on addView below, which throws
    // NullPointerException for a null parent.
    View root = inflater.inflate(R.layout.dialog_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding follows attachment, so a failure in bind leaves the root already added.
    RatingDialogBinding binding = bind(root);
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(18831);
    return binding;
  }

  public static RatingDialogBinding bind(View rootView) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(18832);
    // Each lookup stores its id first so a miss can report which view is absent.
    int id;
    // Five lookups in fixed order that stop at the first null; with tvDismiss and tvRatingTip both
    // absent, only tvDismiss is reported.
    missingId: {
      id = R.id.ivRatingTitle;
      ImageView ivRatingTitle = ViewFinder.find(rootView, id);
      if (ivRatingTitle == null) {
        break missingId;
      }

      id = R.id.tvDismiss;
      TextView tvDismiss = ViewFinder.find(rootView, id);
      if (tvDismiss == null) {
        break missingId;
      }

      id = R.id.tvRatingLike;
      TextView tvRatingLike = ViewFinder.find(rootView, id);
      if (tvRatingLike == null) {
        break missingId;
      }

      id = R.id.tvRatingTip;
      TextView tvRatingTip = ViewFinder.find(rootView, id);
      if (tvRatingTip == null) {
        break missingId;
      }

      id = R.id.tvRatingUnLike;
      TextView tvRatingUnLike = ViewFinder.find(rootView, id);
      if (tvRatingUnLike == null) {
        break missingId;
      }

      RatingDialogBinding binding = new RatingDialogBinding((FrameLayout) rootView, ivRatingTitle,
          tvDismiss, tvRatingLike, tvRatingTip, tvRatingUnLike);
      com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(18832);
      return binding;
    }
    // Only a break reaches here; id is the failed lookup, and the tracer exit also runs before the
    // throw.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(18832);
    throw exception;
  }
}
