/*
 * Binds the membership screen's layout to typed, final fields so screen code can reach its views
 * without searching the tree again. inflate builds the view tree from
 * R.layout.fragment_membership, adds it to a parent when asked, and passes the root to bind. bind
 * looks up every required ID under that root in a fixed order. If a lookup comes back null it
 * stops and throws a NullPointerException naming the first missing ID; only when all lookups
 * succeed does it call the constructor, which just stores the views. The getters expose several of
 * these fields under the page's own names, and two more getters search the root on every call
 * instead of holding a field.
 */
package app.membership.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;
import com.ralrotec.ivoice.common.view.widget.ShadowLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.membership.R;
import views.ViewFinder;

/**
 * A view binding class for the layout fragment_membership.xml
 */
public final class FragmentMembershipBinding {
  /**
   * Every field below is final and is set exactly once, by the constructor, from the views bind
   * found. Each one refers to a view inside the tree under rootLayout, so changing a field's view
   * changes that view in the tree.
   */
  @NonNull
  public final FrameLayout bottomPurchaseContainer;

  @NonNull
  public final CheckBox cbAgreement;

  @NonNull
  public final EmptyLayout emptyLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCompareMoreRights;

  @NonNull
  public final ImageView ivCompareTier;

  @NonNull
  public final ImageView ivCtaBg;

  @NonNull
  public final ImageView ivCtaText;

  @NonNull
  public final ImageView ivPointsToken;

  @NonNull
  public final ImageView ivPointsVipLogo;

  @NonNull
  public final ImageView ivSecondaryBadge;

  @NonNull
  public final LinearLayout layoutAgreement;

  @NonNull
  public final LinearLayout layoutCompareSection;

  @NonNull
  public final FrameLayout layoutCtaArea;

  @NonNull
  public final LinearLayout layoutCtaContent;

  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final FrameLayout layoutMonthlyTab;

  @NonNull
  public final FrameLayout layoutPayTypeGroup;

  @NonNull
  public final LinearLayout layoutPlanCards;

  @NonNull
  public final ConstraintLayout layoutPlanContainer;

  /**
   * The primary, secondary and tertiary plan groups each have a container, a price row, a title, a
   * currency, a price, an original price and a divider field. Only the secondary group has a badge
   * layout and a badge image, and only the primary group has a badge text. In all three groups the
   * price is a TextView, while the title, currency and original price are MediumTextView.
   */
  @NonNull
  public final ConstraintLayout layoutPlanPrimary;

  @NonNull
  public final ConstraintLayout layoutPlanSecondary;

  @NonNull
  public final ConstraintLayout layoutPlanTertiary;

  @NonNull
  public final FrameLayout layoutPointsCard;

  @NonNull
  public final ConstraintLayout layoutPointsInner;

  @NonNull
  public final ShadowLayout layoutPointsInnerShadow;

  @NonNull
  public final LinearLayout layoutPointsTextGroup;

  @NonNull
  public final LinearLayout layoutPointsValueGroup;

  @NonNull
  public final LinearLayout layoutPointsVipTitle;

  @NonNull
  public final LinearLayout layoutPrimaryPrice;

  @NonNull
  public final FrameLayout layoutSecondaryBadge;

  @NonNull
  public final LinearLayout layoutSecondaryPrice;

  @NonNull
  public final LinearLayout layoutTertiaryPrice;

  @NonNull
  public final FrameLayout layoutYearlyTab;

  /**
   * This is the same object getRvPlans returns, so an adapter or layout manager set through either
   * reference applies to one list.
   */
  @NonNull
  public final RecyclerView rvPlanCards;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final View statusBarPlaceholder;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvAutoRenewHint;

  /**
   * Declared as MediumTextView, but getBtnPay hands it out as a TextView. That compiles only
   * because MediumTextView is a TextView subtype.
   */
  @NonNull
  public final MediumTextView tvCtaPrice;

  @NonNull
  public final MediumTextView tvMonthlyTab;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final TextView tvPointsDesc;

  @NonNull
  public final MediumTextView tvPointsName;

  @NonNull
  public final MediumTextView tvPointsValue;

  @NonNull
  public final MediumTextView tvPointsVipTitle;

  @NonNull
  public final TextView tvPrimaryBadge;

  @NonNull
  public final MediumTextView tvPrimaryCurrency;

  @NonNull
  public final MediumTextView tvPrimaryOriginalPrice;

  @NonNull
  public final TextView tvPrimaryPrice;

  @NonNull
  public final MediumTextView tvPrimaryTitle;

  @NonNull
  public final MediumTextView tvSecondaryCurrency;

  @NonNull
  public final MediumTextView tvSecondaryOriginalPrice;

  @NonNull
  public final TextView tvSecondaryPrice;

  @NonNull
  public final MediumTextView tvSecondaryTitle;

  @NonNull
  public final TextView tvSubscriptionManage;

  @NonNull
  public final MediumTextView tvTertiaryCurrency;

  @NonNull
  public final MediumTextView tvTertiaryOriginalPrice;

  @NonNull
  public final TextView tvTertiaryPrice;

  @NonNull
  public final MediumTextView tvTertiaryTitle;

  @NonNull
  public final TextView tvYearDiscount;

  @NonNull
  public final MediumTextView tvYearlyTab;

  /**
   * Despite its view prefix, this is an ImageView, and bind casts the found view to ImageView to
   * match.
   */
  @NonNull
  public final ImageView viewCtaGlow;

  /**
   * viewPayTypeSlider, the three dividers, viewTopBg and statusBarPlaceholder are typed plain
   * View. bind stores them without a cast, so any view class in the layout fits them.
   */
  @NonNull
  public final View viewPayTypeSlider;

  @NonNull
  public final View viewPrimaryDivider;

  @NonNull
  public final View viewSecondaryDivider;

  @NonNull
  public final View viewTertiaryDivider;

  @NonNull
  public final View viewTopBg;

  /**
   * The root bind received, cast to ConstraintLayout. getRoot returns it, and the two per-call
   * getters search under it.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * The parameters are positional and many share a type (nine are ImageView, for instance), so the
   * call in bind must list its arguments in exactly this order. Swapping two arguments of the same
   * type still compiles but binds the wrong view to a field.
   */
  public FragmentMembershipBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull FrameLayout bottomPurchaseContainer, @NonNull CheckBox cbAgreement,
      @NonNull EmptyLayout emptyLayout, @NonNull ImageView ivBack,
      @NonNull ImageView ivCompareMoreRights, @NonNull ImageView ivCompareTier,
      @NonNull ImageView ivCtaBg, @NonNull ImageView ivCtaText, @NonNull ImageView ivPointsToken,
      @NonNull ImageView ivPointsVipLogo, @NonNull ImageView ivSecondaryBadge,
      @NonNull LinearLayout layoutAgreement, @NonNull LinearLayout layoutCompareSection,
      @NonNull FrameLayout layoutCtaArea, @NonNull LinearLayout layoutCtaContent,
      @NonNull ConstraintLayout layoutHeader, @NonNull FrameLayout layoutMonthlyTab,
      @NonNull FrameLayout layoutPayTypeGroup, @NonNull LinearLayout layoutPlanCards,
      @NonNull ConstraintLayout layoutPlanContainer, @NonNull ConstraintLayout layoutPlanPrimary,
      @NonNull ConstraintLayout layoutPlanSecondary, @NonNull ConstraintLayout layoutPlanTertiary,
      @NonNull FrameLayout layoutPointsCard, @NonNull ConstraintLayout layoutPointsInner,
      @NonNull ShadowLayout layoutPointsInnerShadow, @NonNull LinearLayout layoutPointsTextGroup,
      @NonNull LinearLayout layoutPointsValueGroup, @NonNull LinearLayout layoutPointsVipTitle,
      @NonNull LinearLayout layoutPrimaryPrice, @NonNull FrameLayout layoutSecondaryBadge,
      @NonNull LinearLayout layoutSecondaryPrice, @NonNull LinearLayout layoutTertiaryPrice,
      @NonNull FrameLayout layoutYearlyTab, @NonNull RecyclerView rvPlanCards,
      @NonNull NestedScrollView scrollContent, @NonNull View statusBarPlaceholder,
      @NonNull TextView tvAgreement, @NonNull TextView tvAutoRenewHint,
      @NonNull MediumTextView tvCtaPrice, @NonNull MediumTextView tvMonthlyTab,
      @NonNull TextView tvPageTitle, @NonNull TextView tvPointsDesc,
      @NonNull MediumTextView tvPointsName, @NonNull MediumTextView tvPointsValue,
      @NonNull MediumTextView tvPointsVipTitle, @NonNull TextView tvPrimaryBadge,
      @NonNull MediumTextView tvPrimaryCurrency, @NonNull MediumTextView tvPrimaryOriginalPrice,
      @NonNull TextView tvPrimaryPrice, @NonNull MediumTextView tvPrimaryTitle,
      @NonNull MediumTextView tvSecondaryCurrency, @NonNull MediumTextView tvSecondaryOriginalPrice,
      @NonNull TextView tvSecondaryPrice, @NonNull MediumTextView tvSecondaryTitle,
      @NonNull TextView tvSubscriptionManage, @NonNull MediumTextView tvTertiaryCurrency,
      @NonNull MediumTextView tvTertiaryOriginalPrice, @NonNull TextView tvTertiaryPrice,
      @NonNull MediumTextView tvTertiaryTitle, @NonNull TextView tvYearDiscount,
      @NonNull MediumTextView tvYearlyTab, @NonNull ImageView viewCtaGlow,
      @NonNull View viewPayTypeSlider, @NonNull View viewPrimaryDivider,
      @NonNull View viewSecondaryDivider, @NonNull View viewTertiaryDivider,
      @NonNull View viewTopBg) {
    // The constructor only stores references and does no lookup of its own. The @NonNull
    // annotations are not enforced at run time, so this relies on bind having null-checked every
    // view first.
    this.rootLayout = rootLayout;
    this.bottomPurchaseContainer = bottomPurchaseContainer;
    this.cbAgreement = cbAgreement;
    this.emptyLayout = emptyLayout;
    this.ivBack = ivBack;
    this.ivCompareMoreRights = ivCompareMoreRights;
    this.ivCompareTier = ivCompareTier;
    this.ivCtaBg = ivCtaBg;
    this.ivCtaText = ivCtaText;
    this.ivPointsToken = ivPointsToken;
    this.ivPointsVipLogo = ivPointsVipLogo;
    this.ivSecondaryBadge = ivSecondaryBadge;
    this.layoutAgreement = layoutAgreement;
    this.layoutCompareSection = layoutCompareSection;
    this.layoutCtaArea = layoutCtaArea;
    this.layoutCtaContent = layoutCtaContent;
    this.layoutHeader = layoutHeader;
    this.layoutMonthlyTab = layoutMonthlyTab;
    this.layoutPayTypeGroup = layoutPayTypeGroup;
    this.layoutPlanCards = layoutPlanCards;
    this.layoutPlanContainer = layoutPlanContainer;
    this.layoutPlanPrimary = layoutPlanPrimary;
    this.layoutPlanSecondary = layoutPlanSecondary;
    this.layoutPlanTertiary = layoutPlanTertiary;
    this.layoutPointsCard = layoutPointsCard;
    this.layoutPointsInner = layoutPointsInner;
    this.layoutPointsInnerShadow = layoutPointsInnerShadow;
    this.layoutPointsTextGroup = layoutPointsTextGroup;
    this.layoutPointsValueGroup = layoutPointsValueGroup;
    this.layoutPointsVipTitle = layoutPointsVipTitle;
    this.layoutPrimaryPrice = layoutPrimaryPrice;
    this.layoutSecondaryBadge = layoutSecondaryBadge;
    this.layoutSecondaryPrice = layoutSecondaryPrice;
    this.layoutTertiaryPrice = layoutTertiaryPrice;
    this.layoutYearlyTab = layoutYearlyTab;
    this.rvPlanCards = rvPlanCards;
    this.scrollContent = scrollContent;
    this.statusBarPlaceholder = statusBarPlaceholder;
    this.tvAgreement = tvAgreement;
    this.tvAutoRenewHint = tvAutoRenewHint;
    this.tvCtaPrice = tvCtaPrice;
    this.tvMonthlyTab = tvMonthlyTab;
    this.tvPageTitle = tvPageTitle;
    this.tvPointsDesc = tvPointsDesc;
    this.tvPointsName = tvPointsName;
    this.tvPointsValue = tvPointsValue;
    this.tvPointsVipTitle = tvPointsVipTitle;
    this.tvPrimaryBadge = tvPrimaryBadge;
    this.tvPrimaryCurrency = tvPrimaryCurrency;
    this.tvPrimaryOriginalPrice = tvPrimaryOriginalPrice;
    this.tvPrimaryPrice = tvPrimaryPrice;
    this.tvPrimaryTitle = tvPrimaryTitle;
    this.tvSecondaryCurrency = tvSecondaryCurrency;
    this.tvSecondaryOriginalPrice = tvSecondaryOriginalPrice;
    this.tvSecondaryPrice = tvSecondaryPrice;
    this.tvSecondaryTitle = tvSecondaryTitle;
    this.tvSubscriptionManage = tvSubscriptionManage;
    this.tvTertiaryCurrency = tvTertiaryCurrency;
    this.tvTertiaryOriginalPrice = tvTertiaryOriginalPrice;
    this.tvTertiaryPrice = tvTertiaryPrice;
    this.tvTertiaryTitle = tvTertiaryTitle;
    this.tvYearDiscount = tvYearDiscount;
    this.tvYearlyTab = tvYearlyTab;
    this.viewCtaGlow = viewCtaGlow;
    this.viewPayTypeSlider = viewPayTypeSlider;
    this.viewPrimaryDivider = viewPrimaryDivider;
    this.viewSecondaryDivider = viewSecondaryDivider;
    this.viewTertiaryDivider = viewTertiaryDivider;
    this.viewTopBg = viewTopBg;
  }

  /*
   * The membership page's names for the views it drives: the back and renewal-management
   * buttons, the plan list, the pay button, the account and header lines and the auto-renew tip.
   */
  @NonNull
  public ImageView getBtnBack() {
    return ivBack;
  }

  @NonNull
  public TextView getBtnAutoRenewal() {
    // Returns the same TextView as the tvSubscriptionManage field under the page's renewal-button
    // name. No lookup happens, so repeated calls are cheap and always give the same object.
    return tvSubscriptionManage;
  }

  @NonNull
  public RecyclerView getRvPlans() {
    return rvPlanCards;
  }

  @NonNull
  public TextView getBtnPay() {
    // The pay button is tvCtaPrice, widened here from MediumTextView to TextView. A click listener
    // or text set through this getter acts on the field's view.
    return tvCtaPrice;
  }

  @NonNull
  public TextView getTvAccount() {
    // The account line is the points card's tvPointsName, not a separate view. Text set here and
    // text set through the field land in the same place.
    return tvPointsName;
  }

  @NonNull
  public TextView getTvSubtitle() {
    // The subtitle is the points card's tvPointsDesc, shared with its field in the same way as the
    // account line.
    return tvPointsDesc;
  }

  @NonNull
  public TextView getTvAutoRenewTip() {
    // The auto-renew tip is the tvAutoRenewHint field, returned as is.
    return tvAutoRenewHint;
  }

  /** The benefit list and the add-on pack button, looked up in the layout on each call. */
  @NonNull
  public RecyclerView getRvBenefits() {
    // Unlike the other getters, this searches rootLayout's subtree with findViewById each time it
    // is called. Because bind never looks for rv_benefits, a layout without it still binds; a
    // caller that uses the list often can keep the result rather than calling again.
    return rootLayout.findViewById(R.id.rv_benefits);
  }

  @NonNull
  public View getBtnAddOnPackage() {
    // The same per-call lookup for btn_add_on_package, returned as a plain View. No cast is made
    // here, so any view class with that ID is accepted, and callers cast it themselves if they
    // need more.
    return rootLayout.findViewById(R.id.btn_add_on_package);
  }

  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view bind received, already cast to ConstraintLayout when the binding was built.
    return rootLayout;
  }

  /**
   * Inflates fragment_membership and binds it in one step. The parent is passed to inflate with
   * attachToParent false, so the inflater builds the root's layout params from the parent's type
   * but leaves the attaching to the explicit addView. When attachToParent is true, parent must be
   * non-null, because addView is called on it.
   */
  @NonNull
  public static FragmentMembershipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Opens a tracer block that the exit call below closes. That exit runs only when bind returns;
    // an exception from bind leaves inflate before reaching it.
    BlockTracer2.enter(14522);
    // The root is the layout's top element. bind later casts it to ConstraintLayout, so that
    // element must be one.
    View root = inflater.inflate(R.layout.fragment_membership, parent, false);
    if (attachToParent) {
      // Attaching before binding means the views are already in the parent's tree when the binding
      // is returned. bind searches only under root, so this order does not change what it finds.
      parent.addView(root);
    }
    // A missing required view surfaces here as bind's NullPointerException. A failed cast surfaces
    // as a ClassCastException, and inflate does not catch either.
    FragmentMembershipBinding bind = bind(root);
    BlockTracer2.exit(14522);
    return bind;
  }

  /**
   * Looks up each required view under rootView in a fixed order and builds the binding only when
   * all of them exist. For example, if bottom_purchase_container and cb_agreement are found but
   * empty_layout is not, the third check breaks out with id set to R.id.empty_layout, and the
   * message names that ID's resource. The views after it are never searched.
   */
  @NonNull
  public static FragmentMembershipBinding bind(@NonNull View rootView) {
    // Opens the tracer block for bind. Both the return path and the throw path below call exit
    // with the same number.
    BlockTracer2.enter(14523);
    // id is declared outside the labeled block so that after a break it still holds the ID whose
    // lookup failed. Every step writes its ID here before searching, never after.
    int id;
    // A labeled block instead of nested ifs: any break jumps past the constructor call straight to
    // the error code after the block, so a single failure path serves all 68 checks.
    missingId: {
      id = R.id.bottom_purchase_container;
      // The cast assumes the found view is a FrameLayout. A view of another class with this ID
      // throws ClassCastException here instead of the missing-ID error; every cast below behaves
      // the same way for its own type.
      FrameLayout bottomPurchaseContainer = (FrameLayout) ViewFinder.findView(rootView, id);
      // A null result counts as missing and ends the search at the first absent view, so at most
      // one missing ID is ever reported even when several are absent.
      if (bottomPurchaseContainer == null) {
        break missingId;
      }

      // For example, if cb_agreement is absent, id still holds R.id.cb_agreement when this break
      // runs, and the message ends with that ID's name, such as "...:id/cb_agreement".
      id = R.id.cb_agreement;
      CheckBox cbAgreement = (CheckBox) ViewFinder.findView(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      EmptyLayout emptyLayout = (EmptyLayout) ViewFinder.findView(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) ViewFinder.findView(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_compare_more_rights;
      ImageView ivCompareMoreRights = (ImageView) ViewFinder.findView(rootView, id);
      if (ivCompareMoreRights == null) {
        break missingId;
      }

      id = R.id.iv_compare_tier;
      ImageView ivCompareTier = (ImageView) ViewFinder.findView(rootView, id);
      if (ivCompareTier == null) {
        break missingId;
      }

      id = R.id.iv_cta_bg;
      ImageView ivCtaBg = (ImageView) ViewFinder.findView(rootView, id);
      if (ivCtaBg == null) {
        break missingId;
      }

      id = R.id.iv_cta_text;
      ImageView ivCtaText = (ImageView) ViewFinder.findView(rootView, id);
      if (ivCtaText == null) {
        break missingId;
      }

      id = R.id.iv_points_token;
      ImageView ivPointsToken = (ImageView) ViewFinder.findView(rootView, id);
      if (ivPointsToken == null) {
        break missingId;
      }

      id = R.id.iv_points_vip_logo;
      ImageView ivPointsVipLogo = (ImageView) ViewFinder.findView(rootView, id);
      if (ivPointsVipLogo == null) {
        break missingId;
      }

      id = R.id.iv_secondary_badge;
      ImageView ivSecondaryBadge = (ImageView) ViewFinder.findView(rootView, id);
      if (ivSecondaryBadge == null) {
        break missingId;
      }

      id = R.id.layout_agreement;
      LinearLayout layoutAgreement = (LinearLayout) ViewFinder.findView(rootView, id);
      if (layoutAgreement == null) {
        break missingId;
      }

      id = R.id.layout_compare_section;
      LinearLayout layoutCompareSection = (LinearLayout) ViewFinder.findView(rootView, id);
      if (layoutCompareSection == null) {
        break missingId;
      }

      id = R.id.layout_cta_area;
      FrameLayout layoutCtaArea = (FrameLayout) ViewFinder.findView(rootView, id);
      if (layoutCtaArea == null) {
        break missingId;
      }

      id = R.id.layout_cta_content;
      LinearLayout layoutCtaContent = (LinearLayout) ViewFinder.findView(rootView, id);
      if (layoutCtaContent == null) {
        break missingId;
      }

      id = R.id.layout_header;
      ConstraintLayout layoutHeader = (ConstraintLayout) ViewFinder.findView(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layout_monthly_tab;
      FrameLayout layoutMonthlyTab = (FrameLayout) ViewFinder.findView(rootView, id);
      if (layoutMonthlyTab == null) {
        break missingId;
      }

      id = R.id.layout_pay_type_group;
      FrameLayout layoutPayTypeGroup = (FrameLayout) ViewFinder.findView(rootView, id);
      if (layoutPayTypeGroup == null) {
        break missingId;
      }

      id = R.id.layout_plan_cards;
      LinearLayout layoutPlanCards = (LinearLayout) ViewFinder.findView(rootView, id);
      if (layoutPlanCards == null) {
        break missingId;
      }

      id = R.id.layout_plan_container;
      ConstraintLayout layoutPlanContainer = (ConstraintLayout) ViewFinder.findView(rootView, id);
      if (layoutPlanContainer == null) {
        break missingId;
      }

      id = R.id.layout_plan_primary;
      ConstraintLayout layoutPlanPrimary = (ConstraintLayout) ViewFinder.findView(rootView, id);
      if (layoutPlanPrimary == null) {
        break missingId;
      }

      id = R.id.layout_plan_secondary;
      ConstraintLayout layoutPlanSecondary = (ConstraintLayout) ViewFinder.findView(rootView, id);
      if (layoutPlanSecondary == null) {
        break missingId;
      }

      id = R.id.layout_plan_tertiary;
      ConstraintLayout layoutPlanTertiary = (ConstraintLayout) ViewFinder.findView(rootView, id);
      if (layoutPlanTertiary == null) {
        break missingId;
      }

      id = R.id.layout_points_card;
      FrameLayout layoutPointsCard = (FrameLayout) ViewFinder.findView(rootView, id);
      if (layoutPointsCard == null) {
        break missingId;
      }

      id = R.id.layout_points_inner;
      ConstraintLayout layoutPointsInner = (ConstraintLayout) ViewFinder.findView(rootView, id);
      if (layoutPointsInner == null) {
        break missingId;
      }

      id = R.id.layout_points_inner_shadow;
      ShadowLayout layoutPointsInnerShadow = (ShadowLayout) ViewFinder.findView(rootView, id);
      if (layoutPointsInnerShadow == null) {
        break missingId;
      }

      id = R.id.layout_points_text_group;
      LinearLayout layoutPointsTextGroup = (LinearLayout) ViewFinder.findView(rootView, id);
      if (layoutPointsTextGroup == null) {
        break missingId;
      }

      id = R.id.layout_points_value_group;
      LinearLayout layoutPointsValueGroup = (LinearLayout) ViewFinder.findView(rootView, id);
      if (layoutPointsValueGroup == null) {
        break missingId;
      }

      id = R.id.layout_points_vip_title;
      LinearLayout layoutPointsVipTitle = (LinearLayout) ViewFinder.findView(rootView, id);
      if (layoutPointsVipTitle == null) {
        break missingId;
      }

      id = R.id.layout_primary_price;
      LinearLayout layoutPrimaryPrice = (LinearLayout) ViewFinder.findView(rootView, id);
      if (layoutPrimaryPrice == null) {
        break missingId;
      }

      id = R.id.layout_secondary_badge;
      FrameLayout layoutSecondaryBadge = (FrameLayout) ViewFinder.findView(rootView, id);
      if (layoutSecondaryBadge == null) {
        break missingId;
      }

      id = R.id.layout_secondary_price;
      LinearLayout layoutSecondaryPrice = (LinearLayout) ViewFinder.findView(rootView, id);
      if (layoutSecondaryPrice == null) {
        break missingId;
      }

      id = R.id.layout_tertiary_price;
      LinearLayout layoutTertiaryPrice = (LinearLayout) ViewFinder.findView(rootView, id);
      if (layoutTertiaryPrice == null) {
        break missingId;
      }

      id = R.id.layout_yearly_tab;
      FrameLayout layoutYearlyTab = (FrameLayout) ViewFinder.findView(rootView, id);
      if (layoutYearlyTab == null) {
        break missingId;
      }

      id = R.id.rv_plan_cards;
      RecyclerView rvPlanCards = (RecyclerView) ViewFinder.findView(rootView, id);
      if (rvPlanCards == null) {
        break missingId;
      }

      id = R.id.scroll_content;
      NestedScrollView scrollContent = (NestedScrollView) ViewFinder.findView(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.status_bar_placeholder;
      // statusBarPlaceholder stays a plain View, so there is no cast here and only its presence is
      // checked. The same applies to the slider, the dividers and viewTopBg further down.
      View statusBarPlaceholder = ViewFinder.findView(rootView, id);
      if (statusBarPlaceholder == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = (TextView) ViewFinder.findView(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_auto_renew_hint;
      TextView tvAutoRenewHint = (TextView) ViewFinder.findView(rootView, id);
      if (tvAutoRenewHint == null) {
        break missingId;
      }

      id = R.id.tv_cta_price;
      MediumTextView tvCtaPrice = (MediumTextView) ViewFinder.findView(rootView, id);
      if (tvCtaPrice == null) {
        break missingId;
      }

      id = R.id.tv_monthly_tab;
      MediumTextView tvMonthlyTab = (MediumTextView) ViewFinder.findView(rootView, id);
      if (tvMonthlyTab == null) {
        break missingId;
      }

      id = R.id.tv_page_title;
      TextView tvPageTitle = (TextView) ViewFinder.findView(rootView, id);
      if (tvPageTitle == null) {
        break missingId;
      }

      id = R.id.tv_points_desc;
      TextView tvPointsDesc = (TextView) ViewFinder.findView(rootView, id);
      if (tvPointsDesc == null) {
        break missingId;
      }

      id = R.id.tv_points_name;
      MediumTextView tvPointsName = (MediumTextView) ViewFinder.findView(rootView, id);
      if (tvPointsName == null) {
        break missingId;
      }

      id = R.id.tv_points_value;
      MediumTextView tvPointsValue = (MediumTextView) ViewFinder.findView(rootView, id);
      if (tvPointsValue == null) {
        break missingId;
      }

      id = R.id.tv_points_vip_title;
      MediumTextView tvPointsVipTitle = (MediumTextView) ViewFinder.findView(rootView, id);
      if (tvPointsVipTitle == null) {
        break missingId;
      }

      id = R.id.tv_primary_badge;
      TextView tvPrimaryBadge = (TextView) ViewFinder.findView(rootView, id);
      if (tvPrimaryBadge == null) {
        break missingId;
      }

      id = R.id.tv_primary_currency;
      MediumTextView tvPrimaryCurrency = (MediumTextView) ViewFinder.findView(rootView, id);
      if (tvPrimaryCurrency == null) {
        break missingId;
      }

      id = R.id.tv_primary_original_price;
      MediumTextView tvPrimaryOriginalPrice = (MediumTextView) ViewFinder.findView(rootView, id);
      if (tvPrimaryOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tv_primary_price;
      TextView tvPrimaryPrice = (TextView) ViewFinder.findView(rootView, id);
      if (tvPrimaryPrice == null) {
        break missingId;
      }

      id = R.id.tv_primary_title;
      MediumTextView tvPrimaryTitle = (MediumTextView) ViewFinder.findView(rootView, id);
      if (tvPrimaryTitle == null) {
        break missingId;
      }

      id = R.id.tv_secondary_currency;
      MediumTextView tvSecondaryCurrency = (MediumTextView) ViewFinder.findView(rootView, id);
      if (tvSecondaryCurrency == null) {
        break missingId;
      }

      id = R.id.tv_secondary_original_price;
      MediumTextView tvSecondaryOriginalPrice = (MediumTextView) ViewFinder.findView(rootView, id);
      if (tvSecondaryOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tv_secondary_price;
      TextView tvSecondaryPrice = (TextView) ViewFinder.findView(rootView, id);
      if (tvSecondaryPrice == null) {
        break missingId;
      }

      id = R.id.tv_secondary_title;
      MediumTextView tvSecondaryTitle = (MediumTextView) ViewFinder.findView(rootView, id);
      if (tvSecondaryTitle == null) {
        break missingId;
      }

      id = R.id.tv_subscription_manage;
      TextView tvSubscriptionManage = (TextView) ViewFinder.findView(rootView, id);
      if (tvSubscriptionManage == null) {
        break missingId;
      }

      id = R.id.tv_tertiary_currency;
      MediumTextView tvTertiaryCurrency = (MediumTextView) ViewFinder.findView(rootView, id);
      if (tvTertiaryCurrency == null) {
        break missingId;
      }

      id = R.id.tv_tertiary_original_price;
      MediumTextView tvTertiaryOriginalPrice = (MediumTextView) ViewFinder.findView(rootView, id);
      if (tvTertiaryOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tv_tertiary_price;
      TextView tvTertiaryPrice = (TextView) ViewFinder.findView(rootView, id);
      if (tvTertiaryPrice == null) {
        break missingId;
      }

      id = R.id.tv_tertiary_title;
      MediumTextView tvTertiaryTitle = (MediumTextView) ViewFinder.findView(rootView, id);
      if (tvTertiaryTitle == null) {
        break missingId;
      }

      id = R.id.tv_year_discount;
      TextView tvYearDiscount = (TextView) ViewFinder.findView(rootView, id);
      if (tvYearDiscount == null) {
        break missingId;
      }

      id = R.id.tv_yearly_tab;
      MediumTextView tvYearlyTab = (MediumTextView) ViewFinder.findView(rootView, id);
      if (tvYearlyTab == null) {
        break missingId;
      }

      id = R.id.view_cta_glow;
      // The cast requires the layout element with this ID to be an ImageView or a subclass, even
      // though the name starts with view.
      ImageView viewCtaGlow = (ImageView) ViewFinder.findView(rootView, id);
      if (viewCtaGlow == null) {
        break missingId;
      }

      id = R.id.view_pay_type_slider;
      View viewPayTypeSlider = ViewFinder.findView(rootView, id);
      if (viewPayTypeSlider == null) {
        break missingId;
      }

      id = R.id.view_primary_divider;
      View viewPrimaryDivider = ViewFinder.findView(rootView, id);
      if (viewPrimaryDivider == null) {
        break missingId;
      }

      id = R.id.view_secondary_divider;
      View viewSecondaryDivider = ViewFinder.findView(rootView, id);
      if (viewSecondaryDivider == null) {
        break missingId;
      }

      id = R.id.view_tertiary_divider;
      View viewTertiaryDivider = ViewFinder.findView(rootView, id);
      if (viewTertiaryDivider == null) {
        break missingId;
      }

      // This is the last required ID. If the search gets past it, every one of the 68 views was
      // found.
      id = R.id.view_top_bg;
      View viewTopBg = ViewFinder.findView(rootView, id);
      if (viewTopBg == null) {
        break missingId;
      }

      // Reached only when all 68 lookups returned non-null. rootView is cast to ConstraintLayout
      // here, so a root of another class throws ClassCastException even though every child was
      // found. The arguments must follow the constructor's parameter order.
      FragmentMembershipBinding binding = new FragmentMembershipBinding((ConstraintLayout) rootView,
          bottomPurchaseContainer, cbAgreement, emptyLayout, ivBack, ivCompareMoreRights,
          ivCompareTier, ivCtaBg, ivCtaText, ivPointsToken, ivPointsVipLogo, ivSecondaryBadge,
          layoutAgreement, layoutCompareSection, layoutCtaArea, layoutCtaContent, layoutHeader,
          layoutMonthlyTab, layoutPayTypeGroup, layoutPlanCards, layoutPlanContainer,
          layoutPlanPrimary, layoutPlanSecondary, layoutPlanTertiary, layoutPointsCard,
          layoutPointsInner, layoutPointsInnerShadow, layoutPointsTextGroup, layoutPointsValueGroup,
          layoutPointsVipTitle, layoutPrimaryPrice, layoutSecondaryBadge, layoutSecondaryPrice,
          layoutTertiaryPrice, layoutYearlyTab, rvPlanCards, scrollContent, statusBarPlaceholder,
          tvAgreement, tvAutoRenewHint, tvCtaPrice, tvMonthlyTab, tvPageTitle, tvPointsDesc,
          tvPointsName, tvPointsValue, tvPointsVipTitle, tvPrimaryBadge, tvPrimaryCurrency,
          tvPrimaryOriginalPrice, tvPrimaryPrice, tvPrimaryTitle, tvSecondaryCurrency,
          tvSecondaryOriginalPrice, tvSecondaryPrice, tvSecondaryTitle, tvSubscriptionManage,
          tvTertiaryCurrency, tvTertiaryOriginalPrice, tvTertiaryPrice, tvTertiaryTitle,
          tvYearDiscount, tvYearlyTab, viewCtaGlow, viewPayTypeSlider, viewPrimaryDivider,
          viewSecondaryDivider, viewTertiaryDivider, viewTopBg);
      // Closes the tracer block before returning, so a successful bind leaves a matching enter and
      // exit pair.
      BlockTracer2.exit(14523);
      return binding;
    }
    // Turns the numeric ID left behind by the failed lookup into its resource name, in the
    // "package:type/entry" form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that name. For a missing tv_page_title it would
    // end with ":id/tv_page_title".
    NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
    // exit must come before the throw. Any statement after a throw is unreachable and would not
    // compile, so this is the only place the failure path can close the tracer block.
    BlockTracer2.exit(14523);
    throw e;
  }
}
