/*
 * Gives typed access to the views of the points-conversion dialog layout, whose root is a
 * FrameLayout. inflate creates the layout and passes its root to bind. bind resolves eleven
 * required children in a fixed order and fails on the first one it cannot find. Every field is
 * final and is set once through the constructor. Each factory opens and closes a BlockTracer2
 * block under its own ID.
 */
package app.membership.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.membership.R;

import views.ViewFinder;

/**
 * Immutable holder; bind builds one only after every required child has been found.
 */
public final class PointsConversionDialogBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout layoutCard;

  @NonNull
  public final FrameLayout layoutDurationHint;

  @NonNull
  public final TextView tvBenefitTitle;

  @NonNull
  public final TextView tvConvertedDuration;

  @NonNull
  public final TextView tvConvertedPoints;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvKnown;

  @NonNull
  public final TextView tvOriginalPoints;

  @NonNull
  public final TextView tvPointsUnit;

  @NonNull
  public final TextView tvRemainingDurationLabel;

  @NonNull
  public final TextView tvSubtitle;

  /**
   * Assigns the root and the eleven child views without any checks; bind guarantees they are
   * non-null.
   */
  public PointsConversionDialogBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout layoutCard, @NonNull FrameLayout layoutDurationHint,
      @NonNull TextView tvBenefitTitle, @NonNull TextView tvConvertedDuration,
      @NonNull TextView tvConvertedPoints, @NonNull TextView tvDetail, @NonNull TextView tvKnown,
      @NonNull TextView tvOriginalPoints, @NonNull TextView tvPointsUnit,
      @NonNull TextView tvRemainingDurationLabel, @NonNull TextView tvSubtitle) {
    this.rootView = rootView;
    this.layoutCard = layoutCard;
    this.layoutDurationHint = layoutDurationHint;
    this.tvBenefitTitle = tvBenefitTitle;
    this.tvConvertedDuration = tvConvertedDuration;
    this.tvConvertedPoints = tvConvertedPoints;
    this.tvDetail = tvDetail;
    this.tvKnown = tvKnown;
    this.tvOriginalPoints = tvOriginalPoints;
    this.tvPointsUnit = tvPointsUnit;
    this.tvRemainingDurationLabel = tvRemainingDurationLabel;
    this.tvSubtitle = tvSubtitle;
  }

  /**
   * Returns the FrameLayout root that the dialog shows or attaches.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PointsConversionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(14510);
    // Passing false lets parent provide layout parameters without attaching, so the returned view
    // is the dialog's own root, which bind expects. Attachment happens only through the addView
    // below.
    View root = inflater.inflate(R.layout.dialog_points_conversion, parent, false);
    // Appends the root to parent only on request; in that case parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing child is detected inside bind, not here.
    PointsConversionDialogBinding binding = bind(root);
    BlockTracer2.exit(14510);
    return binding;
  }

  @NonNull
  public static PointsConversionDialogBinding bind(@NonNull View rootView) {
    // Each exit call for this ID sits just before the return or the throw, keeping the tracer pair
    // balanced on both outcomes.
    BlockTracer2.enter(14511);
    // Look up each required child; the first missing one breaks out and is reported by ID.
    int id;
    // A break leaves the block with id set to the lookup that just failed. Because the order is
    // fixed, only the first absent view is reported.
    missingId: {
      id = R.id.layoutCard;
      // A null result is the only case this method treats as a missing child.
      FrameLayout layoutCard = ViewFinder.findChildViewById(rootView, id);
      if (layoutCard == null) {
        break missingId;
      }

      id = R.id.layoutDurationHint;
      FrameLayout layoutDurationHint = ViewFinder.findChildViewById(rootView, id);
      if (layoutDurationHint == null) {
        break missingId;
      }

      id = R.id.tvBenefitTitle;
      TextView tvBenefitTitle = ViewFinder.findChildViewById(rootView, id);
      if (tvBenefitTitle == null) {
        break missingId;
      }

      id = R.id.tvConvertedDuration;
      TextView tvConvertedDuration = ViewFinder.findChildViewById(rootView, id);
      if (tvConvertedDuration == null) {
        break missingId;
      }

      id = R.id.tvConvertedPoints;
      TextView tvConvertedPoints = ViewFinder.findChildViewById(rootView, id);
      if (tvConvertedPoints == null) {
        break missingId;
      }

      id = R.id.tvDetail;
      TextView tvDetail = ViewFinder.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tvKnown;
      TextView tvKnown = ViewFinder.findChildViewById(rootView, id);
      if (tvKnown == null) {
        break missingId;
      }

      id = R.id.tvOriginalPoints;
      TextView tvOriginalPoints = ViewFinder.findChildViewById(rootView, id);
      if (tvOriginalPoints == null) {
        break missingId;
      }

      id = R.id.tvPointsUnit;
      TextView tvPointsUnit = ViewFinder.findChildViewById(rootView, id);
      if (tvPointsUnit == null) {
        break missingId;
      }

      id = R.id.tvRemainingDurationLabel;
      TextView tvRemainingDurationLabel = ViewFinder.findChildViewById(rootView, id);
      if (tvRemainingDurationLabel == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewFinder.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed. The root must itself be a FrameLayout, or
      // the cast throws ClassCastException.
      PointsConversionDialogBinding binding = new PointsConversionDialogBinding((FrameLayout) rootView,
          layoutCard, layoutDurationHint, tvBenefitTitle, tvConvertedDuration, tvConvertedPoints,
          tvDetail, tvKnown, tvOriginalPoints, tvPointsUnit, tvRemainingDurationLabel, tvSubtitle);
      BlockTracer2.exit(14511);
      return binding;
    }
    // For example, if tvKnown is absent, the first six lookups succeed and id holds R.id.tvKnown.
    // getResourceName expands that ID into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is raised as a NullPointerException naming the missing resource after a fixed
    // prefix.
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
    // Closes the tracer block before the throw.
    BlockTracer2.exit(14511);
    throw exception;
  }
}
