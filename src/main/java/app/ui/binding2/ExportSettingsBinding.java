/*
 * Creates the holder for view_export_settings, whose root must be a ConstraintLayout and which
 * needs an arrow image and two MediumTextViews. inflate builds the view tree without attaching it,
 * adds it to parent itself when asked, and passes the new root to bind. bind resolves the three
 * children by id and throws a NullPointerException naming the first one it cannot find.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.R;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import viewutil.ViewFinder;

public final class ExportSettingsBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final MediumTextView tvFormat;

  @NonNull
  public final MediumTextView tvTitle;

  public ExportSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivArrow,
      @NonNull MediumTextView tvFormat, @NonNull MediumTextView tvTitle) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.tvFormat = tvFormat;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ExportSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(18915);
    // Passing false keeps the inflater from attaching, so the returned view is the layout's own
    // top view. parent is still passed so the root's layout parameters are resolved against it,
    // and attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.view_export_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    ExportSettingsBinding binding = bind(root);
    BlockTracer2.exit(18915);
    return binding;
  }

  @NonNull
  public static ExportSettingsBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(18916);
    
    int id;
    missingId: {
      id = R.id.ivArrow;
      ImageView ivArrow = ViewFinder.find(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.tvFormat;
      MediumTextView tvFormat = ViewFinder.find(rootView, id);
      if (tvFormat == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MediumTextView tvTitle = ViewFinder.find(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is handed a root that is not a
      // ConstraintLayout.
      ExportSettingsBinding binding = new ExportSettingsBinding((ConstraintLayout) rootView, ivArrow, tvFormat, tvTitle);
      BlockTracer2.exit(18916);
      return binding;
    }

    String resourceName = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
    BlockTracer2.exit(18916);
    throw exception;
  }
}
