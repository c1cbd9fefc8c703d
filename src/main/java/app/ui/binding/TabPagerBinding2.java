/*
 * Wraps a ConstraintLayout root with typed references to an EmptyLayout, a FrameLayout, a
 * TabLayout and a ViewPager. inflate creates the tree and bind resolves those four children by ID,
 * throwing with the first missing resource name. The contentLayout field is not a separate child:
 * bind passes the root for both rootView and contentLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;

import views.ViewFinder;

public final class TabPagerBinding2 {
  public final ConstraintLayout rootView;

  /**
   * Set by bind to the same object as rootView.
   */
  public final ConstraintLayout contentLayout;

  public final EmptyLayout emptyLayout;

  public final FrameLayout frameContainer;

  public final TabLayout tabLayout;

  public final ViewPager viewPager;

  public TabPagerBinding2(ConstraintLayout rootView, ConstraintLayout contentLayout,
      EmptyLayout emptyLayout, FrameLayout frameContainer, TabLayout tabLayout,
      ViewPager viewPager) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.emptyLayout = emptyLayout;
    this.frameContainer = frameContainer;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  public static TabPagerBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(4662);
    // attachToRoot is false; the explicit add below is the only attach, and it is done before
    // bind.
    View root = inflater.inflate(2131558564, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    TabPagerBinding2 binding = bind(root);
    BlockTracer2.exit(4662);
    return binding;
  }

  public static TabPagerBinding2 bind(View rootView) {
    // id holds the view ID being looked up, reported if that view is missing
    BlockTracer2.enter(4663);
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException ahead of the missing-view check.
      ConstraintLayout rootView2 = (ConstraintLayout) rootView;
      id = 2131362156;
      EmptyLayout emptyLayout = (EmptyLayout) ViewFinder.findChildView(rootView, 2131362156);
      if (emptyLayout != null) {
        id = 2131362266;
        FrameLayout frameContainer = (FrameLayout) ViewFinder.findChildView(rootView, 2131362266);
        if (frameContainer != null) {
          id = 2131363434;
          TabLayout tabLayout = (TabLayout) ViewFinder.findChildView(rootView, 2131363434);
          if (tabLayout != null) {
            // If only the ViewPager is missing, the chain reaches this assignment and the message
            // names 2131364053.
            id = 2131364053;
            ViewPager viewPager = (ViewPager) ViewFinder.findChildView(rootView, 2131364053);
            if (viewPager != null) {
              TabPagerBinding2 binding = new TabPagerBinding2(rootView2, rootView2, emptyLayout, frameContainer, tabLayout, viewPager);
              BlockTracer2.exit(4663);
              return binding;
            }
          }
        }
      }
    }
    // id here always holds one of the four child IDs, since the root itself is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(4663);
    throw e;
  }
}
