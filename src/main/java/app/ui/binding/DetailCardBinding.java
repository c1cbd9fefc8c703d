/*
 * Gives typed access to the views of an inflated detail-card layout with a ConstraintLayout root.
 * inflate creates the tree from a fixed layout resource without attaching it, optionally adds it
 * to the parent, and delegates to bind. bind looks up thirteen child views by id one after another
 * and stops at the first null, throwing a NullPointerException that carries that id's resource
 * name. Only when all thirteen are found does it build the binding, whose constructor stores each
 * view in a final field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import viewutil.ViewFinder;

/**
 * 详情卡片视图绑定类
 */
public final class DetailCardBinding {

  /**
   * The inflated root rather than a looked-up child; getRoot returns this same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button acceptActionButton;

  @NonNull
  public final ImageView shopImageView;

  @NonNull
  public final LinearLayout orderNumLayout;

  /**
   * Declared as plain View, and its lookup in bind applies no cast, so any view type under that id
   * is accepted. Callers that need widget-specific methods must cast it themselves.
   */
  @NonNull
  public final View titleDivider;

  @NonNull
  public final ImageView statusImageView;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final TextView orderNumTextView;

  @NonNull
  public final TextView orderStateDescTextView;

  @NonNull
  public final TextView shopNameTextView;

  @NonNull
  public final TextView orderStateTextView;

  @NonNull
  public final TextView totalFeeTextView;

  @NonNull
  public final TextView assistantTextView;

  @NonNull
  public final TextView customerTextView;

  /**
   * The constructor performs no checks of its own. The non-null guarantee for every argument comes
   * from bind, which calls it only after each lookup has returned a view.
   */
  public DetailCardBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull Button acceptActionButton,
      @NonNull ImageView shopImageView,
      @NonNull LinearLayout orderNumLayout,
      @NonNull View titleDivider,
      @NonNull ImageView statusImageView,
      @NonNull LinearLayout actionLayout,
      @NonNull TextView orderNumTextView,
      @NonNull TextView orderStateDescTextView,
      @NonNull TextView shopNameTextView,
      @NonNull TextView orderStateTextView,
      @NonNull TextView totalFeeTextView,
      @NonNull TextView assistantTextView,
      @NonNull TextView customerTextView
  ) {
    this.rootView = rootView;
    this.acceptActionButton = acceptActionButton;
    this.shopImageView = shopImageView;
    this.orderNumLayout = orderNumLayout;
    this.titleDivider = titleDivider;
    this.statusImageView = statusImageView;
    this.actionLayout = actionLayout;
    this.orderNumTextView = orderNumTextView;
    this.orderStateDescTextView = orderStateDescTextView;
    this.shopNameTextView = shopNameTextView;
    this.orderStateTextView = orderStateTextView;
    this.totalFeeTextView = totalFeeTextView;
    this.assistantTextView = assistantTextView;
    this.customerTextView = customerTextView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(4610);
    // The parent supplies layout parameters only, because attachToRoot is false. Adding to the
    // parent happens solely through the addView below when attachToParent is true, so the returned
    // binding's root is always the layout's own ConstraintLayout.
    View view = inflater.inflate(2131558534, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    DetailCardBinding binding = bind(view);
    BlockTracer2.exit(4610);
    return binding;
  }

  @NonNull
  public static DetailCardBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(4611);

    int id;
    // Lookups run in ascending id order, and the first failed one decides the error, so if several
    // views are missing only the earliest in this sequence is reported. For example, if both the
    // accept button and the customer text were absent, the break happens at the first check and
    // the message names the button's id.
    missingId: {
      id = 2131361982;
      Button acceptActionButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if(acceptActionButton == null) {
        break missingId;
      }

      // 商店图标
      id = 2131362656;
      ImageView shopImageView = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if(shopImageView == null) {
        break missingId;
      }

      // 订单编号容器布局
      id = 2131363033;
      LinearLayout orderNumLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if(orderNumLayout == null) {
        break missingId;
      }

      // 标题分割线
      id = 2131363412;
      View titleDivider = ViewFinder.findChildViewById(rootView, id);
      if(titleDivider == null) {
        break missingId;
      }

      // 状态图标
      id = 2131363505;
      ImageView statusImageView = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if(statusImageView == null) {
        break missingId;
      }

      id = 2131363506;
      LinearLayout actionLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if(actionLayout == null) {
        break missingId;
      }

      // 订单编号文本
      id = 2131363853;
      TextView orderNumTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
      if(orderNumTextView == null) {
        break missingId;
      }

      // 状态描述文本
      id = 2131363854;
      TextView orderStateDescTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
      if(orderStateDescTextView == null) {
        break missingId;
      }

      id = 2131363858;
      TextView shopNameTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
      if(shopNameTextView == null) {
        break missingId;
      }

      // 订单状态文本
      id = 2131363933;
      TextView orderStateTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
      if(orderStateTextView == null) {
        break missingId;
      }

      // 总费用文本
      id = 2131363941;
      TextView totalFeeTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
      if(totalFeeTextView == null) {
        break missingId;
      }

      id = 2131363942;
      TextView assistantTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
      if(assistantTextView == null) {
        break missingId;
      }

      // 客户信息文本
      id = 2131363956;
      TextView customerTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
      if(customerTextView == null) {
        break missingId;
      }

      // Every local here is non-null, because each lookup above either succeeded or left the
      // block. Only the cast of the root to ConstraintLayout can still fail at this point.
      DetailCardBinding view = new DetailCardBinding((ConstraintLayout) rootView, acceptActionButton, shopImageView, orderNumLayout, titleDivider, statusImageView, actionLayout, orderNumTextView, orderStateDescTextView, shopNameTextView, orderStateTextView, totalFeeTextView, assistantTextView, customerTextView);

      BlockTracer2.exit(4611); return view;
    }

    // id holds the value assigned just before the break. After a null from the order-state lookup,
    // for instance, it is that view's id, and the message names that resource.
    NullPointerException ex = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    BlockTracer2.exit(4611);
    throw ex;
  }
}
