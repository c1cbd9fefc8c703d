/*
 * Holds typed references to twenty-three required child views of a screen layout. Among them are
 * the views named for the toolbar, the template list, the video player, the cover and the
 * synthesize sections. The one-argument inflate calls the three-argument one with no parent, which
 * inflates the layout and passes its root to bind. bind resolves each child in a fixed order and
 * either builds the binding or throws a NullPointerException naming the first absent ID. So a
 * layout edit that drops or renames any of these IDs fails at the first bind rather than later,
 * when a field is used.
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;
import com.ralrotec.ivoice.common.view.widget.RoundedCornerLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.works.R;

import eightbitlab.com.blurview.BlurTarget;

public final class GenerateTemplateBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found under the layout ID coverBlurTarget, not blurTarget, so searching the layout for this
   * field's name finds no match.
   */
  @NonNull
  public final BlurTarget blurTarget;

  @NonNull
  public final EmptyLayout emptyLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCharacterAvatar;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivPageBackground;

  @NonNull
  public final ImageView ivPoints;

  @NonNull
  public final ImageView ivSongIcon;

  @NonNull
  public final LinearLayout layoutCharacter;

  @NonNull
  public final RoundedCornerLayout layoutCover;

  @NonNull
  public final LinearLayout layoutSong;

  @NonNull
  public final LinearLayout layoutSynthesize;

  @NonNull
  public final ConstraintLayout layoutToolbar;

  @NonNull
  public final RecyclerView rvTemplates;

  @NonNull
  public final TextView tvAdvanced;

  @NonNull
  public final MediumTextView tvCharacterName;

  @NonNull
  public final MediumTextView tvPoints;

  @NonNull
  public final TextView tvSelectTemplate;

  @NonNull
  public final MediumTextView tvSongName;

  @NonNull
  public final MediumTextView tvSynthesize;

  @NonNull
  public final MediumTextView tvTitle;

  @NonNull
  public final StyledPlayerView videoPlayerView;

  @NonNull
  public final View viewPageDim;

  public GenerateTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlurTarget blurTarget, @NonNull EmptyLayout emptyLayout, @NonNull ImageView ivBack,
      @NonNull ImageView ivCharacterAvatar, @NonNull ImageView ivCover,
      @NonNull ImageView ivPageBackground, @NonNull ImageView ivPoints,
      @NonNull ImageView ivSongIcon, @NonNull LinearLayout layoutCharacter,
      @NonNull RoundedCornerLayout layoutCover, @NonNull LinearLayout layoutSong,
      @NonNull LinearLayout layoutSynthesize, @NonNull ConstraintLayout layoutToolbar,
      @NonNull RecyclerView rvTemplates, @NonNull TextView tvAdvanced,
      @NonNull MediumTextView tvCharacterName, @NonNull MediumTextView tvPoints,
      @NonNull TextView tvSelectTemplate, @NonNull MediumTextView tvSongName,
      @NonNull MediumTextView tvSynthesize, @NonNull MediumTextView tvTitle,
      @NonNull StyledPlayerView videoPlayerView, @NonNull View viewPageDim) {
    this.rootView = rootView;
    this.blurTarget = blurTarget;
    this.emptyLayout = emptyLayout;
    this.ivBack = ivBack;
    this.ivCharacterAvatar = ivCharacterAvatar;
    this.ivCover = ivCover;
    this.ivPageBackground = ivPageBackground;
    this.ivPoints = ivPoints;
    this.ivSongIcon = ivSongIcon;
    this.layoutCharacter = layoutCharacter;
    this.layoutCover = layoutCover;
    this.layoutSong = layoutSong;
    this.layoutSynthesize = layoutSynthesize;
    this.layoutToolbar = layoutToolbar;
    this.rvTemplates = rvTemplates;
    this.tvAdvanced = tvAdvanced;
    this.tvCharacterName = tvCharacterName;
    this.tvPoints = tvPoints;
    this.tvSelectTemplate = tvSelectTemplate;
    this.tvSongName = tvSongName;
    this.tvSynthesize = tvSynthesize;
    this.tvTitle = tvTitle;
    this.videoPlayerView = videoPlayerView;
    this.viewPageDim = viewPageDim;
  }

  /**
   * Returns the same ConstraintLayout that bind cast from its argument.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenerateTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(12993);
    // A null parent means the root's own layout_ width and height attributes produce no
    // LayoutParams here. Whatever container later receives the root supplies them. attachToParent
    // must stay false on this path, and it does.
    GenerateTemplateBinding binding = inflate(inflater, null, false);
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(12993);
    return binding;
  }

  @NonNull
  public static GenerateTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(12994);
    // The parent is used only to build matching LayoutParams. Attaching happens below, so the
    // returned view is always the layout root.
    View root = inflater.inflate(R.layout.activity_generate_template, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent; otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    GenerateTemplateBinding binding = bind(root);
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(12994);
    return binding;
  }

  @NonNull
  public static GenerateTemplateBinding bind(@NonNull View rootView) {
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(12995);
    int id;
    // The labeled block sends every failed lookup to the shared error path. id is written before
    // each lookup so that, after a break, it names the view that was missing.
    missingId: {
      id = R.id.coverBlurTarget;
      // Each lookup searches only the root's descendants and casts to the expected class. A view
      // with the right ID but a different class throws ClassCastException instead of breaking out.
      BlurTarget blurTarget = (BlurTarget) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (blurTarget == null) {
        break missingId;
      }

      id = R.id.emptyLayout;
      EmptyLayout emptyLayout = (EmptyLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCharacterAvatar;
      ImageView ivCharacterAvatar = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivCharacterAvatar == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivPageBackground;
      ImageView ivPageBackground = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivPageBackground == null) {
        break missingId;
      }

      id = R.id.ivPoints;
      ImageView ivPoints = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivPoints == null) {
        break missingId;
      }

      id = R.id.ivSongIcon;
      ImageView ivSongIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivSongIcon == null) {
        break missingId;
      }

      id = R.id.layoutCharacter;
      LinearLayout layoutCharacter = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (layoutCharacter == null) {
        break missingId;
      }

      id = R.id.layoutCover;
      RoundedCornerLayout layoutCover = (RoundedCornerLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (layoutCover == null) {
        break missingId;
      }

      id = R.id.layoutSong;
      LinearLayout layoutSong = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (layoutSong == null) {
        break missingId;
      }

      id = R.id.layoutSynthesize;
      LinearLayout layoutSynthesize = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (layoutSynthesize == null) {
        break missingId;
      }

      id = R.id.layoutToolbar;
      ConstraintLayout layoutToolbar = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }

      // Only located here. This binding sets no adapter or layout manager, so anything the layout
      // does not declare must come from the caller before items appear.
      id = R.id.rvTemplates;
      RecyclerView rvTemplates = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rvTemplates == null) {
        break missingId;
      }

      id = R.id.tvAdvanced;
      TextView tvAdvanced = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvAdvanced == null) {
        break missingId;
      }

      id = R.id.tvCharacterName;
      MediumTextView tvCharacterName = (MediumTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvCharacterName == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      MediumTextView tvPoints = (MediumTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.tvSelectTemplate;
      TextView tvSelectTemplate = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvSelectTemplate == null) {
        break missingId;
      }

      id = R.id.tvSongName;
      MediumTextView tvSongName = (MediumTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvSongName == null) {
        break missingId;
      }

      id = R.id.tvSynthesize;
      MediumTextView tvSynthesize = (MediumTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvSynthesize == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MediumTextView tvTitle = (MediumTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Only finds the ExoPlayer StyledPlayerView; no player is attached to it here.
      id = R.id.videoPlayerView;
      StyledPlayerView videoPlayerView = (StyledPlayerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerView == null) {
        break missingId;
      }

      // viewPageDim is the last lookup, so reaching the constructor call below means all
      // twenty-three IDs resolved to views of the expected classes.
      id = R.id.viewPageDim;
      View viewPageDim = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (viewPageDim == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout. A root of any other class throws ClassCastException
      // here, after every child lookup has already passed.
      GenerateTemplateBinding binding = new GenerateTemplateBinding((ConstraintLayout) rootView,
          blurTarget, emptyLayout, ivBack, ivCharacterAvatar, ivCover, ivPageBackground, ivPoints,
          ivSongIcon, layoutCharacter, layoutCover, layoutSong, layoutSynthesize, layoutToolbar,
          rvTemplates, tvAdvanced, tvCharacterName, tvPoints, tvSelectTemplate, tvSongName,
          tvSynthesize, tvTitle, videoPlayerView, viewPageDim);
      com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(12995);
      return binding;
    }
    // Reached only by a break, with id holding the first ID that failed. For example, a layout
    // lacking both ivCover and tvTitle reports only ivCover, because ivCover is looked up earlier.
    // getResourceName gives its package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
    // exit runs before the throw, so enter and exit stay paired whether bind returns or fails.
    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(12995);
    throw e;
  }
}
