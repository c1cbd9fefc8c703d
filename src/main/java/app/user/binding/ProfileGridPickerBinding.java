/*
 * Binds the dialog_profile_grid_picker layout: a LinearLayout root with a title, a close icon, an
 * options RecyclerView and a confirm button. inflate builds the tree without attaching it, adds it
 * to the parent on request, and calls bind. bind resolves the four children by ID in order and
 * throws a NullPointerException naming the first missing one.
 */
package app.user.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.user.R;
import views.ViewFinder;

public final class ProfileGridPickerBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final ImageView ivClose;

  /**
   * Only the view reference is bound; nothing here sets an adapter or a layout manager, so a
   * caller has to supply both before any options appear.
   */
  @NonNull
  public final RecyclerView rvOptions;

  @NonNull
  public final MediumTextView tvTitle;

  public ProfileGridPickerBinding(@NonNull LinearLayout rootView, @NonNull Button btnConfirm,
      @NonNull ImageView ivClose, @NonNull RecyclerView rvOptions,
      @NonNull MediumTextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivClose = ivClose;
    this.rvOptions = rvOptions;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileGridPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(14983);
    // Inflates with attachToRoot false so the returned view is the picker root that bind expects,
    // not the parent.
    View root = inflater.inflate(R.layout.dialog_profile_grid_picker, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    ProfileGridPickerBinding binding = ProfileGridPickerBinding.bind(root);
    BlockTracer2.exit(14983);
    return binding;
  }

  @NonNull
  public static ProfileGridPickerBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(14984);
    int id;
    missingId: {
      // Lookups run in the order btn_confirm, iv_close, rv_options, tv_title; the first null ends
      // the block, so if both iv_close and tv_title are missing, only iv_close is reported.
      id = R.id.btn_confirm;
      Button btnConfirm = (Button) ViewFinder.find(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = (ImageView) ViewFinder.find(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rv_options;
      RecyclerView rvOptions = (RecyclerView) ViewFinder.find(rootView, id);
      if (rvOptions == null) {
        break missingId;
      }

      id = R.id.tv_title;
      MediumTextView tvTitle = (MediumTextView) ViewFinder.find(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException otherwise; it runs
      // only after all four children were found.
      ProfileGridPickerBinding binding = new ProfileGridPickerBinding((LinearLayout) rootView,
          btnConfirm, ivClose, rvOptions, tvTitle);
      BlockTracer2.exit(14984);
      return binding;
    }
    // id still holds the ID whose lookup failed, and getResourceName turns it into a readable name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(14984);
    throw exception;
  }
}
