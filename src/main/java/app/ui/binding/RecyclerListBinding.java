/*
 * Binds an inflated card layout with a LinearLayout root, a RecyclerView list and a MediumTextView
 * title. inflate creates the tree from a fixed layout resource, optionally attaches it, and passes
 * it to bind. bind looks up the list and then the title, throwing a NullPointerException with the
 * resource name of whichever is missing first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;

import viewutil.ViewFinder;

/**
 * 带列表的卡片视图绑定类
 */
public final class RecyclerListBinding {

  @NonNull
  public final LinearLayout rootView;

  /**
   * getRvPlayCards returns this same instance under another name.
   */
  @NonNull
  public final RecyclerView itemRecyclerView;

  @NonNull
  public final MediumTextView cardTitle;

  public RecyclerListBinding(
      @NonNull LinearLayout rootView,
      @NonNull RecyclerView itemRecyclerView,
      @NonNull MediumTextView cardTitle
  ) {
    this.rootView = rootView;
    this.itemRecyclerView = itemRecyclerView;
    this.cardTitle = cardTitle;
  }

  /** The list under the name of its id, as the play cards read it. */
  @NonNull
  public RecyclerView getRvPlayCards() {
    return itemRecyclerView;
  }

  @NonNull
  public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(4834);
    // attachToRoot is false, so bind gets the layout's own root; the parent is attached only
    // through the explicit addView.
    View view = inflater.inflate(2131558711, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    RecyclerListBinding binding = bind(view);
    BlockTracer2.exit(4834);
    return binding;
  }

  @NonNull
  public static RecyclerListBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(4835);

    int id;
    // The list is checked before the title, so if both are missing the message names the list's
    // id.
    missingId: {
      // 条目列表
      id = 2131363276;
      RecyclerView itemRecyclerView = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if(itemRecyclerView == null) {
        break missingId;
      }

      // 卡片标题
      id = 2131363671;
      MediumTextView cardTitle = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
      if(cardTitle == null) {
        break missingId;
      }

      // The root cast to LinearLayout happens only here, after both lookups, so a wrong root type
      // surfaces as ClassCastException.
      RecyclerListBinding view = new RecyclerListBinding((LinearLayout) rootView, itemRecyclerView, cardTitle);

      BlockTracer2.exit(4835); return view;
    }

    // id still holds the failed lookup's value here; the exit call precedes the throw to close
    // this method's bracket.
    NullPointerException ex = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    BlockTracer2.exit(4835);
    throw ex;
  }
}
