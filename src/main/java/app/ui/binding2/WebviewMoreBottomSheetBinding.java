/*
 * Holds the four TextViews of dialog_webview_more_bottom_sheet, tvCancel, tvOpenExternal,
 * tvRefresh and tvShare, under a LinearLayout root. inflate inflates the layout detached, adds it
 * to parent only when attachToParent is true, and binds the new root. bind requires all four
 * TextViews and reports the first missing one through a NullPointerException.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.R;
import viewutil.ViewFinder;

public final class WebviewMoreBottomSheetBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOpenExternal;

  @NonNull
  public final TextView tvRefresh;

  @NonNull
  public final TextView tvShare;

  public WebviewMoreBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvOpenExternal, @NonNull TextView tvRefresh, @NonNull TextView tvShare) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvOpenExternal = tvOpenExternal;
    this.tvRefresh = tvRefresh;
    this.tvShare = tvShare;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static WebviewMoreBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(18847);
    View root = inflater.inflate(R.layout.dialog_webview_more_bottom_sheet, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null; the view is added after inflation, not
      // by the inflater.
      parent.addView(root);
    }

    WebviewMoreBottomSheetBinding binding = bind(root);
    BlockTracer2.exit(18847);
    return binding;
  }

  @NonNull
  public static WebviewMoreBottomSheetBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(18848);
    
    int id;
    // Lookup order is tvCancel, tvOpenExternal, tvRefresh, tvShare, so if both tvRefresh and
    // tvShare are absent, the exception names tvRefresh only.
    missingId: {
      id = R.id.tvCancel;
      TextView tvCancel = ViewFinder.find(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvOpenExternal;
      TextView tvOpenExternal = ViewFinder.find(rootView, id);
      if (tvOpenExternal == null) {
        break missingId;
      }

      id = R.id.tvRefresh;
      TextView tvRefresh = ViewFinder.find(rootView, id);
      if (tvRefresh == null) {
        break missingId;
      }

      id = R.id.tvShare;
      TextView tvShare = ViewFinder.find(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding any other root type fails with
      // ClassCastException instead of the NullPointerException used for missing children.
      WebviewMoreBottomSheetBinding binding = new WebviewMoreBottomSheetBinding((LinearLayout) rootView, tvCancel, tvOpenExternal, tvRefresh, tvShare);
      BlockTracer2.exit(18848);
      return binding;
    }

    String resourceName = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
    BlockTracer2.exit(18848);
    throw exception;
  }
}
