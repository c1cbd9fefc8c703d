/*
 * Inflates or binds a layout with a ConstraintLayout root and keeps typed references to its
 * twenty-seven required children. inflate builds the tree, adds it to the parent only when asked,
 * and delegates to bind. bind resolves every child by id in a fixed order, casts each to its field
 * type and passes them all to the constructor. It reports the first missing child through a
 * NullPointerException carrying that child's resource name, so nothing partly bound is returned.
 * Each static method wraps its work in a BlockTracer2 enter and exit pair with its own number, and
 * exit runs on both the success and the failure path.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import viewutil.ViewFinder;

import org.libpag.PAGView;

public final class TimbreQuickActionsBinding {
  public final ConstraintLayout rootView;

  /**
   * Filled from the view with id anchorAvatarTop, not anchorAvatar, so searching the layout by
   * field name will not find it, and the missing-view message names anchorAvatarTop.
   */
  public final View anchorAvatar;

  public final ConstraintLayout btnCover;

  public final ConstraintLayout btnDubbing;

  public final ConstraintLayout btnReadText;

  /**
   * Unlike the other btn fields this is an ImageView, so changing its layout element to a
   * container type means changing this field, the constructor parameter and the cast in bind
   * together.
   */
  public final ImageView btnTrial;

  public final ConstraintLayout clActions;

  public final ConstraintLayout clCard;

  public final View divider01;

  public final View divider02;

  public final FrameLayout flAvatarContainer;

  public final FrameLayout flTimbrePlayMask;

  public final ImageView ivArrow01;

  public final ImageView ivArrow02;

  public final ImageView ivArrow03;

  public final ImageView ivAvatar;

  public final ImageView ivClose;

  public final ImageView ivFavorite;

  public final ImageView ivNameArrow;

  /**
   * The cast in bind requires this element to be a ConstraintLayout or a subclass of it; any other
   * layout class here fails with ClassCastException.
   */
  public final ConstraintLayout llName;

  public final PAGView pagTimbrePlayMask;

  public final TextView tvCoverSubtitle;

  public final MediumTextView tvCoverTitle;

  public final TextView tvDubbingSubtitle;

  public final MediumTextView tvDubbingTitle;

  public final MediumTextView tvName;

  public final TextView tvReadTextSubtitle;

  public final MediumTextView tvReadTextTitle;

  /**
   * Parameter order must match the argument order in bind exactly; with many same-typed neighbours
   * such as ivArrow01 to ivArrow03, a swapped pair still compiles but wires fields to the wrong
   * views.
   */
  public TimbreQuickActionsBinding(ConstraintLayout rootView,
      View anchorAvatar, ConstraintLayout btnCover,
      ConstraintLayout btnDubbing, ConstraintLayout btnReadText,
      ImageView btnTrial, ConstraintLayout clActions,
      ConstraintLayout clCard, View divider01, View divider02,
      FrameLayout flAvatarContainer, FrameLayout flTimbrePlayMask,
      ImageView ivArrow01, ImageView ivArrow02, ImageView ivArrow03,
      ImageView ivAvatar, ImageView ivClose, ImageView ivFavorite,
      ImageView ivNameArrow, ConstraintLayout llName,
      PAGView pagTimbrePlayMask, TextView tvCoverSubtitle,
      MediumTextView tvCoverTitle, TextView tvDubbingSubtitle,
      MediumTextView tvDubbingTitle, MediumTextView tvName,
      TextView tvReadTextSubtitle, MediumTextView tvReadTextTitle) {
    this.rootView = rootView;
    this.anchorAvatar = anchorAvatar;
    this.btnCover = btnCover;
    this.btnDubbing = btnDubbing;
    this.btnReadText = btnReadText;
    this.btnTrial = btnTrial;
    this.clActions = clActions;
    this.clCard = clCard;
    this.divider01 = divider01;
    this.divider02 = divider02;
    this.flAvatarContainer = flAvatarContainer;
    this.flTimbrePlayMask = flTimbrePlayMask;
    this.ivArrow01 = ivArrow01;
    this.ivArrow02 = ivArrow02;
    this.ivArrow03 = ivArrow03;
    this.ivAvatar = ivAvatar;
    this.ivClose = ivClose;
    this.ivFavorite = ivFavorite;
    this.ivNameArrow = ivNameArrow;
    this.llName = llName;
    this.pagTimbrePlayMask = pagTimbrePlayMask;
    this.tvCoverSubtitle = tvCoverSubtitle;
    this.tvCoverTitle = tvCoverTitle;
    this.tvDubbingSubtitle = tvDubbingSubtitle;
    this.tvDubbingTitle = tvDubbingTitle;
    this.tvName = tvName;
    this.tvReadTextSubtitle = tvReadTextSubtitle;
    this.tvReadTextTitle = tvReadTextTitle;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching and then adds the root itself, so the binding always wraps the
   * inflated layout and not the parent. When attachToParent is true, parent must be non-null or
   * addView is called on null.
   */
  public static TimbreQuickActionsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(9588);
    // Supplying parent here lets the inflater derive the root's layout parameters even though it
    // does not attach.
    View root = inflater.inflate(R.layout.dialog_timbre_quick_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a missing child throws with the root already inside
    // parent.
    TimbreQuickActionsBinding b = TimbreQuickActionsBinding.bind(root);
    BlockTracer2.exit(9588);
    return b;
  }

  /**
   * Lookups run in field order and stop at the first null. Example: with anchorAvatarTop through
   * flAvatarContainer present but flTimbrePlayMask absent, the eleventh lookup returns null, id
   * keeps the flTimbrePlayMask constant, and the remaining sixteen lookups are skipped.
   */
  public static TimbreQuickActionsBinding bind(View rootView) {
    BlockTracer2.enter(9589);
    int id;
    // Breaking out of this block is the only way to reach the exception path; the success path
    // returns from inside it.
    missingId: {
      // id is reassigned before every lookup and is the only state the failure path reads.
      id = R.id.anchorAvatarTop;
      View anchorAvatar = ViewFinder.findChildView(rootView, id);
      if (anchorAvatar == null) {
        break missingId;
      }

      id = R.id.btnCover;
      ConstraintLayout btnCover = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
      if (btnCover == null) {
        break missingId;
      }

      id = R.id.btnDubbing;
      ConstraintLayout btnDubbing = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
      if (btnDubbing == null) {
        break missingId;
      }

      id = R.id.btnReadText;
      ConstraintLayout btnReadText = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
      if (btnReadText == null) {
        break missingId;
      }

      id = R.id.btnTrial;
      ImageView btnTrial = (ImageView) ViewFinder.findChildView(rootView, id);
      if (btnTrial == null) {
        break missingId;
      }

      id = R.id.clActions;
      ConstraintLayout clActions = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
      if (clActions == null) {
        break missingId;
      }

      id = R.id.clCard;
      ConstraintLayout clCard = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
      if (clCard == null) {
        break missingId;
      }

      id = R.id.divider01;
      View divider01 = ViewFinder.findChildView(rootView, id);
      if (divider01 == null) {
        break missingId;
      }

      id = R.id.divider02;
      View divider02 = ViewFinder.findChildView(rootView, id);
      if (divider02 == null) {
        break missingId;
      }

      id = R.id.flAvatarContainer;
      FrameLayout flAvatarContainer = (FrameLayout) ViewFinder.findChildView(rootView, id);
      if (flAvatarContainer == null) {
        break missingId;
      }

      id = R.id.flTimbrePlayMask;
      FrameLayout flTimbrePlayMask = (FrameLayout) ViewFinder.findChildView(rootView, id);
      if (flTimbrePlayMask == null) {
        break missingId;
      }

      id = R.id.ivArrow01;
      ImageView ivArrow01 = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivArrow01 == null) {
        break missingId;
      }

      id = R.id.ivArrow02;
      ImageView ivArrow02 = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivArrow02 == null) {
        break missingId;
      }

      id = R.id.ivArrow03;
      ImageView ivArrow03 = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivArrow03 == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivFavorite;
      ImageView ivFavorite = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.ivNameArrow;
      ImageView ivNameArrow = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivNameArrow == null) {
        break missingId;
      }

      id = R.id.llName;
      ConstraintLayout llName = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
      if (llName == null) {
        break missingId;
      }

      id = R.id.pagTimbrePlayMask;
      PAGView pagTimbrePlayMask = (PAGView) ViewFinder.findChildView(rootView, id);
      if (pagTimbrePlayMask == null) {
        break missingId;
      }

      id = R.id.tvCoverSubtitle;
      TextView tvCoverSubtitle = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvCoverSubtitle == null) {
        break missingId;
      }

      id = R.id.tvCoverTitle;
      MediumTextView tvCoverTitle = (MediumTextView) ViewFinder.findChildView(rootView, id);
      if (tvCoverTitle == null) {
        break missingId;
      }

      id = R.id.tvDubbingSubtitle;
      TextView tvDubbingSubtitle = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvDubbingSubtitle == null) {
        break missingId;
      }

      id = R.id.tvDubbingTitle;
      MediumTextView tvDubbingTitle = (MediumTextView) ViewFinder.findChildView(rootView, id);
      if (tvDubbingTitle == null) {
        break missingId;
      }

      id = R.id.tvName;
      MediumTextView tvName = (MediumTextView) ViewFinder.findChildView(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvReadTextSubtitle;
      TextView tvReadTextSubtitle = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvReadTextSubtitle == null) {
        break missingId;
      }

      id = R.id.tvReadTextTitle;
      MediumTextView tvReadTextTitle = (MediumTextView) ViewFinder.findChildView(rootView, id);
      if (tvReadTextTitle == null) {
        break missingId;
      }

      // The root is cast only here, after all twenty-seven lookups, so a root of another type
      // fails with ClassCastException at the very end.
      TimbreQuickActionsBinding b = new TimbreQuickActionsBinding((ConstraintLayout) rootView,
          anchorAvatar, btnCover, btnDubbing, btnReadText, btnTrial, clActions, clCard, divider01,
          divider02, flAvatarContainer, flTimbrePlayMask, ivArrow01, ivArrow02, ivArrow03, ivAvatar,
          ivClose, ivFavorite, ivNameArrow, llName, pagTimbrePlayMask, tvCoverSubtitle, tvCoverTitle,
          tvDubbingSubtitle, tvDubbingTitle, tvName, tvReadTextSubtitle, tvReadTextTitle);
      // Closes the enter above on the success path; the throw path below makes its own exit call.
      BlockTracer2.exit(9589);
      return b;
    }
    // Converts the id of the failed lookup into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(9589);
    throw exception;
  }
}
