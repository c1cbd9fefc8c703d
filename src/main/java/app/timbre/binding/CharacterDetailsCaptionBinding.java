/*
 * Wraps the caption panel of the character details layout. inflateWithParent builds the view tree
 * from the layout resource and hands its root to bind, which looks up ten child views by id and
 * stores them with the root in public final fields. inflate only forwards to inflateWithParent. If
 * any lookup fails, bind throws a NullPointerException that names the first missing id. Each
 * static method that traces brackets its work with BlockTracer2 enter and exit calls using one
 * number, and exit runs before both the return and the throw.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import views.ViewFinder;

import org.libpag.PAGView;

/**
 * Binding for {@code layout_character_details_caption.xml}.
 */
public final class CharacterDetailsCaptionBinding {
  /**
   * Comes from the view given to bind, cast there to ConstraintLayout. A root of another type
   * throws ClassCastException, but only after all ten lookups have passed.
   */
  public final ConstraintLayout rootView;

  public final ImageView ivCaptionPlayStatus;

  public final LinearLayout llCaption;

  public final LinearLayout llDuration;

  public final LinearLayout llShare;

  public final LinearLayout llSongPlaying;

  public final PAGView pagPlayingCaptionHeader;

  public final MediumTextView tvChineseCaption;

  public final MediumTextView tvDuration;

  public final MediumTextView tvHeaderCaptionStatusContent;

  public final MediumTextView tvOriginalCaption;

  /**
   * Stores the references as given, without checks. Only the bind path guarantees that none of
   * them is null.
   */
  public CharacterDetailsCaptionBinding(final ConstraintLayout rootView,
      final ImageView ivCaptionPlayStatus, final LinearLayout llCaption,
      final LinearLayout llDuration, final LinearLayout llShare,
      final LinearLayout llSongPlaying, final PAGView pagPlayingCaptionHeader,
      final MediumTextView tvChineseCaption, final MediumTextView tvDuration,
      final MediumTextView tvHeaderCaptionStatusContent, final MediumTextView tvOriginalCaption) {
    this.rootView = rootView;
    this.ivCaptionPlayStatus = ivCaptionPlayStatus;
    this.llCaption = llCaption;
    this.llDuration = llDuration;
    this.llShare = llShare;
    this.llSongPlaying = llSongPlaying;
    this.pagPlayingCaptionHeader = pagPlayingCaptionHeader;
    this.tvChineseCaption = tvChineseCaption;
    this.tvDuration = tvDuration;
    this.tvHeaderCaptionStatusContent = tvHeaderCaptionStatusContent;
    this.tvOriginalCaption = tvOriginalCaption;
  }

  /** inflateWithParent under the usual binding name. */
  public static CharacterDetailsCaptionBinding inflate(
      final LayoutInflater inflater, final ViewGroup parent,
      final boolean attachToParent) {
    // Has no tracer call of its own, so its behaviour is exactly that of inflateWithParent.
    return inflateWithParent(inflater, parent, attachToParent);
  }

  public static CharacterDetailsCaptionBinding inflateWithParent(
      final LayoutInflater inflater, final ViewGroup parent,
      final boolean attachToParent) {
    BlockTracer2.enter(9662);
    // Inflates with attachToRoot false even when the caller asks to attach. The inflater still
    // builds the root's layout params from a non-null parent, and inflate returns the layout root
    // itself rather than the parent, which is the view bind must receive.
    View root = inflater.inflate(R.layout.layout_character_details_caption, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    CharacterDetailsCaptionBinding result = bind(root);
    BlockTracer2.exit(9662);
    return result;
  }

  public static CharacterDetailsCaptionBinding bind(final View rootView) {
    BlockTracer2.enter(9663);
    // Breaks out with the id of the first missing view.
    int id;
    // id is overwritten just before each lookup, so after a break it still holds the id that
    // failed. Lookups run in field order: if llCaption and tvDuration are both absent, the message
    // names llCaption only.
    missingId: {
      id = R.id.ivCaptionPlayStatus;
      ImageView ivCaptionPlayStatus = ViewFinder.findChildView(rootView, id);
      if (ivCaptionPlayStatus == null) {
        break missingId;
      }

      id = R.id.llCaption;
      LinearLayout llCaption = ViewFinder.findChildView(rootView, id);
      if (llCaption == null) {
        break missingId;
      }

      id = R.id.llDuration;
      LinearLayout llDuration = ViewFinder.findChildView(rootView, id);
      if (llDuration == null) {
        break missingId;
      }

      id = R.id.llShare;
      LinearLayout llShare = ViewFinder.findChildView(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.llSongPlaying;
      LinearLayout llSongPlaying = ViewFinder.findChildView(rootView, id);
      if (llSongPlaying == null) {
        break missingId;
      }

      id = R.id.pagPlayingCaptionHeader;
      PAGView pagPlayingCaptionHeader = ViewFinder.findChildView(rootView, id);
      if (pagPlayingCaptionHeader == null) {
        break missingId;
      }

      id = R.id.tvChineseCaption;
      MediumTextView tvChineseCaption = ViewFinder.findChildView(rootView, id);
      if (tvChineseCaption == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      MediumTextView tvDuration = ViewFinder.findChildView(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvHeaderCaptionStatusContent;
      MediumTextView tvHeaderCaptionStatusContent = ViewFinder.findChildView(rootView, id);
      if (tvHeaderCaptionStatusContent == null) {
        break missingId;
      }

      id = R.id.tvOriginalCaption;
      MediumTextView tvOriginalCaption = ViewFinder.findChildView(rootView, id);
      if (tvOriginalCaption == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null.
      CharacterDetailsCaptionBinding result = new CharacterDetailsCaptionBinding((ConstraintLayout) rootView, ivCaptionPlayStatus,
          llCaption, llDuration, llShare, llSongPlaying, pagPlayingCaptionHeader, tvChineseCaption, tvDuration,
          tvHeaderCaptionStatusContent, tvOriginalCaption);
      BlockTracer2.exit(9663);
      return result;
    }
    // getResourceName turns the int id back into its full name, in the form package:id/llDuration,
    // and that name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
    // Exits before throwing, so the enter at the top of bind is matched on the failure path too.
    BlockTracer2.exit(9663);
    throw e;
  }
}
