/*
 * Binds a tabbed page layout: a ConstraintLayout root containing an EmptyLayout, two
 * ConstraintLayout sections, a TabLayout and a ViewPager. inflate creates the tree from a fixed
 * layout resource without attaching it, adds it to the parent if asked, and passes it to bind.
 * bind finds the five children in ascending id order and throws a NullPointerException naming the
 * first missing one. The getters expose four of those children under second names; pagerFooterView
 * is reachable only through its public field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;

import viewutil.ViewFinder;

/**
 * 标签分页容器视图绑定类
 */
public final class TabsPagerBinding {

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EmptyLayout pageEmptyLayout;

  /**
   * getClCategoryEmptyLayout returns this container, while getEmptyLayout returns pageEmptyLayout.
   * They are different views, found under different ids.
   */
  @NonNull
  public final ConstraintLayout pageContentView;

  @NonNull
  public final ConstraintLayout pagerFooterView;

  @NonNull
  public final TabLayout pagerTabBar;

  @NonNull
  public final ViewPager pagerContentPanel;

  public TabsPagerBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull EmptyLayout pageEmptyLayout,
      @NonNull ConstraintLayout pageContentView,
      @NonNull ConstraintLayout pagerFooterView,
      @NonNull TabLayout pagerTabBar,
      @NonNull ViewPager pagerContentPanel
  ) {
    this.rootView = rootView;
    this.pageEmptyLayout = pageEmptyLayout;
    this.pageContentView = pageContentView;
    this.pagerFooterView = pagerFooterView;
    this.pagerTabBar = pagerTabBar;
    this.pagerContentPanel = pagerContentPanel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  // The views under the names of their ids, as the category delegate reads them: the empty
  // state and its container, the tab bar and the pager.

  @NonNull
  public EmptyLayout getEmptyLayout() {
    return pageEmptyLayout;
  }

  @NonNull
  public ConstraintLayout getClCategoryEmptyLayout() {
    return pageContentView;
  }

  @NonNull
  public TabLayout getTabLayout() {
    return pagerTabBar;
  }

  @NonNull
  public ViewPager getViewPager() {
    return pagerContentPanel;
  }

  @NonNull
  public static TabsPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    BlockTracer2.enter(4730);
    // attachToRoot is false, so bind sees the layout's own root; the view joins the parent only
    // through the addView below.
    View view = inflater.inflate(2131558606, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    TabsPagerBinding binding = bind(view);
    BlockTracer2.exit(4730);
    return binding;
  }

  @NonNull
  public static TabsPagerBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(4731);

    int id;
    // Five lookups in fixed order. If several are missing, id stops at the first failure, so only
    // that view is named in the message.
    missingId: {
      // 页面空布局
      id = 2131362006;
      EmptyLayout pageEmptyLayout = (EmptyLayout) ViewFinder.findChildViewById(rootView, id);
      if(pageEmptyLayout == null) {
        break missingId;
      }

      // 页面内容视图
      id = 2131362030;
      ConstraintLayout pageContentView = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
      if(pageContentView == null) {
        break missingId;
      }

      // 页面底部视图
      id = 2131362041;
      ConstraintLayout pagerFooterView = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
      if(pagerFooterView == null) {
        break missingId;
      }

      // 分页标签栏容器
      id = 2131363434;
      TabLayout pagerTabBar = (TabLayout) ViewFinder.findChildViewById(rootView, id);
      if(pagerTabBar == null) {
        break missingId;
      }

      // 分页内容面板
      id = 2131364053;
      ViewPager pagerContentPanel = (ViewPager) ViewFinder.findChildViewById(rootView, id);
      if(pagerContentPanel == null) {
        break missingId;
      }

      // Built only when all five children were found. The root is cast to ConstraintLayout here,
      // so a root of another type throws ClassCastException rather than the missing-view
      // exception.
      TabsPagerBinding view = new TabsPagerBinding(
          (ConstraintLayout) rootView,
          pageEmptyLayout,
          pageContentView,
          pagerFooterView,
          pagerTabBar,
          pagerContentPanel
      );

      BlockTracer2.exit(4731); return view;
    }

    // id holds the failed lookup's value. The exit call precedes the throw, so this method's
    // bracket is closed on the failure path too.
    NullPointerException ex = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    BlockTracer2.exit(4731);
    throw ex;
  }
}
