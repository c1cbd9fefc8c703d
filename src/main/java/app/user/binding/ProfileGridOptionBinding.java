/*
 * Binds the item_profile_grid_option layout, a FrameLayout root with one option text view. inflate
 * builds it without attaching it, and bind looks up the text view. If the text view is absent,
 * bind fails with a NullPointerException that names its ID.
 */
package app.user.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.user.R;
import views.ViewFinder;

public final class ProfileGridOptionBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MediumTextView tvOption;

  public ProfileGridOptionBinding(@NonNull FrameLayout rootView, @NonNull MediumTextView tvOption) {
    this.rootView = rootView;
    this.tvOption = tvOption;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileGridOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(15003);
    // attachToRoot false makes LayoutInflater return the option's own root rather than the parent,
    // which bind needs.
    View root = inflater.inflate(R.layout.item_profile_grid_option, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    ProfileGridOptionBinding binding = ProfileGridOptionBinding.bind(root);
    BlockTracer2.exit(15003);
    return binding;
  }

  @NonNull
  public static ProfileGridOptionBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(15004);
    int id;
    missingId: {
      id = R.id.tv_option;
      MediumTextView tvOption = (MediumTextView) ViewFinder.find(rootView, id);
      if (tvOption == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after tv_option is found, so a wrong root class
      // throws ClassCastException rather than the missing-view error.
      ProfileGridOptionBinding binding = new ProfileGridOptionBinding((FrameLayout) rootView,
          tvOption);
      BlockTracer2.exit(15004);
      return binding;
    }
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(15004);
    throw exception;
  }
}
