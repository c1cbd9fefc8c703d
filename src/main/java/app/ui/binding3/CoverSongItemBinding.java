/*
 * Gives typed access to the views of one cover-song list item, so callers use final fields instead
 * of repeated lookups. inflate builds the item layout and passes its root to bind. bind looks for
 * ten required child views in a fixed order. It either returns a filled binding or throws a
 * NullPointerException naming the first ID it could not find. The binding keeps nothing but these
 * references, and both static methods wrap their work in matching BlockTracer2 enter and exit
 * calls that share one number per method.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralrotec.ivoice.common.view.widget.MSKWaveFormProgressView;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.works.R;
import com.ralrotec.ivoice.works.views.view.CoverSingPlayMusicView;

public final class CoverSongItemBinding {
  /**
   * The item root. bind gets it by casting the view it was given, so it is the same object the
   * caller passed or inflate produced.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSongCover;

  @NonNull
  public final LinearLayout llSongInfo;

  @NonNull
  public final ConstraintLayout llSongPlayWave;

  @NonNull
  public final TextView tvSongArtistAndDuration;

  @NonNull
  public final MediumTextView tvSongName;

  @NonNull
  public final MediumTextView tvUse;

  @NonNull
  public final View viewPlayClick;

  @NonNull
  public final CoverSingPlayMusicView viewSongPlay;

  @NonNull
  public final View viewSpace;

  @NonNull
  public final MSKWaveFormProgressView waveFormProgress;

  public CoverSongItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivSongCover,
      @NonNull LinearLayout llSongInfo, @NonNull ConstraintLayout llSongPlayWave,
      @NonNull TextView tvSongArtistAndDuration, @NonNull MediumTextView tvSongName,
      @NonNull MediumTextView tvUse, @NonNull View viewPlayClick,
      @NonNull CoverSingPlayMusicView viewSongPlay, @NonNull View viewSpace,
      @NonNull MSKWaveFormProgressView waveFormProgress) {
    this.rootView = rootView;
    this.ivSongCover = ivSongCover;
    this.llSongInfo = llSongInfo;
    this.llSongPlayWave = llSongPlayWave;
    this.tvSongArtistAndDuration = tvSongArtistAndDuration;
    this.tvSongName = tvSongName;
    this.tvUse = tvUse;
    this.viewPlayClick = viewPlayClick;
    this.viewSongPlay = viewSongPlay;
    this.viewSpace = viewSpace;
    this.waveFormProgress = waveFormProgress;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoverSongItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(13112);
    // The parent is passed only so the inflater can turn the root's layout_ attributes into
    // LayoutParams of the parent's type. Attaching stays false and is done below by hand, so the
    // returned root is always the item itself and never the parent.
    View root = inflater.inflate(R.layout.view_item_generate_cover_song, parent, false);
    // A true attachToParent needs a non-null parent; with a null parent, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    CoverSongItemBinding binding = bind(root);
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(13112);
    return binding;
  }

  @NonNull
  public static CoverSongItemBinding bind(@NonNull View rootView) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(13113);
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below. id is set
    // before each lookup, so after a break it still holds the ID that came back null.
    missingId: {
      id = R.id.ivSongCover;
      // findChildViewById searches the root's descendants, not the root itself. The cast throws
      // ClassCastException if a view with this ID has another class, rather than breaking out.
      ImageView ivSongCover = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivSongCover == null) {
        break missingId;
      }

      id = R.id.llSongInfo;
      LinearLayout llSongInfo = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (llSongInfo == null) {
        break missingId;
      }

      id = R.id.llSongPlayWave;
      ConstraintLayout llSongPlayWave = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (llSongPlayWave == null) {
        break missingId;
      }

      id = R.id.tvSongArtistAndDuration;
      TextView tvSongArtistAndDuration = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvSongArtistAndDuration == null) {
        break missingId;
      }

      id = R.id.tvSongName;
      MediumTextView tvSongName = (MediumTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvSongName == null) {
        break missingId;
      }

      id = R.id.tvUse;
      MediumTextView tvUse = (MediumTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvUse == null) {
        break missingId;
      }

      id = R.id.viewPlayClick;
      // No cast is needed here because the field is typed as plain View.
      View viewPlayClick = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (viewPlayClick == null) {
        break missingId;
      }

      id = R.id.viewSongPlay;
      CoverSingPlayMusicView viewSongPlay = (CoverSingPlayMusicView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (viewSongPlay == null) {
        break missingId;
      }

      id = R.id.viewSpace;
      View viewSpace = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (viewSpace == null) {
        break missingId;
      }

      id = R.id.waveFormProgress;
      MSKWaveFormProgressView waveFormProgress = (MSKWaveFormProgressView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (waveFormProgress == null) {
        break missingId;
      }

      // The root itself is cast to ConstraintLayout, so a root of any other type throws
      // ClassCastException, even after all ten child lookups succeed.
      CoverSongItemBinding binding = new CoverSongItemBinding((ConstraintLayout) rootView,
          ivSongCover, llSongInfo, llSongPlayWave, tvSongArtistAndDuration, tvSongName, tvUse,
          viewPlayClick, viewSongPlay, viewSpace, waveFormProgress);
      com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(13113);
      return binding;
    }
    // Reached only through a break. getResourceName turns the integer ID into its
    // package:type/name form, so an item missing tvUse is reported by that name rather than by a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
    // exit runs before the throw, so the tracer's enter and exit stay paired on the failure path
    // as well.
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(13113);
    throw e;
  }
}
