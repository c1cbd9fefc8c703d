/*
 * Collects the seventeen child views of an already inflated layout, together with its
 * ConstraintLayout root, into one holder. No inflate method exists here, so callers inflate the
 * layout elsewhere and pass the root to bind. bind resolves each child by id in the order the
 * fields are declared, casting it to the field's type, and constructs the binding only when every
 * lookup succeeds. The first missing child aborts binding with a NullPointerException that names
 * its resource; a child of the wrong type aborts it with a ClassCastException instead.
 * BlockTracer2 enter and exit calls with one shared number wrap both the returning and the
 * throwing path.
 */
package app.timbre.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.LzFlowLayout;
import com.ralrotec.ivoice.common.view.widget.MSKWaveFormProgressView;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import viewutil.ViewFinder;

import org.libpag.PAGView;

/**
 * Fields are public and final, so a binding cannot be re-pointed at other views; showing a
 * different view tree means calling bind again on that tree's root.
 */
public final class CreateCharacterResultBinding {
  /**
   * The view bind received, cast to ConstraintLayout, and what getRoot returns.
   */
  public final ConstraintLayout rootView;

  public final FrameLayout flCreateCharacterResult;

  public final FrameLayout flCreateCharacterResultInfo;

  public final LzFlowLayout flWarningStatusForCreateCharacterResult;

  public final ImageView iconCreateCharacterResultForPass;

  public final ImageView ivMaterialWarningForCreateCharacter;

  public final ImageView ivTimbrePlayStatus;

  public final LinearLayout llCreateCharacterPointCost;

  public final LinearLayout llCreateCharacterResult;

  public final LinearLayout llCreateCharacterResultMsgForPass;

  public final LinearLayout llTimbreForCreateCharacterResult;

  public final PAGView pagCreateCharacterResult;

  public final MediumTextView tvConfirmCreate;

  public final MediumTextView tvCreateCharacterPointCost;

  public final MediumTextView tvCreateCharacterResultTitle;

  public final TextView tvPassStatusForCreatingCharacter;

  public final MediumTextView tvRerecordForCreateCharacter;

  public final MSKWaveFormProgressView waveViewForCreateCharacterResult;

  /**
   * Stores its arguments as given with no null checks; bind is what ensures every argument is a
   * resolved view, so constructing directly skips that.
   */
  public CreateCharacterResultBinding(ConstraintLayout rootView,
      FrameLayout flCreateCharacterResult,
      FrameLayout flCreateCharacterResultInfo,
      LzFlowLayout flWarningStatusForCreateCharacterResult,
      ImageView iconCreateCharacterResultForPass,
      ImageView ivMaterialWarningForCreateCharacter,
      ImageView ivTimbrePlayStatus, LinearLayout llCreateCharacterPointCost,
      LinearLayout llCreateCharacterResult,
      LinearLayout llCreateCharacterResultMsgForPass,
      LinearLayout llTimbreForCreateCharacterResult,
      PAGView pagCreateCharacterResult, MediumTextView tvConfirmCreate,
      MediumTextView tvCreateCharacterPointCost,
      MediumTextView tvCreateCharacterResultTitle,
      TextView tvPassStatusForCreatingCharacter,
      MediumTextView tvRerecordForCreateCharacter,
      MSKWaveFormProgressView waveViewForCreateCharacterResult) {
    this.rootView = rootView;
    this.flCreateCharacterResult = flCreateCharacterResult;
    this.flCreateCharacterResultInfo = flCreateCharacterResultInfo;
    this.flWarningStatusForCreateCharacterResult = flWarningStatusForCreateCharacterResult;
    this.iconCreateCharacterResultForPass = iconCreateCharacterResultForPass;
    this.ivMaterialWarningForCreateCharacter = ivMaterialWarningForCreateCharacter;
    this.ivTimbrePlayStatus = ivTimbrePlayStatus;
    this.llCreateCharacterPointCost = llCreateCharacterPointCost;
    this.llCreateCharacterResult = llCreateCharacterResult;
    this.llCreateCharacterResultMsgForPass = llCreateCharacterResultMsgForPass;
    this.llTimbreForCreateCharacterResult = llTimbreForCreateCharacterResult;
    this.pagCreateCharacterResult = pagCreateCharacterResult;
    this.tvConfirmCreate = tvConfirmCreate;
    this.tvCreateCharacterPointCost = tvCreateCharacterPointCost;
    this.tvCreateCharacterResultTitle = tvCreateCharacterResultTitle;
    this.tvPassStatusForCreatingCharacter = tvPassStatusForCreatingCharacter;
    this.tvRerecordForCreateCharacter = tvRerecordForCreateCharacter;
    this.waveViewForCreateCharacterResult = waveViewForCreateCharacterResult;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Each lookup writes its constant into id first and then reads the view; that order is what lets
   * the failure path report the right view. Example: if the first eleven children exist but
   * tvConfirmCreate does not, id equals the tvConfirmCreate constant when the break fires, and the
   * six lookups after it are skipped.
   */
  public static CreateCharacterResultBinding bind(View rootView) {
    // The number passed to enter must match every exit below; any new return or throw added inside
    // bind needs its own exit call to keep them paired.
    BlockTracer2.enter(9699);
    int id;
    // The labeled block is left either by the return at its end or by a break, and every break
    // lands on the exception path after it.
    missingId: {
      id = R.id.flCreateCharacterResult;
      FrameLayout flCreateCharacterResult = (FrameLayout) ViewFinder.findChildView(rootView, id);
      if (flCreateCharacterResult == null) {
        break missingId;
      }

      id = R.id.flCreateCharacterResultInfo;
      FrameLayout flCreateCharacterResultInfo = (FrameLayout) ViewFinder.findChildView(rootView, id);
      if (flCreateCharacterResultInfo == null) {
        break missingId;
      }

      id = R.id.flWarningStatusForCreateCharacterResult;
      // Casting to LzFlowLayout means a different layout class under this id fails with
      // ClassCastException, not with the missing-view message.
      LzFlowLayout flWarningStatusForCreateCharacterResult = (LzFlowLayout) ViewFinder.findChildView(rootView, id);
      if (flWarningStatusForCreateCharacterResult == null) {
        break missingId;
      }

      id = R.id.iconCreateCharacterResultForPass;
      ImageView iconCreateCharacterResultForPass = (ImageView) ViewFinder.findChildView(rootView, id);
      if (iconCreateCharacterResultForPass == null) {
        break missingId;
      }

      id = R.id.ivMaterialWarningForCreateCharacter;
      ImageView ivMaterialWarningForCreateCharacter = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivMaterialWarningForCreateCharacter == null) {
        break missingId;
      }

      id = R.id.ivTimbrePlayStatus;
      ImageView ivTimbrePlayStatus = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivTimbrePlayStatus == null) {
        break missingId;
      }

      id = R.id.llCreateCharacterPointCost;
      LinearLayout llCreateCharacterPointCost = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llCreateCharacterPointCost == null) {
        break missingId;
      }

      id = R.id.llCreateCharacterResult;
      LinearLayout llCreateCharacterResult = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llCreateCharacterResult == null) {
        break missingId;
      }

      id = R.id.llCreateCharacterResultMsgForPass;
      LinearLayout llCreateCharacterResultMsgForPass = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llCreateCharacterResultMsgForPass == null) {
        break missingId;
      }

      id = R.id.llTimbreForCreateCharacterResult;
      LinearLayout llTimbreForCreateCharacterResult = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llTimbreForCreateCharacterResult == null) {
        break missingId;
      }

      id = R.id.pagCreateCharacterResult;
      // A child that is not a PAGView or a subclass of it fails at this cast; the same holds for
      // every typed cast in this method.
      PAGView pagCreateCharacterResult = (PAGView) ViewFinder.findChildView(rootView, id);
      if (pagCreateCharacterResult == null) {
        break missingId;
      }

      id = R.id.tvConfirmCreate;
      MediumTextView tvConfirmCreate = (MediumTextView) ViewFinder.findChildView(rootView, id);
      if (tvConfirmCreate == null) {
        break missingId;
      }

      id = R.id.tvCreateCharacterPointCost;
      MediumTextView tvCreateCharacterPointCost = (MediumTextView) ViewFinder.findChildView(rootView, id);
      if (tvCreateCharacterPointCost == null) {
        break missingId;
      }

      id = R.id.tvCreateCharacterResultTitle;
      MediumTextView tvCreateCharacterResultTitle = (MediumTextView) ViewFinder.findChildView(rootView, id);
      if (tvCreateCharacterResultTitle == null) {
        break missingId;
      }

      id = R.id.tvPassStatusForCreatingCharacter;
      TextView tvPassStatusForCreatingCharacter = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvPassStatusForCreatingCharacter == null) {
        break missingId;
      }

      id = R.id.tvRerecordForCreateCharacter;
      MediumTextView tvRerecordForCreateCharacter = (MediumTextView) ViewFinder.findChildView(rootView, id);
      if (tvRerecordForCreateCharacter == null) {
        break missingId;
      }

      id = R.id.waveViewForCreateCharacterResult;
      MSKWaveFormProgressView waveViewForCreateCharacterResult = (MSKWaveFormProgressView) ViewFinder.findChildView(rootView, id);
      if (waveViewForCreateCharacterResult == null) {
        break missingId;
      }

      // The root cast happens only here, after all seventeen lookups, so a root that is not a
      // ConstraintLayout still goes through every lookup before failing.
      CreateCharacterResultBinding b = new CreateCharacterResultBinding((ConstraintLayout) rootView,
          flCreateCharacterResult, flCreateCharacterResultInfo,
          flWarningStatusForCreateCharacterResult, iconCreateCharacterResultForPass,
          ivMaterialWarningForCreateCharacter, ivTimbrePlayStatus, llCreateCharacterPointCost,
          llCreateCharacterResult, llCreateCharacterResultMsgForPass, llTimbreForCreateCharacterResult,
          pagCreateCharacterResult, tvConfirmCreate, tvCreateCharacterPointCost,
          tvCreateCharacterResultTitle, tvPassStatusForCreatingCharacter, tvRerecordForCreateCharacter,
          waveViewForCreateCharacterResult);
      BlockTracer2.exit(9699);
      return b;
    }
    // getResourceName turns the id stored by the last attempted lookup back into its
    // package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(9699);
    throw exception;
  }
}
