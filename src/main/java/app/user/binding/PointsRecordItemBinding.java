/*
 * Binds one row of the item_points_record layout: title, time and amount text views, left and
 * right sub-layouts and a divider, all under a LinearLayout root. inflate creates the row without
 * attaching it and passes it to bind. bind resolves each child by ID and throws a
 * NullPointerException naming the first one that is absent. The finished holder only keeps final
 * references and adds no behaviour of its own.
 */
package app.user.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.user.R;
import views.ViewFinder;

public final class PointsRecordItemBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View divider;

  /**
   * Set by bind to the very same object as rootView, so reading either field gives the one root
   * layout.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout layoutRecordLeft;

  @NonNull
  public final LinearLayout layoutRecordRight;

  @NonNull
  public final TextView tvRecordAmount;

  @NonNull
  public final TextView tvRecordTime;

  @NonNull
  public final MediumTextView tvRecordTitle;

  public PointsRecordItemBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull LinearLayout container, @NonNull LinearLayout layoutRecordLeft,
      @NonNull LinearLayout layoutRecordRight, @NonNull TextView tvRecordAmount,
      @NonNull TextView tvRecordTime, @NonNull MediumTextView tvRecordTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.container = container;
    this.layoutRecordLeft = layoutRecordLeft;
    this.layoutRecordRight = layoutRecordRight;
    this.tvRecordAmount = tvRecordAmount;
    this.tvRecordTime = tvRecordTime;
    this.tvRecordTitle = tvRecordTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PointsRecordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(14999);
    // attachToRoot is false so that the layout root, not the parent, comes back; when rows are
    // created for a list, attachToParent is normally false and the list itself adds the row.
    View root = inflater.inflate(R.layout.item_points_record, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    PointsRecordItemBinding binding = PointsRecordItemBinding.bind(root);
    BlockTracer2.exit(14999);
    return binding;
  }

  @NonNull
  public static PointsRecordItemBinding bind(@NonNull View rootView) {
    // exit is called on both the returning path and the throwing path, keeping enter and exit
    // paired.
    BlockTracer2.enter(15000);
    // Keeps the last requested ID so that the error path reports the view whose lookup returned
    // null.
    int id;
    missingId: {
      // divider is looked up first, so a missing divider is reported before the root is ever cast
      // to LinearLayout.
      id = R.id.divider;
      View divider = ViewFinder.find(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The root layout itself doubles as the container view
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.layout_record_left;
      LinearLayout layoutRecordLeft = (LinearLayout) ViewFinder.find(rootView, id);
      if (layoutRecordLeft == null) {
        break missingId;
      }

      id = R.id.layout_record_right;
      LinearLayout layoutRecordRight = (LinearLayout) ViewFinder.find(rootView, id);
      if (layoutRecordRight == null) {
        break missingId;
      }

      id = R.id.tv_record_amount;
      TextView tvRecordAmount = (TextView) ViewFinder.find(rootView, id);
      if (tvRecordAmount == null) {
        break missingId;
      }

      id = R.id.tv_record_time;
      TextView tvRecordTime = (TextView) ViewFinder.find(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      id = R.id.tv_record_title;
      MediumTextView tvRecordTitle = (MediumTextView) ViewFinder.find(rootView, id);
      if (tvRecordTitle == null) {
        break missingId;
      }

      // Passing container twice means that layout changes made through rootView or through
      // container both act on the same view.
      PointsRecordItemBinding binding = new PointsRecordItemBinding(container,
          divider, container, layoutRecordLeft, layoutRecordRight, tvRecordAmount, tvRecordTime,
          tvRecordTitle);
      BlockTracer2.exit(15000);
      return binding;
    }
    // getResourceName turns the numeric ID into its resource name for the message; an ID these
    // resources do not know throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(15000);
    throw exception;
  }
}
