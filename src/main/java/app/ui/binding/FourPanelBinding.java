/*
 * Binds an inflated layout made of a ConstraintLayout root and four divider views located by id.
 * inflate creates the tree from a fixed layout resource, optionally adds it to the parent, and
 * then calls bind. bind casts the root, looks up the four dividers in order, and either constructs
 * the binding or throws a NullPointerException naming the first missing id. There are no getters,
 * so callers use the public final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import viewutil.ViewFinder;

/**
 * 四面板展示视图绑定类
 */
public final class FourPanelBinding {

  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Always the same object as rootView, since bind passes the one cast root for both arguments.
   */
  @NonNull
  public final ConstraintLayout fourPanelContainer;

  /**
   * Each divider is typed as plain View and looked up without a cast, so bind checks only that a
   * view with the id exists.
   */
  @NonNull
  public final View topSingleDivider;

  @NonNull
  public final View bottomSingleDivider;

  @NonNull
  public final View leftSingleDivider;

  @NonNull
  public final View rightSingleDivider;

  public FourPanelBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout fourPanelContainer,
      @NonNull View topSingleDivider,
      @NonNull View bottomSingleDivider,
      @NonNull View leftSingleDivider,
      @NonNull View rightSingleDivider
  ) {
    this.rootView = rootView;
    this.fourPanelContainer = fourPanelContainer;
    this.topSingleDivider = topSingleDivider;
    this.bottomSingleDivider = bottomSingleDivider;
    this.leftSingleDivider = leftSingleDivider;
    this.rightSingleDivider = rightSingleDivider;
  }

  @NonNull
  public static FourPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    BlockTracer2.enter(4738);
    // attachToRoot is false, so the parent only supplies layout parameters and bind receives the
    // layout's own root; adding to the parent happens through the addView below.
    View view = inflater.inflate(2131558608, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    FourPanelBinding binding = bind(view);
    BlockTracer2.exit(4738);
    return binding;
  }

  @NonNull
  public static FourPanelBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(4739);
    // 根布局同时作为四面板容器
    ConstraintLayout rootLayout = (ConstraintLayout) rootView;

    int id;
    // The four lookups run in ascending id order. When several dividers are missing, only the
    // first one in this sequence is reported, because the break leaves id at that value.
    missingId: {
      // 上方单个分割线
      id = 2131362572;
      View topSingleDivider = ViewFinder.findChildViewById(rootView, id);
      if(topSingleDivider == null) {
        break missingId;
      }

      // 下方单个分割线
      id = 2131362574;
      View bottomSingleDivider = ViewFinder.findChildViewById(rootView, id);
      if(bottomSingleDivider == null) {
        break missingId;
      }

      // 左侧单个分割线
      id = 2131362582;
      View leftSingleDivider = ViewFinder.findChildViewById(rootView, id);
      if(leftSingleDivider == null) {
        break missingId;
      }

      // 右侧单个分割线
      id = 2131362583;
      View rightSingleDivider = ViewFinder.findChildViewById(rootView, id);
      if(rightSingleDivider == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so all constructor arguments are non-null.
      FourPanelBinding view = new FourPanelBinding(rootLayout, rootLayout, topSingleDivider, bottomSingleDivider, leftSingleDivider, rightSingleDivider);

      BlockTracer2.exit(4739); return view;
    }

    // The exit call runs before the throw, matching the enter at the top on this failure path too.
    NullPointerException ex = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    BlockTracer2.exit(4739);
    throw ex;
  }
}
