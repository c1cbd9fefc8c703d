package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.R;
import com.ralrotec.ivoice.common.view.widget.NewRoundedCornerImageView;

import views.ViewFinder;

/**
 * 布局 frame_rounded_image 的便利绑定类，用于持有视图引用。
 * <p>
 * This convenience binding class holds references to the views in the FrameLayout.
 */
public final class FrameRoundedImageBinding {
  /** 根：frame_rounded_image.xml */
  public final FrameLayout frameRoot;

  /** 圆角图片：frame_rounded_image.xml */
  public final NewRoundedCornerImageView imageView;

  /**
   * 构造函数，注入绑定字段。
   * <p>
   * Constructor injecting binding fields.
   */
  public FrameRoundedImageBinding(FrameLayout frameRoot,
      NewRoundedCornerImageView imageView) {
    this.frameRoot = frameRoot;
    this.imageView = imageView;
  }

  /**
   * 返回根 FrameLayout。
   * <p>
   * Returns the root FrameLayout instance.
   * @return 根 FrameLayout
   */
  public FrameLayout getRoot() {
    return frameRoot;
  }

  /** The image under the name of its id, as the clone cards read it. */
  public NewRoundedCornerImageView getIvCloneCardIcon() {
    return imageView;
  }

  /**
   * 使用给定的根视图进行视图绑定。
   * <p>
   * Use this method to bind a view hierarchy to a new binding instance.
   * 
   * @param rootView The inflated root view of the layout.
   * @return The bound binding instance with bindings to the corresponding views.
   */
  public static FrameRoundedImageBinding bind(View rootView) {
    BlockTracer2.enter(4707);
    // The required child is looked up; if it is missing, it is reported by its ID.
    int id;
    missingId: {
      id = R.id.roundedImageView;
      NewRoundedCornerImageView imageView = (NewRoundedCornerImageView) ViewFinder.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      FrameRoundedImageBinding binding = new FrameRoundedImageBinding((FrameLayout) rootView, imageView);
      BlockTracer2.exit(4707);
      return binding;
    }
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(4707);
    throw exception;
  }
}
