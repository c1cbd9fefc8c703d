package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.R;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;

import views.ViewFinder;

/**
 * 布局 linear_item 的便利绑定类，用于持有视图引用。
 * <p>
 * This convenience binding class holds references to the views in the linear item layout.
 */
public final class LinearItemBinding {
  /** 根：linear_item.xml */
  public final LinearLayout root;

  /** 容器：linear_item.xml */
  public final FrameLayout frameLayout;

  /** 图标：linear_item.xml */
  public final ImageView imageView;

  /** 分割线：linear_item.xml */
  public final View divider;

  /** 底部文本：linear_item.xml */
  public final MediumTextView mediumText;

  /**
   * 构造函数，注入绑定字段。
   * <p>
   * Constructor injecting binding fields.
   */
  public LinearItemBinding(LinearLayout root,
      FrameLayout frameLayout, ImageView imageView, View divider,
      MediumTextView mediumText) {
    this.root = root;
    this.frameLayout = frameLayout;
    this.imageView = imageView;
    this.divider = divider;
    this.mediumText = mediumText;
  }

  /**
   * 返回根视图。
   * <p>
   * Returns the root view from this binding.
   * @return 根视图 (the root LinearLayout)
   */
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * 使用布局资源进行视图绑定。
   * <p>
   * Inflates views specified in the layout like layout "linear_item.xml" with the resource ID R.layout.linear_item.
   * 
   * @param inflater The LayoutInflater instance used to inflate the view.
   * @return The inflated binding instance with bindings to the corresponding views.
   */
  public static LinearItemBinding inflate(LayoutInflater inflater) {
    BlockTracer2.enter(4565);
    LinearItemBinding binding = inflate(inflater, null, false);
    BlockTracer2.exit(4565);
    return binding;
  }

  /**
   * 使用布局资源和父容器进行视图绑定。
   * <p>
   * Inflates views specified in the layout like layout "linear_item.xml" with the resource ID R.layout.linear_item.
   * 
   * @param inflater The LayoutInflater instance used to inflate the view.
   * @param parent The parent ViewGroup where the inflated view will be attached.
   * @param attachToParent Whether the inflated view will be attached to the parent ViewGroup.
   * @return The inflated binding instance with bindings to the corresponding views.
   */
  public static LinearItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(4566);
    View root = inflater.inflate(R.layout.linear_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    LinearItemBinding binding = bind(root);
    BlockTracer2.exit(4566);
    return binding;
  }

  /**
   * 使用给定的根视图进行视图绑定。
   * <p>
   * Binds the given root {@link View} to a new binding instance.
   * 
   * @param rootView The inflated root view of the layout.
   * @return The bound binding instance with bindings to the corresponding views.
   */
  public static LinearItemBinding bind(View rootView) {
    BlockTracer2.enter(4567);
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.frame_layout;
      FrameLayout frameLayout = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewFinder.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.mediumText;
      MediumTextView mediumText = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
      if (mediumText == null) {
        break missingId;
      }

      LinearItemBinding binding = new LinearItemBinding((LinearLayout) rootView, frameLayout,
          imageView, divider, mediumText);
      BlockTracer2.exit(4567);
      return binding;
    }
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(4567);
    throw exception;
  }
}
