/*
 * Binds the fragment_points_detail layout to seventeen typed child references plus its
 * LinearLayout root. The children cover an app bar with tabs and a pager, a balance header with
 * gift, member and recharge totals, a buy button, a refresh container and an empty-state layout.
 * inflate builds the tree without attaching it, optionally adds it to the parent, and passes it to
 * bind. bind resolves every child by ID in a fixed sequence. The first one that is missing stops
 * the search and is named in a NullPointerException; otherwise all references go into the
 * constructor and never change afterwards.
 */
package app.user.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.user.R;
import views.ViewFinder;

public final class PointsDetailBinding {
  /**
   * The layout root itself; bind casts the incoming view to LinearLayout, so a layout with any
   * other root class fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MediumTextView btnBuyPoints;

  @NonNull
  public final CoordinatorLayout contentContainer;

  @NonNull
  public final EmptyLayout emptyLayout;

  @NonNull
  public final LinearLayout layoutBalanceMain;

  @NonNull
  public final LinearLayout layoutPointsGuide;

  @NonNull
  public final LinearLayout layoutSummaryColumns;

  @NonNull
  public final SwipeRefreshLayout pageSwipeRefresh;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ImageView toolbarBack;

  @NonNull
  public final TextView tvBalanceTitle;

  @NonNull
  public final TextView tvBalanceValue;

  @NonNull
  public final TextView tvGiftPoints;

  @NonNull
  public final TextView tvMemberPoints;

  @NonNull
  public final TextView tvRechargePoints;

  /**
   * Typed only as View, so bind stores whatever widget sits under R.id.view without a cast, and a
   * change of that widget's class cannot break binding.
   */
  @NonNull
  public final View view;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Stores the references in the order bind passes them; the parameters are positional, so
   * reordering them here without updating the call in bind would silently swap same-typed views
   * such as the five TextViews.
   */
  public PointsDetailBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull MediumTextView btnBuyPoints, @NonNull CoordinatorLayout contentContainer,
      @NonNull EmptyLayout emptyLayout, @NonNull LinearLayout layoutBalanceMain,
      @NonNull LinearLayout layoutPointsGuide, @NonNull LinearLayout layoutSummaryColumns,
      @NonNull SwipeRefreshLayout pageSwipeRefresh, @NonNull TabLayout tabLayout,
      @NonNull ImageView toolbarBack, @NonNull TextView tvBalanceTitle,
      @NonNull TextView tvBalanceValue, @NonNull TextView tvGiftPoints,
      @NonNull TextView tvMemberPoints, @NonNull TextView tvRechargePoints, @NonNull View view,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnBuyPoints = btnBuyPoints;
    this.contentContainer = contentContainer;
    this.emptyLayout = emptyLayout;
    this.layoutBalanceMain = layoutBalanceMain;
    this.layoutPointsGuide = layoutPointsGuide;
    this.layoutSummaryColumns = layoutSummaryColumns;
    this.pageSwipeRefresh = pageSwipeRefresh;
    this.tabLayout = tabLayout;
    this.toolbarBack = toolbarBack;
    this.tvBalanceTitle = tvBalanceTitle;
    this.tvBalanceValue = tvBalanceValue;
    this.tvGiftPoints = tvGiftPoints;
    this.tvMemberPoints = tvMemberPoints;
    this.tvRechargePoints = tvRechargePoints;
    this.view = view;
    this.viewPager = viewPager;
  }

  /**
   * Returns the same LinearLayout that bind received, not a copy or a wrapper.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PointsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(14991);
    // Inflates with attachToRoot false so that the returned view is the layout root; passing true
    // would make LayoutInflater return the parent, and bind would then look up children from the
    // wrong view.
    View root = inflater.inflate(R.layout.fragment_points_detail, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    PointsDetailBinding binding = PointsDetailBinding.bind(root);
    BlockTracer2.exit(14991);
    return binding;
  }

  @NonNull
  public static PointsDetailBinding bind(@NonNull View rootView) {
    // The matching exit call appears on both the return path and the throw path, so tracing stays
    // balanced even when a view is missing.
    BlockTracer2.enter(14992);
    // Keeps the ID of the most recent lookup so that, after a break, the error path can name
    // exactly the view that came back null.
    int id;
    // Each lookup can end the block early; if tv_gift_points and viewPager are both absent, the
    // block exits at tv_gift_points, and that is the only ID reported because the later lookups
    // never run.
    missingId: {
      id = R.id.appBarLayout;
      // Each cast relies on the widget class the layout declares under that ID; a view of another
      // class throws ClassCastException rather than the missing-view error.
      AppBarLayout appBarLayout = (AppBarLayout) ViewFinder.find(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_buy_points;
      MediumTextView btnBuyPoints = (MediumTextView) ViewFinder.find(rootView, id);
      if (btnBuyPoints == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      CoordinatorLayout contentContainer = (CoordinatorLayout) ViewFinder.find(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.emptyLayout;
      EmptyLayout emptyLayout = (EmptyLayout) ViewFinder.find(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.layout_balance_main;
      LinearLayout layoutBalanceMain = (LinearLayout) ViewFinder.find(rootView, id);
      if (layoutBalanceMain == null) {
        break missingId;
      }

      id = R.id.layout_points_guide;
      LinearLayout layoutPointsGuide = (LinearLayout) ViewFinder.find(rootView, id);
      if (layoutPointsGuide == null) {
        break missingId;
      }

      id = R.id.layout_summary_columns;
      LinearLayout layoutSummaryColumns = (LinearLayout) ViewFinder.find(rootView, id);
      if (layoutSummaryColumns == null) {
        break missingId;
      }

      id = R.id.pageSwipeRefresh;
      SwipeRefreshLayout pageSwipeRefresh = (SwipeRefreshLayout) ViewFinder.find(rootView, id);
      if (pageSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = (TabLayout) ViewFinder.find(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_back;
      ImageView toolbarBack = (ImageView) ViewFinder.find(rootView, id);
      if (toolbarBack == null) {
        break missingId;
      }

      id = R.id.tv_balance_title;
      TextView tvBalanceTitle = (TextView) ViewFinder.find(rootView, id);
      if (tvBalanceTitle == null) {
        break missingId;
      }

      id = R.id.tv_balance_value;
      TextView tvBalanceValue = (TextView) ViewFinder.find(rootView, id);
      if (tvBalanceValue == null) {
        break missingId;
      }

      id = R.id.tv_gift_points;
      TextView tvGiftPoints = (TextView) ViewFinder.find(rootView, id);
      if (tvGiftPoints == null) {
        break missingId;
      }

      id = R.id.tv_member_points;
      TextView tvMemberPoints = (TextView) ViewFinder.find(rootView, id);
      if (tvMemberPoints == null) {
        break missingId;
      }

      id = R.id.tv_recharge_points;
      TextView tvRechargePoints = (TextView) ViewFinder.find(rootView, id);
      if (tvRechargePoints == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewFinder.find(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = (ViewPager2) ViewFinder.find(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast happens only after all seventeen lookups succeed, so a wrong root type
      // surfaces only once every child is present.
      PointsDetailBinding binding = new PointsDetailBinding((LinearLayout) rootView, appBarLayout,
          btnBuyPoints, contentContainer, emptyLayout, layoutBalanceMain, layoutPointsGuide,
          layoutSummaryColumns, pageSwipeRefresh, tabLayout, toolbarBack, tvBalanceTitle,
          tvBalanceValue, tvGiftPoints, tvMemberPoints, tvRechargePoints, view, viewPager);
      BlockTracer2.exit(14992);
      return binding;
    }
    // Resolves the numeric ID to its resource name for a readable message; an ID these resources
    // do not know makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
    // Exit runs before the throw, since nothing after the throw statement would execute.
    BlockTracer2.exit(14992);
    throw exception;
  }
}
