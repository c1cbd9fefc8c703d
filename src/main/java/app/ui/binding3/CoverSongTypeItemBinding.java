/*
 * Binds a list title item: a ConstraintLayout root whose only required child is the tvTitle text
 * view. inflate builds the layout and passes its root to bind. bind returns the typed binding or
 * throws a NullPointerException naming tvTitle when that view is absent.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.works.R;

public final class CoverSongTypeItemBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MediumTextView tvTitle;

  public CoverSongTypeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MediumTextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static CoverSongTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(13116);
    // Same rule as the song item: the parent only supplies LayoutParams and attaching is manual,
    // so a true flag with a null parent fails in addView.
    View root = inflater.inflate(R.layout.view_item_generate_cover_song_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    CoverSongTypeItemBinding binding = bind(root);
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(13116);
    return binding;
  }

  @NonNull
  public static CoverSongTypeItemBinding bind(@NonNull View rootView) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(13117);
    int id;
    missingId: {
      id = R.id.tvTitle;
      MediumTextView tvTitle = (MediumTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root given to bind is not a ConstraintLayout.
      CoverSongTypeItemBinding binding = new CoverSongTypeItemBinding((ConstraintLayout) rootView,
          tvTitle);
      com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(13117);
      return binding;
    }
    // Only the tvTitle lookup can reach this path, so the message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(13117);
    throw e;
  }
}
