/*
 * Binds a player-page layout rooted at a ConstraintLayout, holding typed references to its
 * containers, image buttons, text views, a seek bar, a scroll view and a StyledPlayerView. The
 * one-argument inflate delegates to the three-argument form, which inflates the tree detached,
 * attaches it if asked, and passes the root to bind. bind looks up every required child in a fixed
 * order and stops at the first one not found. It then throws a NullPointerException carrying that
 * view's resource name; only when every lookup succeeds does it call the constructor. Each path
 * out of a method calls BlockTracer2.exit with the value its enter used.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;
import com.ralrotec.ivoice.common.view.widget.RoundedCornerLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;

public final class PlayerPageBinding {
  /**
   * Top of the inflated tree; bind casts the view it receives, so a root of any other type fails
   * there with ClassCastException.
   */
  public final ConstraintLayout rootView;

  /**
   * Every view field is final and set once by the constructor; when built through bind each is
   * non-null, because a null lookup aborts binding.
   */
  public final ConstraintLayout contentLayout;

  public final RoundedCornerLayout cardLayout;

  public final LinearLayout headerLayout;

  public final FrameLayout frameContainer;

  /**
   * Held as SeekBar, so the view found under its ID must be a SeekBar or a subclass, or the
   * assignment in bind fails.
   */
  public final SeekBar progressBar;

  public final LinearLayout controlsLayout;

  public final LinearLayout bottomLayout;

  public final LinearLayout infoLayout;

  public final ScrollView scrollView;

  public final EmptyLayout emptyLayout;

  public final ConstraintLayout overlayLayout;

  public final ImageView backButton;

  public final ImageView playButton;

  public final ImageView nextButton;

  public final ImageView previousButton;

  public final ImageView shareButton;

  public final ImageView likeButton;

  public final ImageView closeButton;

  public final ImageView moreButton;

  public final LinearLayout footerLayout;

  /**
   * Declared as plain View, so a widget of any type under this ID satisfies the binding.
   */
  public final View divider;

  public final TextView titleText;

  /**
   * MediumTextView fields need the custom subclass; a plain TextView under the same ID fails in
   * bind with ClassCastException rather than being reported as missing.
   */
  public final MediumTextView subtitleText;

  public final TextView timeText;

  public final TextView durationText;

  public final MediumTextView nameText;

  public final MediumTextView authorText;

  public final TextView dateText;

  public final TextView countText;

  public final TextView statusText;

  public final TextView labelText;

  public final TextView hintText;

  public final TextView tagText;

  public final MediumTextView contentText;

  public final RoundedCornerLayout coverLayout;

  public final FrameLayout playerContainer;

  public final LinearLayout listLayout;

  public final LinearLayout bottomBar;

  public final FrameLayout adContainer;

  /**
   * The page's player widget, set from the StyledPlayerView lookup in bind.
   */
  public final StyledPlayerView playerView;

  public final LinearLayout extraLayout;

  /**
   * Stores the references without null checks, so a caller that skips bind can leave fields null;
   * bind is the path that guarantees every field is set.
   */
  public PlayerPageBinding(ConstraintLayout rootView, ConstraintLayout contentLayout,
      RoundedCornerLayout cardLayout, LinearLayout headerLayout, FrameLayout frameContainer,
      SeekBar progressBar, LinearLayout controlsLayout, LinearLayout bottomLayout,
      LinearLayout infoLayout, ScrollView scrollView, EmptyLayout emptyLayout,
      ConstraintLayout overlayLayout, ImageView backButton, ImageView playButton,
      ImageView nextButton, ImageView previousButton, ImageView shareButton, ImageView likeButton,
      ImageView closeButton, ImageView moreButton, LinearLayout footerLayout, View divider,
      TextView titleText, MediumTextView subtitleText, TextView timeText, TextView durationText,
      MediumTextView nameText, MediumTextView authorText, TextView dateText, TextView countText,
      TextView statusText, TextView labelText, TextView hintText, TextView tagText,
      MediumTextView contentText, RoundedCornerLayout coverLayout, FrameLayout playerContainer,
      LinearLayout listLayout, LinearLayout bottomBar, FrameLayout adContainer,
      StyledPlayerView playerView, LinearLayout extraLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.cardLayout = cardLayout;
    this.headerLayout = headerLayout;
    this.frameContainer = frameContainer;
    this.progressBar = progressBar;
    this.controlsLayout = controlsLayout;
    this.bottomLayout = bottomLayout;
    this.infoLayout = infoLayout;
    this.scrollView = scrollView;
    this.emptyLayout = emptyLayout;
    this.overlayLayout = overlayLayout;
    this.backButton = backButton;
    this.playButton = playButton;
    this.nextButton = nextButton;
    this.previousButton = previousButton;
    this.shareButton = shareButton;
    this.likeButton = likeButton;
    this.closeButton = closeButton;
    this.moreButton = moreButton;
    this.footerLayout = footerLayout;
    this.divider = divider;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
    this.durationText = durationText;
    this.nameText = nameText;
    this.authorText = authorText;
    this.dateText = dateText;
    this.countText = countText;
    this.statusText = statusText;
    this.labelText = labelText;
    this.hintText = hintText;
    this.tagText = tagText;
    this.contentText = contentText;
    this.coverLayout = coverLayout;
    this.playerContainer = playerContainer;
    this.listLayout = listLayout;
    this.bottomBar = bottomBar;
    this.adContainer = adContainer;
    this.playerView = playerView;
    this.extraLayout = extraLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerPageBinding inflate(@NonNull LayoutInflater inflater) {
    BlockTracer2.enter(4573);
    // A null parent and false give the root no parent-derived layout params and no attachment; the
    // caller must add getRoot() to a container itself.
    PlayerPageBinding binding = inflate(inflater, null, false);
    BlockTracer2.exit(4573);
    return binding;
  }

  @NonNull
  public static PlayerPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(4574);
    // The parent only supplies layout params here; attachment happens separately below, so the
    // tree is never added twice.
    View root = inflater.inflate(2131558467, parent, false);
    if (attachToParent) {
      // addView is called on parent directly, so attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    PlayerPageBinding binding = bind(root);
    BlockTracer2.exit(4574);
    return binding;
  }

  @NonNull
  public static PlayerPageBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(4575);
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A break skips the rest of this block and lands on the throw with id still set, so when
    // several views are missing, only the first one in lookup order is reported.
    missingId: {
      // Lookups run in ascending ID order; that order only decides which view is named when more
      // than one is absent.
      id = 2131361911;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131361912;
      RoundedCornerLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = 2131361914;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = 2131361915;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = 2131361917;
      // findChildViewById is generic, so the assignment casts its result; a view of a non-SeekBar
      // type under this ID fails here with ClassCastException.
      SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131361919;
      LinearLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = 2131361944;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = 2131362088;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = 2131362090;
      // The ScrollView must be a descendant of rootView and not the root itself, because the
      // lookup searches rootView's children.
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131362156;
      // EmptyLayout is a custom widget class, so the layout must declare that class or a subclass
      // for this ID.
      EmptyLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = 2131362368;
      ConstraintLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = 2131362440;
      // The control buttons below are all held as ImageView, so any ImageView subclass in the
      // layout satisfies each assignment.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = 2131362441;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = 2131362442;
      ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = 2131362448;
      ImageView previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = 2131362640;
      ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = 2131362642;
      ImageView likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      id = 2131362643;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = 2131362644;
      ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = 2131363082;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = 2131363411;
      // No type constraint beyond View applies, so this lookup can only fail by the ID being
      // absent.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131363530;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131363531;
      // A MediumTextView is required here, while the neighbouring time and duration views accept
      // any TextView.
      MediumTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131363533;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = 2131363534;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = 2131363564;
      MediumTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = 2131363615;
      MediumTextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = 2131363755;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = 2131363813;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = 2131363821;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = 2131363822;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131363823;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = 2131363834;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      id = 2131363835;
      MediumTextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = 2131363995;
      RoundedCornerLayout coverLayout = ViewBindings.findChildViewById(rootView, id);
      if (coverLayout == null) {
        break missingId;
      }

      id = 2131364000;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = 2131364001;
      LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = 2131364002;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = 2131364003;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = 2131364004;
      // If the view under this ID is not a StyledPlayerView, the failure is a ClassCastException
      // at this assignment, not the missing-view exception below.
      StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = 2131364005;
      LinearLayout extraLayout = ViewBindings.findChildViewById(rootView, id);
      if (extraLayout == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed. If a child is missing and the root is
      // also the wrong type, the NullPointerException is thrown and the cast never runs.
      PlayerPageBinding binding = new PlayerPageBinding((ConstraintLayout) rootView, contentLayout,
          cardLayout, headerLayout, frameContainer, progressBar, controlsLayout, bottomLayout,
          infoLayout, scrollView, emptyLayout, overlayLayout, backButton, playButton, nextButton,
          previousButton, shareButton, likeButton, closeButton, moreButton, footerLayout, divider,
          titleText, subtitleText, timeText, durationText, nameText, authorText, dateText,
          countText, statusText, labelText, hintText, tagText, contentText, coverLayout,
          playerContainer, listLayout, bottomBar, adContainer, playerView, extraLayout);
      BlockTracer2.exit(4575);
      return binding;
    }
    // Converts the recorded numeric ID into its resource name, so the message identifies which
    // layout view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception =
        new NullPointerException("Missing required view with ID: ".concat(missingId));
    // Called before the throw so that this method's enter still has a matching exit on the failure
    // path.
    BlockTracer2.exit(4575);
    throw exception;
  }
}
