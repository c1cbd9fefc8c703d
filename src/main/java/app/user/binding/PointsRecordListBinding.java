/*
 * Binds the fragment_points_record_list layout, a FrameLayout root holding an empty-state layout
 * and a swipe-refresh container. inflate creates the tree without attaching it, optionally adds it
 * to the parent, and calls bind. bind looks up both children by ID and throws a
 * NullPointerException naming the first one it cannot find.
 */
package app.user.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;
import com.ralrotec.ivoice.common.view.widget.recyclerview.MskSwipeRefreshLayout;
import com.ralrotec.ivoice.user.R;
import views.ViewFinder;

public final class PointsRecordListBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final EmptyLayout emptyLayout;

  @NonNull
  public final MskSwipeRefreshLayout mskSwipeRefreshLayout;

  public PointsRecordListBinding(@NonNull FrameLayout rootView,
      @NonNull EmptyLayout emptyLayout,
      @NonNull MskSwipeRefreshLayout mskSwipeRefreshLayout) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.mskSwipeRefreshLayout = mskSwipeRefreshLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PointsRecordListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(14995);
    // Inflates with attachToRoot false so that the layout root is returned and can be passed to
    // bind.
    View root = inflater.inflate(R.layout.fragment_points_record_list, parent, false);
    // With attachToParent true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    PointsRecordListBinding binding = PointsRecordListBinding.bind(root);
    BlockTracer2.exit(14995);
    return binding;
  }

  @NonNull
  public static PointsRecordListBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(14996);
    int id;
    missingId: {
      // emptyLayout is checked before mskSwipeRefreshLayout; if both are missing, only emptyLayout
      // is named in the exception.
      id = R.id.emptyLayout;
      EmptyLayout emptyLayout = (EmptyLayout) ViewFinder.find(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.mskSwipeRefreshLayout;
      MskSwipeRefreshLayout mskSwipeRefreshLayout = (MskSwipeRefreshLayout) ViewFinder.find(rootView, id);
      if (mskSwipeRefreshLayout == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root class throws ClassCastException here, after
      // both children were found.
      PointsRecordListBinding binding = new PointsRecordListBinding((FrameLayout) rootView,
          emptyLayout, mskSwipeRefreshLayout);
      BlockTracer2.exit(14996);
      return binding;
    }
    // Builds the message from the resource name of the ID whose lookup failed, which id still
    // holds after the break.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(14996);
    throw exception;
  }
}
