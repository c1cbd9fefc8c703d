/*
 * Binds the update dialog layout, exposing twenty views besides the root: layouts, a web view
 * container frame, several image buttons, action rows, texts and a background view. Inflate
 * creates the layout, adds it to the parent only when asked, then calls bind. Bind finds nineteen
 * child views by id in a fixed order. It reuses the root itself as contentRoot rather than looking
 * that view up. It builds the binding only when every lookup succeeds. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralrotec.ivoice.common.R;
import viewutil.ViewFinder;

public final class UpdateAppDialogBinding {
  /**
   * Root of the layout; bind casts the given view to ConstraintLayout, so another root type fails
   * with ClassCastException.
   */
  public final ConstraintLayout rootView;

  public final ConstraintLayout clNewVersion;

  public final ConstraintLayout clNewVersionDialog;

  /**
   * Holds the same object as rootView, because bind takes it from the cast root instead of looking
   * it up by id.
   */
  public final ConstraintLayout contentRoot;

  public final FrameLayout flFunButton;

  /**
   * Frame found under flWebViewContainer; bind only checks that it exists, and puts nothing into
   * it.
   */
  public final FrameLayout flWebViewContainer;

  public final ImageView iconNew;

  public final ImageView iconNewVersion;

  public final ImageView ivDismiss;

  public final ImageView ivExitApp;

  public final ImageView ivForceToUpdate;

  public final ImageView ivKnow;

  public final ImageView ivToUpdate;

  public final ImageView ivVersionNote;

  public final LinearLayout llForceUpdate;

  public final LinearLayout llKnow;

  public final LinearLayout llToUpdate;

  /**
   * Text found under tvContentFallback; like every field here, bind requires it to be present.
   */
  public final TextView tvContentFallback;

  public final TextView tvNewVersion;

  public final TextView tvNoRemind;

  public final View vBg;

  public UpdateAppDialogBinding(ConstraintLayout rootView,
      ConstraintLayout clNewVersion, ConstraintLayout clNewVersionDialog,
      ConstraintLayout contentRoot, FrameLayout flFunButton,
      FrameLayout flWebViewContainer, ImageView iconNew,
      ImageView iconNewVersion, ImageView ivDismiss, ImageView ivExitApp,
      ImageView ivForceToUpdate, ImageView ivKnow, ImageView ivToUpdate,
      ImageView ivVersionNote, LinearLayout llForceUpdate,
      LinearLayout llKnow, LinearLayout llToUpdate,
      TextView tvContentFallback, TextView tvNewVersion,
      TextView tvNoRemind, View vBg) {
    this.rootView = rootView;
    this.clNewVersion = clNewVersion;
    this.clNewVersionDialog = clNewVersionDialog;
    this.contentRoot = contentRoot;
    this.flFunButton = flFunButton;
    this.flWebViewContainer = flWebViewContainer;
    this.iconNew = iconNew;
    this.iconNewVersion = iconNewVersion;
    this.ivDismiss = ivDismiss;
    this.ivExitApp = ivExitApp;
    this.ivForceToUpdate = ivForceToUpdate;
    this.ivKnow = ivKnow;
    this.ivToUpdate = ivToUpdate;
    this.ivVersionNote = ivVersionNote;
    this.llForceUpdate = llForceUpdate;
    this.llKnow = llKnow;
    this.llToUpdate = llToUpdate;
    this.tvContentFallback = tvContentFallback;
    this.tvNewVersion = tvNewVersion;
    this.tvNoRemind = tvNoRemind;
    this.vBg = vBg;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static UpdateAppDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(18839);
    // The inflater never attaches; if attachToParent is true, the parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_update_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding comes after attachment, so a failed bind leaves the root already added to the
    // parent.
    UpdateAppDialogBinding binding = bind(root);
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(18839);
    return binding;
  }

  public static UpdateAppDialogBinding bind(View rootView) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(18840);
    // Each lookup stores its id first so a miss can report which view is absent.
    int id;
    // Lookups stop at the first null, so only one id is ever reported; if ivDismiss and vBg are
    // both missing, ivDismiss is named because it is checked earlier.
    missingId: {
      id = R.id.clNewVersion;
      ConstraintLayout clNewVersion = ViewFinder.find(rootView, id);
      if (clNewVersion == null) {
        break missingId;
      }

      id = R.id.clNewVersionDialog;
      ConstraintLayout clNewVersionDialog = ViewFinder.find(rootView, id);
      if (clNewVersionDialog == null) {
        break missingId;
      }

      // No id is set for this step, so it can never be the one a failure reports; the cast of the
      // root happens here, after the two clNewVersion lookups succeed.
      ConstraintLayout contentRoot = (ConstraintLayout) rootView;

      id = R.id.flFunButton;
      FrameLayout flFunButton = ViewFinder.find(rootView, id);
      if (flFunButton == null) {
        break missingId;
      }

      id = R.id.flWebViewContainer;
      FrameLayout flWebViewContainer = ViewFinder.find(rootView, id);
      if (flWebViewContainer == null) {
        break missingId;
      }

      id = R.id.iconNew;
      ImageView iconNew = ViewFinder.find(rootView, id);
      if (iconNew == null) {
        break missingId;
      }

      id = R.id.iconNewVersion;
      ImageView iconNewVersion = ViewFinder.find(rootView, id);
      if (iconNewVersion == null) {
        break missingId;
      }

      id = R.id.ivDismiss;
      ImageView ivDismiss = ViewFinder.find(rootView, id);
      if (ivDismiss == null) {
        break missingId;
      }

      id = R.id.ivExitApp;
      ImageView ivExitApp = ViewFinder.find(rootView, id);
      if (ivExitApp == null) {
        break missingId;
      }

      id = R.id.ivForceToUpdate;
      ImageView ivForceToUpdate = ViewFinder.find(rootView, id);
      if (ivForceToUpdate == null) {
        break missingId;
      }

      id = R.id.ivKnow;
      ImageView ivKnow = ViewFinder.find(rootView, id);
      if (ivKnow == null) {
        break missingId;
      }

      id = R.id.ivToUpdate;
      ImageView ivToUpdate = ViewFinder.find(rootView, id);
      if (ivToUpdate == null) {
        break missingId;
      }

      id = R.id.ivVersionNote;
      ImageView ivVersionNote = ViewFinder.find(rootView, id);
      if (ivVersionNote == null) {
        break missingId;
      }

      id = R.id.llForceUpdate;
      LinearLayout llForceUpdate = ViewFinder.find(rootView, id);
      if (llForceUpdate == null) {
        break missingId;
      }

      id = R.id.llKnow;
      LinearLayout llKnow = ViewFinder.find(rootView, id);
      if (llKnow == null) {
        break missingId;
      }

      id = R.id.llToUpdate;
      LinearLayout llToUpdate = ViewFinder.find(rootView, id);
      if (llToUpdate == null) {
        break missingId;
      }

      id = R.id.tvContentFallback;
      TextView tvContentFallback = ViewFinder.find(rootView, id);
      if (tvContentFallback == null) {
        break missingId;
      }

      id = R.id.tvNewVersion;
      TextView tvNewVersion = ViewFinder.find(rootView, id);
      if (tvNewVersion == null) {
        break missingId;
      }

      id = R.id.tvNoRemind;
      TextView tvNoRemind = ViewFinder.find(rootView, id);
      if (tvNoRemind == null) {
        break missingId;
      }

      id = R.id.vBg;
      View vBg = ViewFinder.find(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      // The root is cast a second time here, so rootView and contentRoot in the new binding refer
      // to the same view.
      UpdateAppDialogBinding binding = new UpdateAppDialogBinding((ConstraintLayout) rootView,
          clNewVersion, clNewVersionDialog, contentRoot, flFunButton, flWebViewContainer, iconNew,
          iconNewVersion, ivDismiss, ivExitApp, ivForceToUpdate, ivKnow, ivToUpdate, ivVersionNote,
          llForceUpdate, llKnow, llToUpdate, tvContentFallback, tvNewVersion, tvNoRemind, vBg);
      com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(18840);
      return binding;
    }
    // Reached only by a break; id holds the failed lookup, and the tracer exit also runs on this
    // throwing path.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(18840);
    throw exception;
  }
}
