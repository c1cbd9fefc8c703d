/*
 * Inflates an image-item layout and holds typed references to its ConstraintLayout root and one
 * required rounded-corner image view. inflate builds the view tree detached, adds it to the parent
 * only when asked, then passes it to bind. bind looks up the child, throws a NullPointerException
 * naming the missing resource if it is absent, and otherwise builds the holder. Before each return
 * or throw, both methods call BlockTracer2.exit with the same value their enter used.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.NewRoundedCornerImageView;

public final class ImageItemBinding {
  public final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, because bind fills both from one cast of its argument.
   */
  public final ConstraintLayout layout;

  public final NewRoundedCornerImageView imageView;

  public ImageItemBinding(ConstraintLayout rootView, ConstraintLayout layout,
      NewRoundedCornerImageView imageView) {
    this.rootView = rootView;
    this.layout = layout;
    this.imageView = imageView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(4714);
    // Passing the parent with attach set to false lets the inflater derive layout params from it
    // without adding the view, so the caller's flag alone decides attachment.
    View root = inflater.inflate(2131558599, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    ImageItemBinding binding = bind(root);
    BlockTracer2.exit(4714);
    return binding;
  }

  @NonNull
  public static ImageItemBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(4715);
    // The root must itself be a ConstraintLayout; any other type fails here with
    // ClassCastException before the child lookup runs.
    ConstraintLayout layout = (ConstraintLayout) rootView;

    NewRoundedCornerImageView imageView = ViewBindings.findChildViewById(rootView, 2131362536);
    if (imageView == null) {
      // getResourceName turns the numeric ID into its resource name, so the message says which
      // view the layout lacks.
      String missingId = rootView.getResources().getResourceName(2131362536);
      NullPointerException exception =
          new NullPointerException("Missing required view with ID: ".concat(missingId));
      BlockTracer2.exit(4715);
      throw exception;
    }

    ImageItemBinding binding = new ImageItemBinding((ConstraintLayout) rootView, layout, imageView);
    BlockTracer2.exit(4715);
    return binding;
  }
}
