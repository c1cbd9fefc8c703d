/*
 * Binds the collected-list layout. inflate delegates to inflateWithParent with no parent, and
 * inflateWithParent inflates the layout, attaches it on request and calls bind. bind finds five
 * child views, among them a RecyclerView and an EmptyLayout, and stores them with the LinearLayout
 * root. If a view is missing, bind throws a NullPointerException naming the first missing id.
 * Matching BlockTracer2 enter and exit calls wrap each static method.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import views.ViewFinder;

/**
 * Binding for {@code activity_timbre_collected.xml}.
 */
public final class TimbreCollectedBinding {
  /**
   * Cast from the view given to bind, so the layout root must be a LinearLayout or bind throws
   * ClassCastException.
   */
  public final LinearLayout rootView;

  public final ConstraintLayout clEmptyLayout;

  public final EmptyLayout emptyLayout;

  public final ImageView ivBack;

  public final RecyclerView rvCollected;

  public final MediumTextView tvTitle;

  public TimbreCollectedBinding(final LinearLayout rootView,
      final ConstraintLayout clEmptyLayout, final EmptyLayout emptyLayout,
      final ImageView ivBack, final RecyclerView rvCollected, final MediumTextView tvTitle) {
    this.rootView = rootView;
    this.clEmptyLayout = clEmptyLayout;
    this.emptyLayout = emptyLayout;
    this.ivBack = ivBack;
    this.rvCollected = rvCollected;
    this.tvTitle = tvTitle;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static TimbreCollectedBinding inflate(final LayoutInflater inflater) {
    BlockTracer2.enter(9535);
    // With a null parent and attachToParent false, the root gets no parent layout params and
    // addView is skipped.
    TimbreCollectedBinding result = inflateWithParent(inflater, null, false);
    BlockTracer2.exit(9535);
    return result;
  }

  public static TimbreCollectedBinding inflateWithParent(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    BlockTracer2.enter(9536);
    // Inflates detached so the returned view is the layout root that bind expects. Attaching, if
    // requested, happens on the next line.
    View root = inflater.inflate(R.layout.activity_timbre_collected, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    TimbreCollectedBinding result = bind(root);
    BlockTracer2.exit(9536);
    return result;
  }

  public static TimbreCollectedBinding bind(final View rootView) {
    BlockTracer2.enter(9537);
    // Breaks out with the id of the first missing view.
    int id;
    // If emptyLayout and rvCollected are both missing, id is R.id.emptyLayout at the break, so
    // only that name appears in the message.
    missingId: {
      id = R.id.clEmptyLayout;
      ConstraintLayout clEmptyLayout = ViewFinder.findChildView(rootView, id);
      if (clEmptyLayout == null) {
        break missingId;
      }

      id = R.id.emptyLayout;
      EmptyLayout emptyLayout = ViewFinder.findChildView(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewFinder.findChildView(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rvCollected;
      RecyclerView rvCollected = ViewFinder.findChildView(rootView, id);
      if (rvCollected == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MediumTextView tvTitle = ViewFinder.findChildView(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      TimbreCollectedBinding result = new TimbreCollectedBinding((LinearLayout) rootView, clEmptyLayout,
          emptyLayout, ivBack, rvCollected, tvTitle);
      BlockTracer2.exit(9537);
      return result;
    }
    // Resolves the failing id to its resource name for the message. The tracer exit runs before
    // the throw so the bracket is closed.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(9537);
    throw e;
  }
}
