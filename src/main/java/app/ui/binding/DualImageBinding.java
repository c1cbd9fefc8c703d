/*
 * Binds an inflated layout whose ConstraintLayout root serves both as the binding's root and as
 * its container field, plus two images and two dividers found under it. inflate creates the tree
 * from a fixed layout resource, optionally attaches it, and hands it to bind. bind casts the root
 * once up front, then looks up four children in order and throws a NullPointerException naming the
 * first id it cannot find. The getters return the two image fields directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import viewutil.ViewFinder;

/**
 * 双图展示视图绑定类
 */
public final class DualImageBinding {

  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Always the same instance as rootView, because bind passes its single cast root for both
   * constructor arguments.
   */
  @NonNull
  public final ConstraintLayout dualImageContainer;

  @NonNull
  public final ImageView firstImageView;

  @NonNull
  public final ImageView secondImageView;

  /**
   * Both dividers are typed as View and fetched without a cast, so bind only checks that they
   * exist.
   */
  @NonNull
  public final View firstImageDivider;

  @NonNull
  public final View secondImageDivider;

  public DualImageBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dualImageContainer,
      @NonNull ImageView firstImageView,
      @NonNull ImageView secondImageView,
      @NonNull View firstImageDivider,
      @NonNull View secondImageDivider
  ) {
    this.rootView = rootView;
    this.dualImageContainer = dualImageContainer;
    this.firstImageView = firstImageView;
    this.secondImageView = secondImageView;
    this.firstImageDivider = firstImageDivider;
    this.secondImageDivider = secondImageDivider;
  }

  // The two entry images under the names the home page's function row reads them by.

  @NonNull
  public ImageView getFirstImage() {
    return firstImageView;
  }

  @NonNull
  public ImageView getSecondImage() {
    return secondImageView;
  }

  @NonNull
  public static DualImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    BlockTracer2.enter(4734);
    // Inflating with attachToRoot false leaves attaching to the explicit addView below, so bind
    // always receives the layout's own root rather than the parent.
    View view = inflater.inflate(2131558607, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    DualImageBinding binding = bind(view);
    BlockTracer2.exit(4734);
    return binding;
  }

  @NonNull
  public static DualImageBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(4735);
    // 根布局同时作为双图容器
    ConstraintLayout rootLayout = (ConstraintLayout) rootView;

    // The root cast above runs before any lookup, so a root of the wrong type fails with
    // ClassCastException even when all four children exist. id stays outside the block so that the
    // error path can report the lookup that broke it.
    int id;
    missingId: {
      // 第一张图片
      id = 2131362428;
      ImageView firstImageView = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if(firstImageView == null) {
        break missingId;
      }

      // 第二张图片
      id = 2131362429;
      ImageView secondImageView = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if(secondImageView == null) {
        break missingId;
      }

      // 第一张图分割线
      id = 2131362571;
      View firstImageDivider = ViewFinder.findChildViewById(rootView, id);
      if(firstImageDivider == null) {
        break missingId;
      }

      // 第二张图分割线
      id = 2131362573;
      View secondImageDivider = ViewFinder.findChildViewById(rootView, id);
      if(secondImageDivider == null) {
        break missingId;
      }

      // Reached only after all four lookups returned views; rootLayout is passed twice here, which
      // is what makes the two root fields identical.
      DualImageBinding view = new DualImageBinding(rootLayout, rootLayout, firstImageView, secondImageView, firstImageDivider, secondImageDivider);

      BlockTracer2.exit(4735); return view;
    }

    // The message is built from the id left by the failed lookup, and the exit call precedes the
    // throw so the bracket for this method is closed on this path as well.
    NullPointerException ex = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    BlockTracer2.exit(4735);
    throw ex;
  }
}
