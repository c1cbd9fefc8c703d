/*
 * Holds typed references to the views of the fragment_edit_profile layout: an avatar image, rows
 * for avatar, name, constellation and MBTI with their text views, and a back button. inflate
 * builds the view tree without attaching it and hands it to bind. bind looks up each required
 * child by ID and either builds the holder or throws, naming the first child it could not find.
 * The holder keeps no state beyond these final references, which are set once in the constructor.
 */
package app.user.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.user.R;
import views.ViewFinder;

public final class EditProfileBinding {
  /**
   * Root of the layout, returned unchanged by getRoot; bind casts the view it receives to
   * LinearLayout without checking its type first.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout rowAvatar;

  @NonNull
  public final LinearLayout rowConstellation;

  @NonNull
  public final LinearLayout rowMbti;

  @NonNull
  public final LinearLayout rowName;

  @NonNull
  public final ImageView toolbarBack;

  @NonNull
  public final MediumTextView tvConstellation;

  @NonNull
  public final MediumTextView tvMbti;

  @NonNull
  public final MediumTextView tvName;

  public EditProfileBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull LinearLayout rowAvatar, @NonNull LinearLayout rowConstellation,
      @NonNull LinearLayout rowMbti, @NonNull LinearLayout rowName,
      @NonNull ImageView toolbarBack, @NonNull MediumTextView tvConstellation,
      @NonNull MediumTextView tvMbti, @NonNull MediumTextView tvName) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.rowAvatar = rowAvatar;
    this.rowConstellation = rowConstellation;
    this.rowMbti = rowMbti;
    this.rowName = rowName;
    this.toolbarBack = toolbarBack;
    this.tvConstellation = tvConstellation;
    this.tvMbti = tvMbti;
    this.tvName = tvName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(14987);
    // Always passes attachToRoot false, so the parent only supplies layout params and attachment
    // is decided below; with true, LayoutInflater would return the parent instead of the layout
    // root, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.fragment_edit_profile, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    EditProfileBinding binding = EditProfileBinding.bind(root);
    BlockTracer2.exit(14987);
    return binding;
  }

  @NonNull
  public static EditProfileBinding bind(@NonNull View rootView) {
    // enter and exit use the same number, and exit runs on both the success path and the throwing
    // path, so each enter is matched exactly once.
    BlockTracer2.enter(14988);
    // Holds the ID of the latest lookup; after a break it still names the child that came back
    // null, which the error message below relies on.
    int id;
    // Lookups run in a fixed order and the first null leaves the block, so later IDs are never
    // checked; if both row_mbti and tv_name are absent, only row_mbti is reported.
    missingId: {
      id = R.id.iv_avatar;
      ImageView ivAvatar = (ImageView) ViewFinder.find(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.row_avatar;
      LinearLayout rowAvatar = (LinearLayout) ViewFinder.find(rootView, id);
      if (rowAvatar == null) {
        break missingId;
      }

      id = R.id.row_constellation;
      LinearLayout rowConstellation = (LinearLayout) ViewFinder.find(rootView, id);
      if (rowConstellation == null) {
        break missingId;
      }

      id = R.id.row_mbti;
      LinearLayout rowMbti = (LinearLayout) ViewFinder.find(rootView, id);
      if (rowMbti == null) {
        break missingId;
      }

      id = R.id.row_name;
      LinearLayout rowName = (LinearLayout) ViewFinder.find(rootView, id);
      if (rowName == null) {
        break missingId;
      }

      id = R.id.toolbar_back;
      ImageView toolbarBack = (ImageView) ViewFinder.find(rootView, id);
      if (toolbarBack == null) {
        break missingId;
      }

      id = R.id.tv_constellation;
      MediumTextView tvConstellation = (MediumTextView) ViewFinder.find(rootView, id);
      if (tvConstellation == null) {
        break missingId;
      }

      id = R.id.tv_mbti;
      MediumTextView tvMbti = (MediumTextView) ViewFinder.find(rootView, id);
      if (tvMbti == null) {
        break missingId;
      }

      id = R.id.tv_name;
      MediumTextView tvName = (MediumTextView) ViewFinder.find(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast succeeds only when the layout root is a LinearLayout; any other root type throws
      // ClassCastException here, after every child was found.
      EditProfileBinding binding = new EditProfileBinding((LinearLayout) rootView, ivAvatar,
          rowAvatar, rowConstellation, rowMbti, rowName, toolbarBack, tvConstellation, tvMbti,
          tvName);
      BlockTracer2.exit(14988);
      return binding;
    }
    // Turns the numeric ID into its full resource name for the message; getResourceName throws
    // Resources.NotFoundException instead if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(14988);
    throw exception;
  }
}
