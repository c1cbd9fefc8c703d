/*
 * Binds a pager layout whose views are inflated straight into a caller-supplied parent, exposing
 * two ViewPager2 instances, a frame container and an indicator. inflate needs a non-null parent,
 * inflates into it with attachment, and then binds against that parent. The parent therefore
 * becomes rootView rather than a newly created root. bind checks each required child in a fixed
 * order and reports the first missing one by resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.indicator.IndicatorView;

public final class PagerBinding {
  /**
   * Typed as plain View because it is whatever bind received; after inflate it is the parent
   * itself, and the class offers no getRoot.
   */
  public final View rootView;

  public final ViewPager2 pager;

  public final ViewPager2 secondaryPager;

  public final FrameLayout containerLayout;

  public final IndicatorView indicatorView;

  public PagerBinding(View rootView, ViewPager2 pager, ViewPager2 secondaryPager,
      FrameLayout containerLayout, IndicatorView indicatorView) {
    this.rootView = rootView;
    this.pager = pager;
    this.secondaryPager = secondaryPager;
    this.containerLayout = containerLayout;
    this.indicatorView = indicatorView;
  }

  @NonNull
  public static PagerBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    BlockTracer2.enter(4721);
    // The annotation enforces nothing at run time, so a null parent is rejected here with the
    // message "parent" before anything is inflated.
    if (parent == null) {
      NullPointerException exception = new NullPointerException("parent");
      BlockTracer2.exit(4721);
      throw exception;
    }
    // The two-argument inflate attaches the inflated views to the non-null parent, which is why
    // bind searches the parent for them.
    inflater.inflate(2131558603, parent);
    PagerBinding binding = bind(parent);
    BlockTracer2.exit(4721);
    return binding;
  }

  @NonNull
  public static PagerBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(4722);
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A break leaves this block with id holding the failed lookup's ID. For example, if the pager
    // is found but secondaryPager is not, id holds the second ID and the later lookups never run.
    missingId: {
      id = 2131361932;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = 2131362241;
      ViewPager2 secondaryPager = ViewBindings.findChildViewById(rootView, id);
      if (secondaryPager == null) {
        break missingId;
      }

      id = 2131362299;
      FrameLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = 2131362408;
      IndicatorView indicatorView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView == null) {
        break missingId;
      }

      PagerBinding binding =
          new PagerBinding(rootView, pager, secondaryPager, containerLayout, indicatorView);
      BlockTracer2.exit(4722);
      return binding;
    }
    // Only reached through a break, so id is always the ID of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception =
        new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(4722);
    throw exception;
  }
}
