/*
 * Binds the layout_empty layout. inflate places its views inside the given parent and then calls
 * bind on that parent, so the parent itself is stored as rootView. bind fetches six child views by
 * id in a fixed order and constructs the holder only when every one is found. The first null stops
 * the search and is reported through a NullPointerException whose message carries that view's
 * resource name. On every return and throw path, BlockTracer2.enter is paired with an exit that
 * carries the same number.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.R;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import viewutil.ViewFinder;

public final class EmptyLayoutBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final MediumTextView btn;

  @NonNull
  public final ImageView ivActionIcon;

  @NonNull
  public final ImageView ivTipIcon;

  @NonNull
  public final LinearLayout llRichActionButton;

  @NonNull
  public final MediumTextView tvActionText;

  @NonNull
  public final TextView tvTipContent;

  public EmptyLayoutBinding(@NonNull View rootView, @NonNull MediumTextView btn,
      @NonNull ImageView ivActionIcon, @NonNull ImageView ivTipIcon,
      @NonNull LinearLayout llRichActionButton, @NonNull MediumTextView tvActionText,
      @NonNull TextView tvTipContent) {
    this.rootView = rootView;
    this.btn = btn;
    this.ivActionIcon = ivActionIcon;
    this.ivTipIcon = ivTipIcon;
    this.llRichActionButton = llRichActionButton;
    this.tvActionText = tvActionText;
    this.tvTipContent = tvTipContent;
  }

  @NonNull
  public static EmptyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    BlockTracer2.enter(18882);
    // Checked explicitly because parent is the view the layout is attached to and later searched
    // from; the exception is built first so the tracer exit runs before it is thrown.
    if (parent == null) {
      NullPointerException exception = new NullPointerException("parent");
      BlockTracer2.exit(18882);
      throw exception;
    }

    inflater.inflate(R.layout.layout_empty, parent);
    EmptyLayoutBinding binding = bind(parent);
    BlockTracer2.exit(18882);
    return binding;
  }

  @NonNull
  public static EmptyLayoutBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(18883);
    
    int id;
    // Lookups run in field order, so when several views are missing only the first is reported.
    // For example, with btn present and ivActionIcon absent, id holds R.id.ivActionIcon at the
    // break and the message names it.
    missingId: {
      id = R.id.btn;
      MediumTextView btn = ViewFinder.find(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.ivActionIcon;
      ImageView ivActionIcon = ViewFinder.find(rootView, id);
      if (ivActionIcon == null) {
        break missingId;
      }

      id = R.id.ivTipIcon;
      ImageView ivTipIcon = ViewFinder.find(rootView, id);
      if (ivTipIcon == null) {
        break missingId;
      }

      id = R.id.llRichActionButton;
      LinearLayout llRichActionButton = ViewFinder.find(rootView, id);
      if (llRichActionButton == null) {
        break missingId;
      }

      id = R.id.tvActionText;
      MediumTextView tvActionText = ViewFinder.find(rootView, id);
      if (tvActionText == null) {
        break missingId;
      }

      id = R.id.tvTipContent;
      TextView tvTipContent = ViewFinder.find(rootView, id);
      if (tvTipContent == null) {
        break missingId;
      }

      EmptyLayoutBinding binding = new EmptyLayoutBinding(rootView, btn, ivActionIcon, ivTipIcon, llRichActionButton, tvActionText, tvTipContent);
      BlockTracer2.exit(18883);
      return binding;
    }

    String resourceName = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
    BlockTracer2.exit(18883);
    throw exception;
  }
}
