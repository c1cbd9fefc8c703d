/*
 * Binds an inflated image-and-text layout: a ConstraintLayout root holding an image, a
 * MediumTextView title and a TextView. inflate creates the tree from a fixed layout resource and
 * passes it to bind. bind finds the three children in order and throws a NullPointerException
 * naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;

import viewutil.ViewFinder;

/**
 * 图文组件视图绑定类
 */
public final class ImageTitleBinding {

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView img;

  /**
   * bind casts this view to MediumTextView, so a plain TextView under the same id fails with
   * ClassCastException rather than with the missing-view error.
   */
  @NonNull
  public final MediumTextView title;

  @NonNull
  public final TextView content;

  public ImageTitleBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ImageView img,
      @NonNull MediumTextView title,
      @NonNull TextView content
  ) {
    this.rootView = rootView;
    this.img = img;
    this.title = title;
    this.content = content;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    BlockTracer2.enter(4606);
    // Inflated with attachToRoot false; the view is added to parent only through the addView
    // below, and bind always sees the layout's own root.
    View view = inflater.inflate(2131558518, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    ImageTitleBinding binding = bind(view);
    BlockTracer2.exit(4606);
    return binding;
  }

  @NonNull
  public static ImageTitleBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(4607);

    int id;
    // id is declared before the labeled block so that, after any break, it still names the lookup
    // that returned null.
    missingId: {
      // 图标
      id = 2131362697;
      ImageView img = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if(img == null) {
        break missingId;
      }

      // 标题
      id = 2131363960;
      MediumTextView title = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
      if(title == null) {
        break missingId;
      }

      // 副标题
      id = 2131363961;
      TextView content = (TextView) ViewFinder.findChildViewById(rootView, id);
      if(content == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the root is cast to ConstraintLayout here,
      // which fails for a root of any other type.
      ImageTitleBinding view = new ImageTitleBinding((ConstraintLayout) rootView, img, title, content);

      BlockTracer2.exit(4607); return view;
    }

    // Converts the failing id to its resource name for the message, and closes the enter/exit
    // bracket before throwing.
    NullPointerException ex = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    BlockTracer2.exit(4607);
    throw ex;
  }
}
