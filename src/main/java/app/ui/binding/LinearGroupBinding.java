package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.R;

import views.ViewFinder;

/**
 * 布局 linear_group 的便利绑定类，用于持有视图引用。
 * <p>
 * This convenience binding class holds references to the views in the linear_group layout.
 */
public final class LinearGroupBinding {
  /** 根：linear_group.xml */
  public final LinearLayout root;

  /** 第一行容器：linear_group.xml */
  public final LinearLayout layoutOne;

  /** 第二行容器：linear_group.xml */
  public final LinearLayout layoutTwo;

  /** 第三行容器：linear_group.xml */
  public final LinearLayout layoutThree;

  /** 第四行容器：linear_group.xml */
  public final LinearLayout layoutFour;

  /** 图标：linear_group.xml */
  public final ImageView imageView;

  /**
   * 构造函数，注入绑定字段。
   * <p>
   * Constructor injecting binding fields.
   */
  public LinearGroupBinding(LinearLayout root,
      LinearLayout layoutOne, LinearLayout layoutTwo,
      LinearLayout layoutThree, LinearLayout layoutFour,
      ImageView imageView) {
    this.root = root;
    this.layoutOne = layoutOne;
    this.layoutTwo = layoutTwo;
    this.layoutThree = layoutThree;
    this.layoutFour = layoutFour;
    this.imageView = imageView;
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
   * Inflates views specified in the layout like layout "linear_group.xml" with the resource ID R.layout.linear_group.
   * 
   * @param inflater The LayoutInflater instance used to inflate the view.
   * @return The inflated binding instance with bindings to the corresponding views.
   */
  public static LinearGroupBinding inflate(LayoutInflater inflater) {
    BlockTracer2.enter(4569);
    LinearGroupBinding binding = inflate(inflater, null, false);
    BlockTracer2.exit(4569);
    return binding;
  }

  /**
   * 使用布局资源和父容器进行视图绑定。
   * <p>
   * Inflates views specified in the layout like layout "linear_group.xml" with the resource ID R.layout.linear_group.
   * 
   * @param inflater The LayoutInflater instance used to inflate the view.
   * @param parent The parent ViewGroup where the inflated view will be attached.
   * @param attachToParent Whether the inflated view will be attached to the parent ViewGroup.
   * @return The inflated binding instance with bindings to the corresponding views.
   */
  public static LinearGroupBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(4570);
    View root = inflater.inflate(R.layout.linear_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    LinearGroupBinding binding = bind(root);
    BlockTracer2.exit(4570);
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
  public static LinearGroupBinding bind(View rootView) {
    BlockTracer2.enter(4571);
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.AutoLayout_1;
      LinearLayout layoutOne = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutOne == null) {
        break missingId;
      }

      id = R.id.AutoLayout_2;
      LinearLayout layoutTwo = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutTwo == null) {
        break missingId;
      }

      id = R.id.AutoLayout_3;
      LinearLayout layoutThree = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutThree == null) {
        break missingId;
      }

      id = R.id.AutoLayout_4;
      LinearLayout layoutFour = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (layoutFour == null) {
        break missingId;
      }

      id = R.id.linear_img;
      ImageView imageView = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      LinearGroupBinding binding = new LinearGroupBinding((LinearLayout) rootView, layoutOne,
          layoutTwo, layoutThree, layoutFour, imageView);
      BlockTracer2.exit(4571);
      return binding;
    }
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(4571);
    throw exception;
  }
}
