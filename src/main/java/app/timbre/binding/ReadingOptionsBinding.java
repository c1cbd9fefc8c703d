/*
 * Holds typed references to the views of a screen with four option rows, each made of an icon, a
 * ConstraintLayout row and a label, plus one title label. bind is the only factory and works on a
 * view tree the caller has already inflated. It looks up all thirteen children, casts each one and
 * builds the holder. If a lookup returns null, it throws a NullPointerException naming that id.
 * getRoot returns the root that bind cast to ConstraintLayout.
 */
package app.timbre.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import views.ViewFinder;

public final class ReadingOptionsBinding {

    /**
     * Set by bind from the view it is given, cast to ConstraintLayout; a root of another type
     * fails before construction.
     */
    public final ConstraintLayout rootView;
    /**
     * The four icons, four row layouts and five labels are grouped by view type, not by row; for
     * example, the read-text row's icon, layout and label are three separate fields.
     */
    public final ImageView readTextIcon;
    public final ImageView songCoverIcon;
    public final ImageView videoDubbingIcon;
    public final ImageView voiceMessageIcon;
    public final ConstraintLayout readTextLayout;
    public final ConstraintLayout songCoverLayout;
    public final ConstraintLayout videoDubbingLayout;
    public final ConstraintLayout voiceMessageLayout;
    public final MediumTextView readTextLabel;
    public final MediumTextView songCoverLabel;
    /**
     * The only field that belongs to no row; it is bound from the id tvTitle.
     */
    public final MediumTextView titleLabel;
    public final MediumTextView videoDubbingLabel;
    public final MediumTextView voiceMessageLabel;

    /**
     * Parameters follow the field grouping: four ImageViews, then four ConstraintLayouts, then
     * five MediumTextViews. Within each group, any two can be swapped without a compile error, so
     * the call in bind must keep this order.
     */
    public ReadingOptionsBinding(
            ConstraintLayout rootView,
            ImageView readTextIcon,
            ImageView songCoverIcon,
            ImageView videoDubbingIcon,
            ImageView voiceMessageIcon,
            ConstraintLayout readTextLayout,
            ConstraintLayout songCoverLayout,
            ConstraintLayout videoDubbingLayout,
            ConstraintLayout voiceMessageLayout,
            MediumTextView readTextLabel,
            MediumTextView songCoverLabel,
            MediumTextView titleLabel,
            MediumTextView videoDubbingLabel,
            MediumTextView voiceMessageLabel
    ) {
        this.rootView = rootView;
        this.readTextIcon = readTextIcon;
        this.songCoverIcon = songCoverIcon;
        this.videoDubbingIcon = videoDubbingIcon;
        this.voiceMessageIcon = voiceMessageIcon;
        this.readTextLayout = readTextLayout;
        this.songCoverLayout = songCoverLayout;
        this.videoDubbingLayout = videoDubbingLayout;
        this.voiceMessageLayout = voiceMessageLayout;
        this.readTextLabel = readTextLabel;
        this.songCoverLabel = songCoverLabel;
        this.titleLabel = titleLabel;
        this.videoDubbingLabel = videoDubbingLabel;
        this.voiceMessageLabel = voiceMessageLabel;
    }

    /**
     * Expects a fully inflated tree that contains every id below. The check order follows the ids
     * alphabetically: the iv ids, then the layout ids, then the tv ids.
     */
    public static ReadingOptionsBinding bind(View rootView) {
        BlockTracer2.enter(9643);
        // Each required child view is looked up in turn; the first missing id leaves the block and is reported.
        int id;
        missingId:
        {
            // If several ids are missing, only the first in this sequence is reported; for
            // example, with both layoutSongCover and tvTitle absent, the message names
            // layoutSongCover.
            id = R.id.ivReadText;
            ImageView readTextIcon = (ImageView) ViewFinder.findChildView(rootView, id);
            if (readTextIcon == null) {
                break missingId;
            }

            id = R.id.ivSongCover;
            ImageView songCoverIcon = (ImageView) ViewFinder.findChildView(rootView, id);
            if (songCoverIcon == null) {
                break missingId;
            }

            id = R.id.ivVideoDubbing;
            ImageView videoDubbingIcon = (ImageView) ViewFinder.findChildView(rootView, id);
            if (videoDubbingIcon == null) {
                break missingId;
            }

            id = R.id.ivVoiceMessage;
            ImageView voiceMessageIcon = (ImageView) ViewFinder.findChildView(rootView, id);
            if (voiceMessageIcon == null) {
                break missingId;
            }

            // Each row's container is cast to ConstraintLayout, so a row built with another layout
            // class throws ClassCastException instead of the missing-view exception.
            id = R.id.layoutReadText;
            ConstraintLayout readTextLayout = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
            if (readTextLayout == null) {
                break missingId;
            }

            id = R.id.layoutSongCover;
            ConstraintLayout songCoverLayout = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
            if (songCoverLayout == null) {
                break missingId;
            }

            id = R.id.layoutVideoDubbing;
            ConstraintLayout videoDubbingLayout = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
            if (videoDubbingLayout == null) {
                break missingId;
            }

            id = R.id.layoutVoiceMessage;
            ConstraintLayout voiceMessageLayout = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
            if (voiceMessageLayout == null) {
                break missingId;
            }

            id = R.id.tvReadText;
            MediumTextView readTextLabel = (MediumTextView) ViewFinder.findChildView(rootView, id);
            if (readTextLabel == null) {
                break missingId;
            }

            id = R.id.tvSongCover;
            MediumTextView songCoverLabel = (MediumTextView) ViewFinder.findChildView(rootView, id);
            if (songCoverLabel == null) {
                break missingId;
            }

            // The id is tvTitle, stored in titleLabel; it is checked between tvSongCover and
            // tvVideoDubbing because the checks follow id order.
            id = R.id.tvTitle;
            MediumTextView titleLabel = (MediumTextView) ViewFinder.findChildView(rootView, id);
            if (titleLabel == null) {
                break missingId;
            }

            id = R.id.tvVideoDubbing;
            MediumTextView videoDubbingLabel = (MediumTextView) ViewFinder.findChildView(rootView, id);
            if (videoDubbingLabel == null) {
                break missingId;
            }

            id = R.id.tvVoiceMessage;
            MediumTextView voiceMessageLabel = (MediumTextView) ViewFinder.findChildView(rootView, id);
            if (voiceMessageLabel == null) {
                break missingId;
            }

            // The root cast happens here, after all thirteen lookups, so a missing child is
            // reported before a wrong root type would be.
            ReadingOptionsBinding readingOptionsBinding = new ReadingOptionsBinding(
                    (ConstraintLayout) rootView,
                    readTextIcon,
                    songCoverIcon,
                    videoDubbingIcon,
                    voiceMessageIcon,
                    readTextLayout,
                    songCoverLayout,
                    videoDubbingLayout,
                    voiceMessageLayout,
                    readTextLabel,
                    songCoverLabel,
                    titleLabel,
                    videoDubbingLabel,
                    voiceMessageLabel
            );
            BlockTracer2.exit(9643);
            return readingOptionsBinding;
        }
        // Reached only by a break; id holds the id whose lookup returned null, and getResourceName
        // turns it into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        // Closes the tracer entry from the top of bind before the exception propagates.
        BlockTracer2.exit(9643);
        throw exception;
    }

    /**
     * Returns the same ConstraintLayout that bind cast and stored.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
