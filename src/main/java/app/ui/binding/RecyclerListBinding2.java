/*
 * Wraps a ConstraintLayout root holding a LinearLayout, a RecyclerView, a TextView and a
 * MediumTextView. inflate produces the tree and bind resolves the four children in order. It
 * builds the binding only when every lookup succeeds, and otherwise throws a NullPointerException
 * named after the first missing ID. Callers reach the views through the public fields or the
 * id-named getters; emptyText and footerText have fields only.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;

import views.ViewFinder;

public final class RecyclerListBinding2 {
  public final ConstraintLayout rootView;

  public final LinearLayout headerLayout;

  public final RecyclerView recyclerList;

  public final TextView emptyText;

  public final MediumTextView footerText;

  public RecyclerListBinding2(ConstraintLayout rootView, LinearLayout headerLayout,
      RecyclerView recyclerList, TextView emptyText, MediumTextView footerText) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.recyclerList = recyclerList;
    this.emptyText = emptyText;
    this.footerText = footerText;
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  // The views under the names of their ids, as the home page's recommended groups read them.

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public LinearLayout getLlMore() {
    return headerLayout;
  }

  public RecyclerView getRvGroupCharacters() {
    return recyclerList;
  }

  public static RecyclerListBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(4762);
    // Inflates without attaching, so the optional addView below decides placement. parent may be
    // null only when attachToParent is false.
    View root = inflater.inflate(2131558616, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    RecyclerListBinding2 binding = bind(root);
    BlockTracer2.exit(4762);
    return binding;
  }

  public static RecyclerListBinding2 bind(View rootView) {
    // id holds the view ID being looked up, reported if that view is missing
    BlockTracer2.enter(4763);
    int id;
    // Lookup order decides which ID is reported. If both the RecyclerView and the MediumTextView
    // are missing, id stops at 2131363275 because the chain never reaches 2131363704.
    missingId: {
      id = 2131362970;
      LinearLayout headerLayout = (LinearLayout) ViewFinder.findChildView(rootView, 2131362970);
      if (headerLayout != null) {
        id = 2131363275;
        RecyclerView fraRecyclerView = (RecyclerView) ViewFinder.findChildView(rootView, 2131363275);
        if (fraRecyclerView != null) {
          id = 2131363647;
          TextView tvEmpty = (TextView) ViewFinder.findChildView(rootView, 2131363647);
          if (tvEmpty != null) {
            id = 2131363704;
            MediumTextView tvDes = (MediumTextView) ViewFinder.findChildView(rootView, 2131363704);
            if (tvDes != null) {
              // The root is cast to ConstraintLayout only here, after all four lookups pass.
              RecyclerListBinding2 binding = new RecyclerListBinding2((ConstraintLayout) rootView, headerLayout, fraRecyclerView, tvEmpty, tvDes);
              BlockTracer2.exit(4763);
              return binding;
            }
          }
        }
      }
    }
    // getResourceName throws Resources.NotFoundException if id has no resource, in place of the
    // NullPointerException built below.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(4763);
    throw e;
  }
}
