/*
 * Wraps fragment_view_text_bottom_sheet, whose root must be a LinearLayout and whose required
 * views are a back image, a content frame, a ProgressBar, content and error texts and a title.
 * inflate creates the tree unattached, adds it to parent only when asked, and passes the root to
 * bind. bind looks up the six views by id in a fixed order and builds the holder only when all are
 * found; otherwise it throws a NullPointerException naming the first missing id.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.R;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import viewutil.ViewFinder;

public final class ViewTextBottomSheetBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final FrameLayout layoutContent;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final MediumTextView tvWorkTitle;

  public ViewTextBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull FrameLayout layoutContent, @NonNull ProgressBar progressBar,
      @NonNull TextView tvContent, @NonNull TextView tvError,
      @NonNull MediumTextView tvWorkTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.layoutContent = layoutContent;
    this.progressBar = progressBar;
    this.tvContent = tvContent;
    this.tvError = tvError;
    this.tvWorkTitle = tvWorkTitle;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ViewTextBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(18851);
    // The layout is inflated detached, so its own top view is returned and can be cast in bind.
    // parent is still passed so that view's layout parameters are resolved against it.
    View root = inflater.inflate(R.layout.fragment_view_text_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    ViewTextBottomSheetBinding binding = bind(root);
    BlockTracer2.exit(18851);
    return binding;
  }

  @NonNull
  public static ViewTextBottomSheetBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(18852);
    
    // Ids such as progress_bar and tv_content map onto the camel-case fields progressBar and
    // tvContent. The error message uses the resource name of the id, not the field name.
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewFinder.find(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      FrameLayout layoutContent = ViewFinder.find(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewFinder.find(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewFinder.find(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewFinder.find(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvWorkTitle;
      MediumTextView tvWorkTitle = ViewFinder.find(rootView, id);
      if (tvWorkTitle == null) {
        break missingId;
      }

      ViewTextBottomSheetBinding binding = new ViewTextBottomSheetBinding((LinearLayout) rootView, ivBack, layoutContent, progressBar, tvContent, tvError, tvWorkTitle);
      BlockTracer2.exit(18852);
      return binding;
    }

    // getResourceName turns the numeric id into its resource name, so a layout missing tv_error
    // produces a message that names tv_error rather than a bare number.
    String resourceName = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
    BlockTracer2.exit(18852);
    throw exception;
  }
}
