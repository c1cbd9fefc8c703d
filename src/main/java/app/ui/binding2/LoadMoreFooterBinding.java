/*
 * Holds the footer row of item_load_more_footer: a ProgressBar and a TextView, reached through the
 * public fields or through getLoadingView and getStateText. inflate puts the layout's views into
 * the given parent and binds from that parent, so getRoot returns the parent the caller supplied.
 * bind looks up pb_loading, then tv_load_more_text, and builds the holder only if both resolve.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.R;
import viewutil.ViewFinder;

public final class LoadMoreFooterBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TextView tvLoadMoreText;

  public LoadMoreFooterBinding(@NonNull View rootView, @NonNull ProgressBar pbLoading,
      @NonNull TextView tvLoadMoreText) {
    this.rootView = rootView;
    this.pbLoading = pbLoading;
    this.tvLoadMoreText = tvLoadMoreText;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The spinner, under the name LoadMoreFooterDelegate reads. */
  @NonNull
  public ProgressBar getLoadingView() {
    return pbLoading;
  }

  /** The state text, under the name LoadMoreFooterDelegate reads. */
  @NonNull
  public TextView getStateText() {
    return tvLoadMoreText;
  }

  @NonNull
  public static LoadMoreFooterBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    BlockTracer2.enter(18864);
    if (parent == null) {
      NullPointerException exception = new NullPointerException("parent");
      BlockTracer2.exit(18864);
      throw exception;
    }

    // No separate root view is kept here; the views become children of parent, which is why bind
    // is given parent.
    inflater.inflate(R.layout.item_load_more_footer, parent);
    LoadMoreFooterBinding binding = bind(parent);
    BlockTracer2.exit(18864);
    return binding;
  }

  @NonNull
  public static LoadMoreFooterBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(18865);
    
    int id;
    missingId: {
      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewFinder.find(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.tv_load_more_text;
      TextView tvLoadMoreText = ViewFinder.find(rootView, id);
      if (tvLoadMoreText == null) {
        break missingId;
      }

      LoadMoreFooterBinding binding = new LoadMoreFooterBinding(rootView, pbLoading, tvLoadMoreText);
      BlockTracer2.exit(18865);
      return binding;
    }

    // Reached only through the break above. id then holds whichever of the two ids came back null,
    // for example tv_load_more_text when the spinner was found but the text was not.
    String resourceName = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
    BlockTracer2.exit(18865);
    throw exception;
  }
}
