/*
 * Binds layout_msk_swipe_refresh, exposing its SwipeRefreshLayout and its RecyclerView. inflate
 * requires a parent, attaches the layout's views to it and binds from it. bind finds
 * innerSwipeRefreshLayout first and rv second, and fails with a NullPointerException that names
 * the first id not found.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.R;
import viewutil.ViewFinder;

public final class SwipeRefreshListBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final SwipeRefreshLayout innerSwipeRefreshLayout;

  @NonNull
  public final RecyclerView rv;

  public SwipeRefreshListBinding(@NonNull View rootView,
      @NonNull SwipeRefreshLayout innerSwipeRefreshLayout, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.innerSwipeRefreshLayout = innerSwipeRefreshLayout;
    this.rv = rv;
  }

  @NonNull
  public static SwipeRefreshListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    BlockTracer2.enter(18888);
    // The null case builds the exception, closes the tracer block and throws, so the else branch
    // runs only with a real parent.
    if (parent == null) {
      NullPointerException exception = new NullPointerException("parent");
      BlockTracer2.exit(18888);
      throw exception;
    } else {
      inflater.inflate(R.layout.layout_msk_swipe_refresh, parent);
      SwipeRefreshListBinding binding = bind(parent);
      BlockTracer2.exit(18888);
      return binding;
    }
  }

  @NonNull
  public static SwipeRefreshListBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(18889);
    
    int id;
    missingId: {
      id = R.id.innerSwipeRefreshLayout;
      SwipeRefreshLayout innerSwipeRefreshLayout = ViewFinder.find(rootView, id);
      if (innerSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewFinder.find(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // Both fields are non-null here, since any null lookup left the labelled block before this
      // line.
      SwipeRefreshListBinding binding = new SwipeRefreshListBinding(rootView, innerSwipeRefreshLayout, rv);
      BlockTracer2.exit(18889);
      return binding;
    }

    String resourceName = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
    BlockTracer2.exit(18889);
    throw exception;
  }
}
