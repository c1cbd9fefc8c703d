/*
 * Binds a panel layout rooted at a ConstraintLayout with six required child views, all exposed as
 * plain View. inflate builds the tree detached, optionally adds it to the parent and passes it to
 * bind. bind resolves the children in a fixed order and stops at the first absent one, throwing a
 * NullPointerException that names its resource. Each method brackets its work with matching
 * BlockTracer2 enter and exit calls, including on the throwing path.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.alipay.sdk.R;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class SectionPanelBinding {
  public final ConstraintLayout rootView;

  /**
   * Every child field is typed View, so any widget under each ID binds, and callers cast to reach
   * type-specific methods.
   */
  public final View sectionOne;

  public final View sectionTwo;

  public final View sectionThree;

  public final View sectionFour;

  public final View sectionFive;

  public final View titleView;

  public SectionPanelBinding(ConstraintLayout rootView, View sectionOne, View sectionTwo,
      View sectionThree, View sectionFour, View sectionFive, View titleView) {
    this.rootView = rootView;
    this.sectionOne = sectionOne;
    this.sectionTwo = sectionTwo;
    this.sectionThree = sectionThree;
    this.sectionFour = sectionFour;
    this.sectionFive = sectionFive;
    this.titleView = titleView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(4804);
    // The parent only supplies layout params here, leaving attachment to the flag checked below.
    View root = inflater.inflate(2131558642, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    SectionPanelBinding binding = bind(root);
    BlockTracer2.exit(4804);
    return binding;
  }

  @NonNull
  public static SectionPanelBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(4805);
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Breaking out skips to the throw with id holding the failed lookup's ID. For example, if
    // sectionFour is missing, sectionFive and the title are never searched and the message names
    // sectionFour's resource.
    missingId: {
      id = 2131361871;
      // Because the target type is View, a lookup here fails only when no child carries the ID,
      // never with a ClassCastException.
      View sectionOne = ViewBindings.findChildViewById(rootView, id);
      if (sectionOne == null) {
        break missingId;
      }

      id = 2131362097;
      View sectionTwo = ViewBindings.findChildViewById(rootView, id);
      if (sectionTwo == null) {
        break missingId;
      }

      id = 2131362239;
      View sectionThree = ViewBindings.findChildViewById(rootView, id);
      if (sectionThree == null) {
        break missingId;
      }

      id = 2131363081;
      View sectionFour = ViewBindings.findChildViewById(rootView, id);
      if (sectionFour == null) {
        break missingId;
      }

      id = 2131363420;
      View sectionFive = ViewBindings.findChildViewById(rootView, id);
      if (sectionFive == null) {
        break missingId;
      }

      // Unlike the other lookups, this ID comes from the imported R class's title constant rather
      // than a literal, so the layout must use that same resource ID for the view to be found.
      id = R.id.title;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every child is found; a root of another
      // type fails here with ClassCastException.
      SectionPanelBinding binding = new SectionPanelBinding((ConstraintLayout) rootView,
          sectionOne, sectionTwo, sectionThree, sectionFour, sectionFive, titleView);
      BlockTracer2.exit(4805);
      return binding;
    }
    // getResourceName maps the recorded ID, including the R-class title ID, to its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception =
        new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(4805);
    throw exception;
  }
}
