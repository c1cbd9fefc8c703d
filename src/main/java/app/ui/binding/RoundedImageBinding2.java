/*
 * Wraps a ConstraintLayout root with typed references to a NewRoundedCornerImageView and a
 * MediumTextView. inflate builds the tree and bind looks up both children. bind returns a binding
 * when both exist and otherwise throws with the first missing resource name. The id-named getters
 * return the same objects as the fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.NewRoundedCornerImageView;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;

import views.ViewFinder;

public final class RoundedImageBinding2 {
  public final ConstraintLayout rootView;

  public final NewRoundedCornerImageView avatarImage;

  public final MediumTextView titleText;

  public RoundedImageBinding2(ConstraintLayout rootView, NewRoundedCornerImageView avatarImage,
      MediumTextView titleText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.titleText = titleText;
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  // The views under the names of their ids, as the group's character items read them.

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public NewRoundedCornerImageView getIvCharacterAvatar() {
    return avatarImage;
  }

  public MediumTextView getTvCharacterName() {
    return titleText;
  }

  public static RoundedImageBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(4766);
    // The add to parent happens only on request and before bind, so a failed bind leaves the view
    // attached.
    View root = inflater.inflate(2131558617, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    RoundedImageBinding2 binding = bind(root);
    BlockTracer2.exit(4766);
    return binding;
  }

  public static RoundedImageBinding2 bind(View rootView) {
    // id holds the view ID being looked up, reported if that view is missing
    BlockTracer2.enter(4767);
    int id;
    missingId: {
      // On a null lookup, id is 2131362458 if the image view is missing and 2131363550 if only the
      // title is.
      id = 2131362458;
      NewRoundedCornerImageView ivPic = (NewRoundedCornerImageView) ViewFinder.findChildView(rootView, 2131362458);
      if (ivPic != null) {
        id = 2131363550;
        MediumTextView tvTitle = (MediumTextView) ViewFinder.findChildView(rootView, 2131363550);
        if (tvTitle != null) {
          // The root cast is deferred to this point, after both children are found.
          RoundedImageBinding2 binding = new RoundedImageBinding2((ConstraintLayout) rootView, ivPic, tvTitle);
          BlockTracer2.exit(4767);
          return binding;
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
    // exit is called with the same number as enter before the throw, just as on the return path.
    BlockTracer2.exit(4767);
    throw e;
  }
}
