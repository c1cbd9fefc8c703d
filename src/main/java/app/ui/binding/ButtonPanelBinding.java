/*
 * Holds typed references to the views of one inflated button-panel layout, so callers can reach
 * them without repeated lookups. inflate builds the view tree from a fixed layout resource and
 * passes its root to bind. bind looks up each required child by id in a fixed order, and either
 * constructs the binding or throws, naming the first missing id. Every field is final and set once
 * by the constructor, so a binding keeps referring to the tree it was built from.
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

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import viewutil.ViewFinder;

/**
 * 按钮面板视图绑定类
 */
public final class ButtonPanelBinding {

  /**
   * The inflated root itself rather than a looked-up child; bind requires it to be a LinearLayout,
   * otherwise its cast fails.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout topUnlockSheetView;

  @NonNull
  public final LinearLayout bottomUnlockSheetView;

  @NonNull
  public final Button acceptBottomActionButton;

  @NonNull
  public final ImageView topMainUnlockImageView;

  @NonNull
  public final TextView loadingDotsTextView;

  public ButtonPanelBinding(
      @NonNull LinearLayout rootView,
      @NonNull LinearLayout topUnlockSheetView,
      @NonNull LinearLayout bottomUnlockSheetView,
      @NonNull Button acceptBottomActionButton,
      @NonNull ImageView topMainUnlockImageView,
      @NonNull TextView loadingDotsTextView
  ) {
    this.rootView = rootView;
    this.topUnlockSheetView = topUnlockSheetView;
    this.bottomUnlockSheetView = bottomUnlockSheetView;
    this.acceptBottomActionButton = acceptBottomActionButton;
    this.topMainUnlockImageView = topMainUnlockImageView;
    this.loadingDotsTextView = loadingDotsTextView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(4614);
    // The parent is passed only for layout parameters, with attachToRoot false. Attaching is left
    // to the explicit addView below, so the view returned and bound is the layout's own root, not
    // the parent.
    View view = inflater.inflate(2131558537, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    ButtonPanelBinding binding = bind(view);
    BlockTracer2.exit(4614);
    return binding;
  }

  @NonNull
  public static ButtonPanelBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(4615);

    // id is declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup returned null; the exception below can then name exactly that view.
    int id;
    missingId: {
      // 顶部解锁表视图容器
      id = 2131361869;
      LinearLayout topUnlockSheetView = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if(topUnlockSheetView == null) {
        break missingId;
      }

      // 底部解锁表视图容器
      id = 2131361870;
      LinearLayout bottomUnlockSheetView = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if(bottomUnlockSheetView == null) {
        break missingId;
      }

      id = 2131361991;
      Button acceptBottomActionButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if(acceptBottomActionButton == null) {
        break missingId;
      }

      // 顶部主要解锁图标
      id = 2131363505;
      ImageView topMainUnlockImageView = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if(topMainUnlockImageView == null) {
        break missingId;
      }

      id = 2131363915;
      TextView loadingDotsTextView = (TextView) ViewFinder.findChildViewById(rootView, id);
      if(loadingDotsTextView == null) {
        break missingId;
      }

      // Reached only when all five lookups returned views. The root is cast to LinearLayout here,
      // so a root of another type fails with ClassCastException rather than with the missing-view
      // exception.
      ButtonPanelBinding view = new ButtonPanelBinding((LinearLayout) rootView, topUnlockSheetView, bottomUnlockSheetView, acceptBottomActionButton, topMainUnlockImageView, loadingDotsTextView);

      BlockTracer2.exit(4615); return view;
    }

    // getResourceName turns the numeric id into its resource name for the message. The matching
    // exit call is made before throwing, so the enter/exit pair with the same number is closed on
    // this path as on the normal return.
    NullPointerException ex = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    BlockTracer2.exit(4615);
    throw ex;
  }
}
