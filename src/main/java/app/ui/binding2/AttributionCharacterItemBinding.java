/*
 * Wraps the views of the item_attribution_character layout in a holder that gives typed access to
 * the root and its FrameLayout. inflate adds the layout's views into the caller's parent and then
 * hands that parent to bind. bind looks the FrameLayout up by id and builds the holder, or throws
 * a NullPointerException naming the id when it is not found.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.R;
import viewutil.ViewFinder;

public final class AttributionCharacterItemBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final FrameLayout flCharacterItem;

  public AttributionCharacterItemBinding(@NonNull View rootView,
      @NonNull FrameLayout flCharacterItem) {
    this.rootView = rootView;
    this.flCharacterItem = flCharacterItem;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AttributionCharacterItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    BlockTracer2.enter(18862);
    if (parent == null) {
      NullPointerException exception = new NullPointerException("parent");
      BlockTracer2.exit(18862);
      throw exception;
    }

    // The two-argument inflate attaches the inflated views to parent, so parent, not a new view,
    // becomes the binding's root.
    inflater.inflate(R.layout.item_attribution_character, parent);
    AttributionCharacterItemBinding binding = bind(parent);
    BlockTracer2.exit(18862);
    return binding;
  }

  @NonNull
  public static AttributionCharacterItemBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(18863);
    
    int id;
    // id is assigned before the lookup so that, when the lookup yields null and breaks out, id
    // still names the missing view for the message below.
    missingId: {
      id = R.id.flCharacterItem;
      FrameLayout flCharacterItem = ViewFinder.find(rootView, id);
      if (flCharacterItem == null) {
        break missingId;
      }

      AttributionCharacterItemBinding binding = new AttributionCharacterItemBinding(rootView, flCharacterItem);
      BlockTracer2.exit(18863);
      return binding;
    }

    String resourceName = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
    BlockTracer2.exit(18863);
    throw exception;
  }
}
