/*
 * Binds the views of an already inflated layout by id into final fields. No inflate method is
 * offered, so callers create the view tree themselves and pass its root to bind. bind looks up
 * five children in order and passes them, with the root cast to ConstraintLayout, to the
 * constructor. On the first missing child it throws a NullPointerException naming that child's
 * resource, and BlockTracer2 enter and exit bracket both outcomes.
 */
package app.timbre.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import viewutil.ViewFinder;

public final class CreateCharacterFailBinding {
  public final ConstraintLayout rootView;

  public final ImageView ivCreateCharacterFail;

  public final ImageView ivRetryClonePreview;

  public final LinearLayout llCreateCharacterFailReason;

  public final LinearLayout llRetryCreateCharacter;

  public final MediumTextView textCreateCharacterFailTitle;

  public CreateCharacterFailBinding(ConstraintLayout rootView,
      ImageView ivCreateCharacterFail, ImageView ivRetryClonePreview,
      LinearLayout llCreateCharacterFailReason,
      LinearLayout llRetryCreateCharacter,
      MediumTextView textCreateCharacterFailTitle) {
    this.rootView = rootView;
    this.ivCreateCharacterFail = ivCreateCharacterFail;
    this.ivRetryClonePreview = ivRetryClonePreview;
    this.llCreateCharacterFailReason = llCreateCharacterFailReason;
    this.llRetryCreateCharacter = llRetryCreateCharacter;
    this.textCreateCharacterFailTitle = textCreateCharacterFailTitle;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be non-null and contain all five ids; the root's own type is checked only by the
   * cast at construction, after every child lookup has succeeded.
   */
  public static CreateCharacterFailBinding bind(View rootView) {
    BlockTracer2.enter(9695);
    int id;
    missingId: {
      // Lookup order decides which view is reported: if both ImageViews are missing, only
      // ivCreateCharacterFail appears in the message, because the first null breaks out.
      id = R.id.ivCreateCharacterFail;
      ImageView ivCreateCharacterFail = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivCreateCharacterFail == null) {
        break missingId;
      }

      id = R.id.ivRetryClonePreview;
      ImageView ivRetryClonePreview = (ImageView) ViewFinder.findChildView(rootView, id);
      if (ivRetryClonePreview == null) {
        break missingId;
      }

      id = R.id.llCreateCharacterFailReason;
      LinearLayout llCreateCharacterFailReason = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llCreateCharacterFailReason == null) {
        break missingId;
      }

      id = R.id.llRetryCreateCharacter;
      LinearLayout llRetryCreateCharacter = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (llRetryCreateCharacter == null) {
        break missingId;
      }

      id = R.id.textCreateCharacterFailTitle;
      MediumTextView textCreateCharacterFailTitle = (MediumTextView) ViewFinder.findChildView(rootView, id);
      if (textCreateCharacterFailTitle == null) {
        break missingId;
      }

      CreateCharacterFailBinding b = new CreateCharacterFailBinding((ConstraintLayout) rootView,
          ivCreateCharacterFail, ivRetryClonePreview, llCreateCharacterFailReason,
          llRetryCreateCharacter, textCreateCharacterFailTitle);
      BlockTracer2.exit(9695);
      return b;
    }
    // Reached only through a break; id still holds the constant of the view whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
    // Called before the throw so the enter above is matched even when binding fails.
    BlockTracer2.exit(9695);
    throw exception;
  }
}
