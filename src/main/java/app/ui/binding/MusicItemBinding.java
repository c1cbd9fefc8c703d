/*
 * Binds a row layout that is inflated directly into a caller's parent: inflate attaches the
 * layout's views to that parent, and bind finds eleven required children under it by id, keeping
 * the parent as rootView. bind checks the ids in ascending order and stops at the first one
 * absent, throwing a NullPointerException that names that resource; otherwise it builds the
 * binding from all eleven. BlockTracer2.enter and exit receive the same number on each path out of
 * each method.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralrotec.ivoice.common.view.widget.NewRoundedCornerImageView;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.views.MarqueeTextView;

import viewutil.ViewFinder;

public final class MusicItemBinding {
    /**
     * The view given to bind; when built through inflate this is the caller's parent, which may
     * hold other children besides this layout's.
     */
    @NonNull
    public final View rootView;

    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * Kept as a plain View, like the next field, so any view type under its id is accepted.
     */
    @NonNull
    public final View dividerTop;

    @NonNull
    public final View dividerBottom;

    @NonNull
    public final NewRoundedCornerImageView coverImage;

    @NonNull
    public final ImageView playIcon;

    @NonNull
    public final NewRoundedCornerImageView thumbnail;

    @NonNull
    public final LinearLayout leftInfo;

    @NonNull
    public final LinearLayout rightInfo;

    @NonNull
    public final MediumTextView titleText;

    @NonNull
    public final MarqueeTextView marqueeText;

    @NonNull
    public final TextView subtitleText;

    public MusicItemBinding(@NonNull View rootView, @NonNull ConstraintLayout contentLayout,
                             @NonNull View dividerTop, @NonNull View dividerBottom,
                             @NonNull NewRoundedCornerImageView coverImage,
                             @NonNull ImageView playIcon,
                             @NonNull NewRoundedCornerImageView thumbnail,
                             @NonNull LinearLayout leftInfo, @NonNull LinearLayout rightInfo,
                             @NonNull MediumTextView titleText, @NonNull MarqueeTextView marqueeText,
                             @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        this.coverImage = coverImage;
        this.playIcon = playIcon;
        this.thumbnail = thumbnail;
        this.leftInfo = leftInfo;
        this.rightInfo = rightInfo;
        this.titleText = titleText;
        this.marqueeText = marqueeText;
        this.subtitleText = subtitleText;
    }

    // The views under the names of their ids (in id order), as the recent-character row reads
    // them: the two click areas over the pill and the prompt, the empty avatar, the pill and
    // prompt layouts and the prompt text. The pairing of the plain views is a guess by id order.

    @NonNull
    public View getClickFlRecentCharacter() {
        return dividerTop;
    }

    @NonNull
    public View getClickViewLayoutRecentCharacterPrompt() {
        return dividerBottom;
    }

    @NonNull
    public ImageView getIvRecentCharacterEmptyAvatar() {
        return playIcon;
    }

    @NonNull
    public LinearLayout getLayoutRecentCharacterPill() {
        return leftInfo;
    }

    @NonNull
    public LinearLayout getLayoutRecentCharacterPrompt() {
        return rightInfo;
    }

    @NonNull
    public MarqueeTextView getTvRecentCharacterPrompt() {
        return marqueeText;
    }

    @NonNull
    public static MusicItemBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(4822);
        // Each lookup records its id so that a missing view can be reported by name.
        int id = 2131362048;
        // A break from this labeled block goes to the error code after it with id set to the
        // lookup that failed; e.g. if the content layout and both plain views are found but the
        // cover image is not, the message names the fourth id.
        missingId: {
        ConstraintLayout contentLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, 2131362048);
        if (contentLayout == null) {
            break missingId;
        }

        id = 2131362069;
        // This id and the next are looked up in order, so if both are missing only the first is
        // reported.
        View dividerTop = ViewFinder.findChildViewById(rootView, 2131362069);
        if (dividerTop == null) {
            break missingId;
        }

        id = 2131362070;
        View dividerBottom = ViewFinder.findChildViewById(rootView, 2131362070);
        if (dividerBottom == null) {
            break missingId;
        }

        id = 2131362557;
        // A view found under this id but of another class fails the cast with ClassCastException
        // before the null check, which gives a different error than a missing view.
        NewRoundedCornerImageView coverImage = (NewRoundedCornerImageView) ViewFinder.findChildViewById(rootView, 2131362557);
        if (coverImage == null) {
            break missingId;
        }

        id = 2131362558;
        ImageView playIcon = (ImageView) ViewFinder.findChildViewById(rootView, 2131362558);
        if (playIcon == null) {
            break missingId;
        }

        id = 2131362559;
        NewRoundedCornerImageView thumbnail = (NewRoundedCornerImageView) ViewFinder.findChildViewById(rootView, 2131362559);
        if (thumbnail == null) {
            break missingId;
        }

        id = 2131362816;
        LinearLayout leftInfo = (LinearLayout) ViewFinder.findChildViewById(rootView, 2131362816);
        if (leftInfo == null) {
            break missingId;
        }

        id = 2131362817;
        LinearLayout rightInfo = (LinearLayout) ViewFinder.findChildViewById(rootView, 2131362817);
        if (rightInfo == null) {
            break missingId;
        }

        id = 2131363699;
        MediumTextView titleText = (MediumTextView) ViewFinder.findChildViewById(rootView, 2131363699);
        if (titleText == null) {
            break missingId;
        }

        id = 2131363700;
        // A plain TextView under this id fails the MarqueeTextView cast, while the next lookup
        // accepts any TextView.
        MarqueeTextView marqueeText = (MarqueeTextView) ViewFinder.findChildViewById(rootView, 2131363700);
        if (marqueeText == null) {
            break missingId;
        }

        id = 2131363701;
        TextView subtitleText = (TextView) ViewFinder.findChildViewById(rootView, 2131363701);
        if (subtitleText == null) {
            break missingId;
        }
        // All eleven views are non-null here, matching the @NonNull fields the constructor fills.
        MusicItemBinding binding = new MusicItemBinding(rootView, contentLayout, dividerTop, dividerBottom, coverImage, playIcon,
                thumbnail, leftInfo, rightInfo, titleText, marqueeText,
                subtitleText);
        BlockTracer2.exit(4822);
        return binding;
        }
        // Reached only by a break; id then names the failed lookup, and getResourceName turns it
        // into the resource's full name, or throws if the id has no name.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4822);
        throw e;
    }

    @NonNull
    public static MusicItemBinding inflate(@NonNull LayoutInflater inflater,
                                           @NonNull ViewGroup parent) {
        BlockTracer2.enter(4821);
        // A null parent is rejected with the message "parent" before inflation, because the views
        // are attached to it and looked up under it.
        if (parent == null) {
            NullPointerException e = new NullPointerException("parent");
            BlockTracer2.exit(4821);
            throw e;
        }
        // The inflater's return value is not kept; with a non-null root and no attach flag, the
        // inflated views are added to parent, so bind searches parent.
        inflater.inflate(2131558675, parent);
        MusicItemBinding binding = bind(parent);
        BlockTracer2.exit(4821);
        return binding;
    }
}
