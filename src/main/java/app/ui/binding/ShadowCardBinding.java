/*
 * Binds a card layout that is inflated straight into a caller-supplied parent, so the parent view
 * becomes the binding's root. inflate rejects a null parent, inflates the fixed layout resource
 * into it, then runs bind on the parent itself. bind finds eight children by id in ascending
 * order, throwing a NullPointerException with the resource name of the first one missing. The
 * getters give six fields second names; rootView, cardTopContainer and itemRightImageView have no
 * getter.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.ShadowLayout;

import viewutil.ViewFinder;

/**
 * 阴影卡片视图绑定类
 */
public final class ShadowCardBinding {

  /**
   * Typed as plain View rather than a layout class. bind does not cast its argument, so whatever
   * view it receives, such as the parent from inflate, is stored here as is.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ConstraintLayout cardTopContainer;

  @NonNull
  public final View topContainerDivider;

  @NonNull
  public final ImageView itemLeftImageView;

  @NonNull
  public final ImageView itemRightImageView;

  @NonNull
  public final ShadowLayout itemLayout;

  @NonNull
  public final TextView itemTitleTextView;

  @NonNull
  public final TextView itemContentTextView;

  @NonNull
  public final TextView itemRightBtn;

  public ShadowCardBinding(
      @NonNull View rootView,
      @NonNull ConstraintLayout cardTopContainer,
      @NonNull View topContainerDivider,
      @NonNull ImageView itemLeftImageView,
      @NonNull ImageView itemRightImageView,
      @NonNull ShadowLayout itemLayout,
      @NonNull TextView itemTitleTextView,
      @NonNull TextView itemContentTextView,
      @NonNull TextView itemRightBtn
  ) {
    this.rootView = rootView;
    this.cardTopContainer = cardTopContainer;
    this.topContainerDivider = topContainerDivider;
    this.itemLeftImageView = itemLeftImageView;
    this.itemRightImageView = itemRightImageView;
    this.itemLayout = itemLayout;
    this.itemTitleTextView = itemTitleTextView;
    this.itemContentTextView = itemContentTextView;
    this.itemRightBtn = itemRightBtn;
  }

  // The views under the names of their ids (in id order), as the character header reads them:
  // the search entry, the recommend entry, the search bar's shadow and its three hint texts.

  @NonNull
  public View getDividerView() {
    return topContainerDivider;
  }

  @NonNull
  public ImageView getIconImage() {
    return itemLeftImageView;
  }

  @NonNull
  public ShadowLayout getShadowSearchBar() {
    return itemLayout;
  }

  @NonNull
  public TextView getTvSearchHintCarousel() {
    return itemTitleTextView;
  }

  @NonNull
  public TextView getTvSearchHintPrefix() {
    return itemContentTextView;
  }

  @NonNull
  public TextView getTvSearchStaticHint() {
    return itemRightBtn;
  }

  @NonNull
  public static ShadowCardBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    BlockTracer2.enter(4823);
    // The parameter is annotated @NonNull but is still checked, because the inflate below attaches
    // into parent and bind then searches parent; a null would give nothing to bind against.
    if (parent == null) {
      NullPointerException ex = new NullPointerException("parent");
      BlockTracer2.exit(4823);
      throw ex;
    }
    // The two-argument LayoutInflater.inflate with a non-null root attaches the new views to
    // parent. Its return value is ignored, since bind is given parent directly.
    inflater.inflate(2131558708, parent);
    ShadowCardBinding binding = bind(parent);
    BlockTracer2.exit(4823);
    return binding;
  }

  @NonNull
  public static ShadowCardBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(4824);

    int id;
    // id is declared outside the block so that the exception path can report whichever of the
    // eight lookups returned null first.
    missingId: {
      // 卡片顶部容器
      id = 2131362053;
      ConstraintLayout cardTopContainer = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
      if(cardTopContainer == null) {
        break missingId;
      }

      // 顶部容器分割线
      id = 2131362059;
      View topContainerDivider = ViewFinder.findChildViewById(rootView, id);
      if(topContainerDivider == null) {
        break missingId;
      }

      // 选项左侧图标
      id = 2131362563;
      ImageView itemLeftImageView = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if(itemLeftImageView == null) {
        break missingId;
      }

      // 选项右侧图标
      id = 2131362569;
      ImageView itemRightImageView = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if(itemRightImageView == null) {
        break missingId;
      }

      // 选项容器布局
      id = 2131363357;
      ShadowLayout itemLayout = (ShadowLayout) ViewFinder.findChildViewById(rootView, id);
      if(itemLayout == null) {
        break missingId;
      }

      // 选项标题文本
      id = 2131363725;
      TextView itemTitleTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
      if(itemTitleTextView == null) {
        break missingId;
      }

      // 选项内容文本
      id = 2131363726;
      TextView itemContentTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
      if(itemContentTextView == null) {
        break missingId;
      }

      // 选项右侧按钮
      id = 2131363732;
      TextView itemRightBtn = (TextView) ViewFinder.findChildViewById(rootView, id);
      if(itemRightBtn == null) {
        break missingId;
      }

      // rootView is passed uncast, unlike the other bindings, so any view type is accepted as the
      // root here.
      ShadowCardBinding view = new ShadowCardBinding(rootView, cardTopContainer, topContainerDivider, itemLeftImageView, itemRightImageView, itemLayout, itemTitleTextView, itemContentTextView, itemRightBtn);

      BlockTracer2.exit(4824); return view;
    }

    // Resolves the failed id to its resource name, then closes the enter/exit bracket before
    // throwing.
    NullPointerException ex = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    BlockTracer2.exit(4824);
    throw ex;
  }
}
