/*
 * Binds the category item view. inflateWithParent inflates the layout and hands its root to bind,
 * which finds four child views by id and stores them with the FrameLayout root: two
 * ConstraintLayout containers and two TextViews. bind fails with a NullPointerException naming the
 * first id it could not find. BlockTracer2 enter and exit calls bracket both static methods.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.timbre.R;

import views.ViewFinder;

/**
 * Binding for {@code view_clone_text_category.xml}.
 */
public final class CloneTextCategoryBinding {
  /**
   * Cast from the view passed to bind, so the layout root has to be a FrameLayout or bind throws
   * ClassCastException.
   */
  public final FrameLayout rootView;

  public final ConstraintLayout flSelected;

  public final ConstraintLayout flUnSelected;

  public final TextView tvCategory;

  public final TextView tvSelectedCategory;

  public CloneTextCategoryBinding(final FrameLayout rootView,
      final ConstraintLayout flSelected, final ConstraintLayout flUnSelected,
      final TextView tvCategory, final TextView tvSelectedCategory) {
    this.rootView = rootView;
    this.flSelected = flSelected;
    this.flUnSelected = flUnSelected;
    this.tvCategory = tvCategory;
    this.tvSelectedCategory = tvSelectedCategory;
  }

  public static CloneTextCategoryBinding inflateWithParent(
      final LayoutInflater inflater, final ViewGroup parent,
      final boolean attachToParent) {
    BlockTracer2.enter(9876);
    // attachToRoot stays false so that inflate returns the layout root. A non-null parent still
    // supplies the root's layout params.
    View root = inflater.inflate(R.layout.view_clone_text_category, parent, false);
    if (attachToParent) {
      // A null parent fails here when attachToParent is true.
      parent.addView(root);
    }
    CloneTextCategoryBinding result = bind(root);
    BlockTracer2.exit(9876);
    return result;
  }

  public static CloneTextCategoryBinding bind(final View rootView) {
    BlockTracer2.enter(9877);
    // Breaks out with the id of the first missing view.
    int id;
    // id keeps the value from the lookup that broke out. With flUnSelected and tvCategory both
    // absent, the message names flUnSelected.
    missingId: {
      id = R.id.flSelected;
      ConstraintLayout flSelected = ViewFinder.findChildView(rootView, id);
      if (flSelected == null) {
        break missingId;
      }

      id = R.id.flUnSelected;
      ConstraintLayout flUnSelected = ViewFinder.findChildView(rootView, id);
      if (flUnSelected == null) {
        break missingId;
      }

      id = R.id.tvCategory;
      TextView tvCategory = ViewFinder.findChildView(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tvSelectedCategory;
      TextView tvSelectedCategory = ViewFinder.findChildView(rootView, id);
      if (tvSelectedCategory == null) {
        break missingId;
      }

      CloneTextCategoryBinding result = new CloneTextCategoryBinding((FrameLayout) rootView, flSelected, flUnSelected,
          tvCategory, tvSelectedCategory);
      BlockTracer2.exit(9877);
      return result;
    }
    // Builds the message from the resource name of the failing id, then exits the tracer before
    // throwing.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(9877);
    throw e;
  }
}
