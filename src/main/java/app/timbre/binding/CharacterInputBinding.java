/*
 * Holds the views of the character speech input panel. bind takes an already inflated root, finds
 * nineteen child views by id in a fixed order, and passes them with the root to the constructor,
 * which keeps them in public final fields. No inflate method is present here, so the root must be
 * created elsewhere and handed to bind. getRoot returns that root as a ConstraintLayout. A missing
 * child aborts bind with a NullPointerException that names the first absent id. The BlockTracer2
 * enter and exit calls around bind share one number on both the success and the failure path.
 */
package app.timbre.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;
import com.ralrotec.ivoice.timbre.views.detail.widget.CharacterSpeechEditText;

import views.ViewFinder;

import org.libpag.PAGView;

public final class CharacterInputBinding {
  /**
   * Set from the view given to bind after a cast. A root that is not a ConstraintLayout throws
   * ClassCastException only after all nineteen lookups pass.
   */
  public final ConstraintLayout rootView;

  public final CharacterSpeechEditText etInput;

  public final ImageView ivInputAvatar;

  public final ImageView ivInputQuote;

  public final ImageView ivInputSynthesize;

  public final FrameLayout layoutInput;

  public final LinearLayout layoutInputAi;

  public final FrameLayout layoutInputAvatar;

  public final FrameLayout layoutInputClose;

  public final LinearLayout layoutInputGenerating;

  public final LinearLayout layoutInputSynthesize;

  public final PAGView pagInputThinking;

  public final MediumTextView tvInputCharacterName;

  public final TextView tvInputCount;

  public final MediumTextView tvInputSynthesize;

  public final MediumTextView tvInputSynthesizePoints;

  public final MediumTextView tvInputVoiceName;

  public final View viewDim;

  public final View viewInputGradient;

  public final View viewInputPanel;

  /**
   * Performs no checks. Any caller other than bind may pass null for any of the twenty arguments,
   * and later use of that field would then fail.
   */
  public CharacterInputBinding(final ConstraintLayout rootView,
      final CharacterSpeechEditText etInput, final ImageView ivInputAvatar,
      final ImageView ivInputQuote, final ImageView ivInputSynthesize,
      final FrameLayout layoutInput, final LinearLayout layoutInputAi,
      final FrameLayout layoutInputAvatar, final FrameLayout layoutInputClose,
      final LinearLayout layoutInputGenerating, final LinearLayout layoutInputSynthesize,
      final PAGView pagInputThinking, final MediumTextView tvInputCharacterName,
      final TextView tvInputCount, final MediumTextView tvInputSynthesize,
      final MediumTextView tvInputSynthesizePoints, final MediumTextView tvInputVoiceName,
      final View viewDim, final View viewInputGradient, final View viewInputPanel) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.ivInputAvatar = ivInputAvatar;
    this.ivInputQuote = ivInputQuote;
    this.ivInputSynthesize = ivInputSynthesize;
    this.layoutInput = layoutInput;
    this.layoutInputAi = layoutInputAi;
    this.layoutInputAvatar = layoutInputAvatar;
    this.layoutInputClose = layoutInputClose;
    this.layoutInputGenerating = layoutInputGenerating;
    this.layoutInputSynthesize = layoutInputSynthesize;
    this.pagInputThinking = pagInputThinking;
    this.tvInputCharacterName = tvInputCharacterName;
    this.tvInputCount = tvInputCount;
    this.tvInputSynthesize = tvInputSynthesize;
    this.tvInputSynthesizePoints = tvInputSynthesizePoints;
    this.tvInputVoiceName = tvInputVoiceName;
    this.viewDim = viewDim;
    this.viewInputGradient = viewInputGradient;
    this.viewInputPanel = viewInputPanel;
  }

  /**
   * Returns the root stored at construction; no lookup is repeated.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CharacterInputBinding bind(final View rootView) {
    BlockTracer2.enter(9659);
    // Breaks out with the id of the first missing view.
    int id;
    // The block stops at the first null, and id keeps the value set just before that lookup. If
    // ivInputQuote and viewDim are both absent, the break fires with id equal to
    // R.id.ivInputQuote, and viewDim is never searched.
    missingId: {
      id = R.id.etInput;
      CharacterSpeechEditText etInput = ViewFinder.findChildView(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.ivInputAvatar;
      ImageView ivInputAvatar = ViewFinder.findChildView(rootView, id);
      if (ivInputAvatar == null) {
        break missingId;
      }

      id = R.id.ivInputQuote;
      ImageView ivInputQuote = ViewFinder.findChildView(rootView, id);
      if (ivInputQuote == null) {
        break missingId;
      }

      id = R.id.ivInputSynthesize;
      ImageView ivInputSynthesize = ViewFinder.findChildView(rootView, id);
      if (ivInputSynthesize == null) {
        break missingId;
      }

      id = R.id.layoutInput;
      FrameLayout layoutInput = ViewFinder.findChildView(rootView, id);
      if (layoutInput == null) {
        break missingId;
      }

      id = R.id.layoutInputAi;
      LinearLayout layoutInputAi = ViewFinder.findChildView(rootView, id);
      if (layoutInputAi == null) {
        break missingId;
      }

      id = R.id.layoutInputAvatar;
      FrameLayout layoutInputAvatar = ViewFinder.findChildView(rootView, id);
      if (layoutInputAvatar == null) {
        break missingId;
      }

      id = R.id.layoutInputClose;
      FrameLayout layoutInputClose = ViewFinder.findChildView(rootView, id);
      if (layoutInputClose == null) {
        break missingId;
      }

      id = R.id.layoutInputGenerating;
      LinearLayout layoutInputGenerating = ViewFinder.findChildView(rootView, id);
      if (layoutInputGenerating == null) {
        break missingId;
      }

      id = R.id.layoutInputSynthesize;
      LinearLayout layoutInputSynthesize = ViewFinder.findChildView(rootView, id);
      if (layoutInputSynthesize == null) {
        break missingId;
      }

      id = R.id.pagInputThinking;
      PAGView pagInputThinking = ViewFinder.findChildView(rootView, id);
      if (pagInputThinking == null) {
        break missingId;
      }

      id = R.id.tvInputCharacterName;
      MediumTextView tvInputCharacterName = ViewFinder.findChildView(rootView, id);
      if (tvInputCharacterName == null) {
        break missingId;
      }

      id = R.id.tvInputCount;
      TextView tvInputCount = ViewFinder.findChildView(rootView, id);
      if (tvInputCount == null) {
        break missingId;
      }

      id = R.id.tvInputSynthesize;
      MediumTextView tvInputSynthesize = ViewFinder.findChildView(rootView, id);
      if (tvInputSynthesize == null) {
        break missingId;
      }

      id = R.id.tvInputSynthesizePoints;
      MediumTextView tvInputSynthesizePoints = ViewFinder.findChildView(rootView, id);
      if (tvInputSynthesizePoints == null) {
        break missingId;
      }

      id = R.id.tvInputVoiceName;
      MediumTextView tvInputVoiceName = ViewFinder.findChildView(rootView, id);
      if (tvInputVoiceName == null) {
        break missingId;
      }

      id = R.id.viewDim;
      View viewDim = ViewFinder.findChildView(rootView, id);
      if (viewDim == null) {
        break missingId;
      }

      id = R.id.viewInputGradient;
      View viewInputGradient = ViewFinder.findChildView(rootView, id);
      if (viewInputGradient == null) {
        break missingId;
      }

      id = R.id.viewInputPanel;
      View viewInputPanel = ViewFinder.findChildView(rootView, id);
      if (viewInputPanel == null) {
        break missingId;
      }

      // Built only after all nineteen lookups returned non-null. The argument order must match the
      // constructor's parameter list, which follows the same order as the lookups.
      CharacterInputBinding result = new CharacterInputBinding((ConstraintLayout) rootView, etInput, ivInputAvatar,
          ivInputQuote, ivInputSynthesize, layoutInput, layoutInputAi, layoutInputAvatar, layoutInputClose,
          layoutInputGenerating, layoutInputSynthesize, pagInputThinking, tvInputCharacterName, tvInputCount,
          tvInputSynthesize, tvInputSynthesizePoints, tvInputVoiceName, viewDim, viewInputGradient, viewInputPanel);
      BlockTracer2.exit(9659);
      return result;
    }
    // Maps the failing int id back to its resource name, such as package:id/viewDim, so the
    // message shows a readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
    // The tracer exit comes before the throw so the enter at the start of bind is always paired.
    BlockTracer2.exit(9659);
    throw e;
  }
}
