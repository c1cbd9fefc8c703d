/*
 * Builds the holder for the dialog_user_guide layout, whose top view must be a FrameLayout and
 * which needs seven children, among them a ClipRedrawView, a guide image, guide text and two skip
 * texts. The one-argument inflate forwards to the three-argument form with no parent and no
 * attaching. The three-argument inflate inflates without attaching, adds the root to parent when
 * asked, and hands the new root to bind. bind resolves the children in declaration order and
 * throws a NullPointerException naming the first id that comes back null.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.R;
import com.ralrotec.ivoice.common.view.widget.ClipRedrawView;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import viewutil.ViewFinder;

public final class UserGuideDialogBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final ClipRedrawView clipRedraw;

  @NonNull
  public final FrameLayout flGuideView;

  @NonNull
  public final ImageView ivGuide;

  @NonNull
  public final MediumTextView tvGuideText;

  @NonNull
  public final TextView tvSkip;

  @NonNull
  public final TextView tvSkip2;

  public UserGuideDialogBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clContainer, @NonNull ClipRedrawView clipRedraw,
      @NonNull FrameLayout flGuideView, @NonNull ImageView ivGuide,
      @NonNull MediumTextView tvGuideText, @NonNull TextView tvSkip, @NonNull TextView tvSkip2) {
    this.rootView = rootView;
    this.clContainer = clContainer;
    this.clipRedraw = clipRedraw;
    this.flGuideView = flGuideView;
    this.ivGuide = ivGuide;
    this.tvGuideText = tvGuideText;
    this.tvSkip = tvSkip;
    this.tvSkip2 = tvSkip2;
  }

  @NonNull
  public FrameLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static UserGuideDialogBinding inflate(@NonNull LayoutInflater inflater) {
    BlockTracer2.enter(18842);
    // A null parent is passed so the inflated tree has no parent; with attachToParent false,
    // addView is never reached.
    UserGuideDialogBinding binding = inflate(inflater, (ViewGroup)null, false);
    BlockTracer2.exit(18842);
    return binding;
  }

  @NonNull
  public static UserGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(18843);
    View root = inflater.inflate(R.layout.dialog_user_guide, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }

    UserGuideDialogBinding binding = bind(root);
    BlockTracer2.exit(18843);
    return binding;
  }

  @NonNull
  public static UserGuideDialogBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(18844);
    
    int id;
    missingId: {
      id = R.id.clContainer;
      ConstraintLayout clContainer = ViewFinder.find(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.clipRedraw;
      ClipRedrawView clipRedraw = ViewFinder.find(rootView, id);
      if (clipRedraw == null) {
        break missingId;
      }

      id = R.id.flGuideView;
      FrameLayout flGuideView = ViewFinder.find(rootView, id);
      if (flGuideView == null) {
        break missingId;
      }

      id = R.id.ivGuide;
      ImageView ivGuide = ViewFinder.find(rootView, id);
      if (ivGuide == null) {
        break missingId;
      }

      id = R.id.tvGuideText;
      MediumTextView tvGuideText = ViewFinder.find(rootView, id);
      if (tvGuideText == null) {
        break missingId;
      }

      id = R.id.tvSkip;
      TextView tvSkip = ViewFinder.find(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      id = R.id.tvSkip2;
      TextView tvSkip2 = ViewFinder.find(rootView, id);
      if (tvSkip2 == null) {
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException if bind was given any other kind
      // of view. tvSkip and tvSkip2 are separate ids, and both must be present to get here.
      UserGuideDialogBinding binding = new UserGuideDialogBinding((FrameLayout)rootView, clContainer, clipRedraw, flGuideView, ivGuide, tvGuideText, tvSkip, tvSkip2);
      BlockTracer2.exit(18844);
      return binding;
    }

    String resourceName = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
    BlockTracer2.exit(18844);
    throw exception;
  }
}
