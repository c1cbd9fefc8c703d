/*
 * Wraps a ConstraintLayout root with typed references to an ImageView, a MediumTextView title and
 * a plain View divider. inflate creates the tree and delegates to bind, which checks the three
 * children in that order and throws on the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;

import views.ViewFinder;

public final class ImageTextBinding {
  public final ConstraintLayout rootView;

  public final ImageView imageView;

  public final MediumTextView titleText;

  public final View divider;

  public ImageTextBinding(ConstraintLayout rootView, ImageView imageView,
      MediumTextView titleText, View divider) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.titleText = titleText;
    this.divider = divider;
  }

  /**
   * Returns the same object as getRoot.
   */
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  /** The root under the name the tag rows read it by. */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ImageTextBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(4758);
    // attachToRoot is false here, so the optional add below is the only attach. With
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(2131558615, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the add, so a missing child throws with root already inside parent when
    // attachToParent is true.
    ImageTextBinding binding = bind(root);
    BlockTracer2.exit(4758);
    return binding;
  }

  public static ImageTextBinding bind(View rootView) {
    // id holds the view ID being looked up, reported if that view is missing
    BlockTracer2.enter(4759);
    int id;
    missingId: {
      // If only the divider is missing, id stays 2131363981 and the exception message carries
      // getResourceName of that ID, in the package:type/entry form.
      id = 2131362610;
      ImageView imageView = (ImageView) ViewFinder.findChildView(rootView, 2131362610);
      if (imageView != null) {
        id = 2131363703;
        MediumTextView mtvTitle = (MediumTextView) ViewFinder.findChildView(rootView, 2131363703);
        if (mtvTitle != null) {
          id = 2131363981;
          View divider = ViewFinder.findChildView(rootView, 2131363981);
          if (divider != null) {
            ImageTextBinding binding = new ImageTextBinding((ConstraintLayout) rootView, imageView, mtvTitle, divider);
            BlockTracer2.exit(4759);
            return binding;
          }
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(4759);
    throw e;
  }
}
