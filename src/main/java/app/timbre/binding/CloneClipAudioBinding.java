/*
 * Holds typed references to the views of one layout so callers can reach them without repeating
 * lookups. inflate builds the view tree, optionally attaches it to a parent, then hands the root
 * to bind. bind fetches each required child by id, casts it to its expected type and passes all of
 * them to the constructor. If any child is absent, bind stops at the first one and throws a
 * NullPointerException naming it, so a partly filled binding is never returned. Each static method
 * brackets its work with a BlockTracer2 enter and exit call that share one number.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.NewRoundedCornerImageView;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.common.view.widget.videotimmer.PositionIconView;
import com.ralrotec.ivoice.timbre.R;

import viewutil.ViewFinder;

/**
 * Every field is final and set once in the constructor; bind passes only views it found, but the
 * public constructor itself checks nothing.
 */
public final class CloneClipAudioBinding {
  /**
   * This is the same object bind received, cast to ConstraintLayout; that cast runs only after
   * every child lookup has succeeded, so a root of another type fails late with
   * ClassCastException.
   */
  public final ConstraintLayout rootView;

  public final ConstraintLayout ClAudio;

  public final View audioBottomBarBg;

  public final View audioDivider;

  public final FrameLayout audioFramesLayout;

  public final PositionIconView audioPositionIcon;

  public final LinearLayout audioSeekBarLayout;

  public final RecyclerView audioWaveRecyclerView;

  public final ImageView iconAudioPlay;

  public final NewRoundedCornerImageView ivAudioCover;

  public final FrameLayout layoutAudioCover;

  public final FrameLayout positionAudioIconContainer;

  public final TextView tvAudioDuration;

  public final TextView tvAudioIntro;

  public final MediumTextView tvAudioTitle;

  public CloneClipAudioBinding(ConstraintLayout rootView,
      ConstraintLayout ClAudio, View audioBottomBarBg, View audioDivider,
      FrameLayout audioFramesLayout, PositionIconView audioPositionIcon,
      LinearLayout audioSeekBarLayout, RecyclerView audioWaveRecyclerView,
      ImageView iconAudioPlay, NewRoundedCornerImageView ivAudioCover,
      FrameLayout layoutAudioCover, FrameLayout positionAudioIconContainer,
      TextView tvAudioDuration, TextView tvAudioIntro,
      MediumTextView tvAudioTitle) {
    this.rootView = rootView;
    this.ClAudio = ClAudio;
    this.audioBottomBarBg = audioBottomBarBg;
    this.audioDivider = audioDivider;
    this.audioFramesLayout = audioFramesLayout;
    this.audioPositionIcon = audioPositionIcon;
    this.audioSeekBarLayout = audioSeekBarLayout;
    this.audioWaveRecyclerView = audioWaveRecyclerView;
    this.iconAudioPlay = iconAudioPlay;
    this.ivAudioCover = ivAudioCover;
    this.layoutAudioCover = layoutAudioCover;
    this.positionAudioIconContainer = positionAudioIconContainer;
    this.tvAudioDuration = tvAudioDuration;
    this.tvAudioIntro = tvAudioIntro;
    this.tvAudioTitle = tvAudioTitle;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attaching forced off and adds the root afterwards, so the result always wraps
   * the inflated layout rather than the parent that LayoutInflater.inflate returns when it
   * attaches. parent may be null only when attachToParent is false; otherwise addView is called on
   * null.
   */
  public static CloneClipAudioBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(9592);
    // Passing parent with false still lets the inflater build the root's layout parameters from
    // the parent without attaching it.
    View root = inflater.inflate(R.layout.fragment_clone_clip_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a missing child throws after the root has already
    // been added to parent.
    CloneClipAudioBinding b = CloneClipAudioBinding.bind(root);
    BlockTracer2.exit(9592);
    return b;
  }

  /**
   * Stores the id being tried in id before each lookup, so when a lookup returns null the break
   * leaves id pointing at exactly that view. Example: if ClAudio and audioBottomBarBg are found
   * but audioDivider is not, control leaves the block with id equal to the audioDivider constant
   * and the later lookups never run.
   */
  public static CloneClipAudioBinding bind(View rootView) {
    BlockTracer2.enter(9593);
    int id;
    // The labeled block is the single failure exit: each null check breaks out of it, and only the
    // success path returns from inside.
    missingId: {
      id = R.id.ClAudio;
      // Each cast assumes the layout declares that view type; a view of another type raises
      // ClassCastException here instead of the missing-view exception.
      ConstraintLayout ClAudio = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
      if (ClAudio == null) {
        break missingId;
      }

      id = R.id.audioBottomBarBg;
      View audioBottomBarBg = ViewFinder.findChildView(rootView, id);
      if (audioBottomBarBg == null) {
        break missingId;
      }

      id = R.id.audioDivider;
      View audioDivider = ViewFinder.findChildView(rootView, id);
      if (audioDivider == null) {
        break missingId;
      }

      id = R.id.audio_frames_layout;
      FrameLayout audioFramesLayout = (FrameLayout) ViewFinder.findChildView(rootView, id);
      if (audioFramesLayout == null) {
        break missingId;
      }

      id = R.id.audioPositionIcon;
      PositionIconView audioPositionIcon = (PositionIconView) ViewFinder.findChildView(rootView, id);
      if (audioPositionIcon == null) {
        break missingId;
      }

      id = R.id.audioSeekBarLayout;
      LinearLayout audioSeekBarLayout = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (audioSeekBarLayout == null) {
        break missingId;
      }

      id = R.id.audioWaveRecyclerView;
      RecyclerView audioWaveRecyclerView = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (audioWaveRecyclerView == null) {
        break missingId;
      }

      id = R.id.iconAudioPlay;
      ImageView iconAudioPlay = (ImageView) ViewFinder.findChildView(rootView, id);
      if (iconAudioPlay == null) {
        break missingId;
      }

      id = R.id.ivAudioCover;
      NewRoundedCornerImageView ivAudioCover = (NewRoundedCornerImageView) ViewFinder.findChildView(rootView, id);
      if (ivAudioCover == null) {
        break missingId;
      }

      id = R.id.layoutAudioCover;
      FrameLayout layoutAudioCover = (FrameLayout) ViewFinder.findChildView(rootView, id);
      if (layoutAudioCover == null) {
        break missingId;
      }

      id = R.id.positionAudioIconContainer;
      FrameLayout positionAudioIconContainer = (FrameLayout) ViewFinder.findChildView(rootView, id);
      if (positionAudioIconContainer == null) {
        break missingId;
      }

      id = R.id.tvAudioDuration;
      TextView tvAudioDuration = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvAudioDuration == null) {
        break missingId;
      }

      id = R.id.tvAudioIntro;
      TextView tvAudioIntro = (TextView) ViewFinder.findChildView(rootView, id);
      if (tvAudioIntro == null) {
        break missingId;
      }

      id = R.id.tvAudioTitle;
      MediumTextView tvAudioTitle = (MediumTextView) ViewFinder.findChildView(rootView, id);
      if (tvAudioTitle == null) {
        break missingId;
      }

      CloneClipAudioBinding b = new CloneClipAudioBinding((ConstraintLayout) rootView, ClAudio,
          audioBottomBarBg, audioDivider, audioFramesLayout, audioPositionIcon, audioSeekBarLayout,
          audioWaveRecyclerView, iconAudioPlay, ivAudioCover, layoutAudioCover,
          positionAudioIconContainer, tvAudioDuration, tvAudioIntro, tvAudioTitle);
      // exit runs before the return and again before the throw, so every enter is matched by
      // exactly one exit on both paths.
      BlockTracer2.exit(9593);
      return b;
    }
    // getResourceName gives the full package:type/entry name, so the example above yields a
    // message ending in id/audioDivider.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(9593);
    throw exception;
  }
}
