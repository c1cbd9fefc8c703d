/*
 * Binds a layout whose root is a FrameLayout to typed references for its ConstraintLayout,
 * EmptyLayout and MskSwipeRefreshLayout children. inflate builds the tree and passes it to bind,
 * which either returns a binding or throws, naming the first child it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;
import com.ralrotec.ivoice.common.view.widget.recyclerview.MskSwipeRefreshLayout;

import views.ViewFinder;

public final class EmptyRefreshBinding2 {
  public final FrameLayout rootView;

  public final ConstraintLayout contentLayout;

  public final EmptyLayout emptyLayout;

  public final MskSwipeRefreshLayout swipeRefresh;

  public EmptyRefreshBinding2(FrameLayout rootView, ConstraintLayout contentLayout,
      EmptyLayout emptyLayout, MskSwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.emptyLayout = emptyLayout;
    this.swipeRefresh = swipeRefresh;
  }

  public FrameLayout getFrameRoot() {
    return rootView;
  }

  public static EmptyRefreshBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(4658);
    // A non-null parent supplies layout params while attachToRoot stays false. The add below
    // happens only on request, and a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(2131558561, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    EmptyRefreshBinding2 binding = bind(root);
    BlockTracer2.exit(4658);
    return binding;
  }

  public static EmptyRefreshBinding2 bind(View rootView) {
    // id holds the view ID being looked up, reported if that view is missing
    BlockTracer2.enter(4659);
    int id;
    // Leaving this block without returning leaves id at the lookup that returned null. If the
    // EmptyLayout is missing, id is 2131362156 and the message names that resource.
    missingId: {
      id = 2131362034;
      ConstraintLayout clContent = (ConstraintLayout) ViewFinder.findChildView(rootView, 2131362034);
      if (clContent != null) {
        id = 2131362156;
        EmptyLayout emptyLayout = (EmptyLayout) ViewFinder.findChildView(rootView, 2131362156);
        if (emptyLayout != null) {
          id = 2131363238;
          MskSwipeRefreshLayout swipeRefresh = (MskSwipeRefreshLayout) ViewFinder.findChildView(rootView, 2131363238);
          if (swipeRefresh != null) {
            // The FrameLayout cast runs only after all three children are found, so a root of
            // another type fails with ClassCastException, not with the missing-view message.
            EmptyRefreshBinding2 binding = new EmptyRefreshBinding2((FrameLayout) rootView, clContent, emptyLayout, swipeRefresh);
            BlockTracer2.exit(4659);
            return binding;
          }
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(4659);
    throw e;
  }
}
