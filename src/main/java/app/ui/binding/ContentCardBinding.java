/*
 * Wraps one content card layout whose root is a ConstraintLayout. inflate builds the layout from
 * its resource, adds it to a parent only when asked, and hands the new root to bind. bind looks up
 * fifteen child views by id in a fixed order and keeps them with the root in final fields. A
 * missing view ends binding with a NullPointerException naming its resource, and
 * BlockTracer2.enter and exit are paired on each path out of both methods.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;

import viewutil.ViewFinder;

public final class ContentCardBinding {
    /**
     * The root passed to bind, cast to ConstraintLayout; getRoot returns this same object.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final ConstraintLayout bodyLayout;

    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final android.widget.ImageView firstIcon;

    @NonNull
    public final android.widget.ImageView secondIcon;

    @NonNull
    public final android.widget.ImageView thirdIcon;

    @NonNull
    public final android.widget.LinearLayout infoRow;

    @NonNull
    public final MediumTextView titleText;

    @NonNull
    public final MediumTextView subtitleText;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final TextView countText;

    @NonNull
    public final MediumTextView artistText;

    @NonNull
    public final TextView albumText;

    @NonNull
    public final MediumTextView genreText;

    @NonNull
    public final View divider;

    public ContentCardBinding(@NonNull ConstraintLayout rootLayout,
                               @NonNull ConstraintLayout headerLayout,
                               @NonNull ConstraintLayout bodyLayout,
                               @NonNull ConstraintLayout footerLayout,
                               @NonNull android.widget.ImageView firstIcon,
                               @NonNull android.widget.ImageView secondIcon,
                               @NonNull android.widget.ImageView thirdIcon,
                               @NonNull android.widget.LinearLayout infoRow,
                               @NonNull MediumTextView titleText, @NonNull MediumTextView subtitleText,
                               @NonNull TextView durationText, @NonNull TextView countText,
                               @NonNull MediumTextView artistText, @NonNull TextView albumText,
                               @NonNull MediumTextView genreText, @NonNull View divider) {
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.bodyLayout = bodyLayout;
        this.footerLayout = footerLayout;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.infoRow = infoRow;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.durationText = durationText;
        this.countText = countText;
        this.artistText = artistText;
        this.albumText = albumText;
        this.genreText = genreText;
        this.divider = divider;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ContentCardBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(4586);
        // Passing parent with attach set to false lets the inflater use the parent's layout
        // parameters for the root without adding it, so attaching happens at most once, below, and
        // only when asked; a null parent is allowed here.
        View root = inflater.inflate(2131558509, parent, false);
        // When attachToParent is true the caller must pass a non-null parent, since addView is
        // called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the new root rather than on parent, so lookups stay inside this card even
        // when parent holds other views.
        ContentCardBinding binding = bind(root);
        BlockTracer2.exit(4586);
        return binding;
    }

    @NonNull
    public static ContentCardBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(4587);
        // Each lookup records its id so that a missing view can be reported by name.
        int id = 2131361951;
        // The labeled block lets any failed lookup jump straight to the shared error code after
        // it; id is reassigned just before each lookup, so it names the view that was being looked
        // for.
        missingId: {
        // Lookups run in ascending id order and stop at the first null, so when several views are
        // missing only the first of them in this order is reported; e.g. if the three icons and
        // the info row are all absent, the message names the first icon's id.
        ConstraintLayout headerLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, 2131361951);
        if (headerLayout == null) {
            break missingId;
        }

        id = 2131361976;
        ConstraintLayout bodyLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, 2131361976);
        if (bodyLayout == null) {
            break missingId;
        }

        id = 2131361978;
        ConstraintLayout footerLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, 2131361978);
        if (footerLayout == null) {
            break missingId;
        }

        id = 2131362434;
        android.widget.ImageView firstIcon = (android.widget.ImageView) ViewFinder.findChildViewById(rootView, 2131362434);
        if (firstIcon == null) {
            break missingId;
        }

        id = 2131362436;
        android.widget.ImageView secondIcon = (android.widget.ImageView) ViewFinder.findChildViewById(rootView, 2131362436);
        if (secondIcon == null) {
            break missingId;
        }

        id = 2131362438;
        android.widget.ImageView thirdIcon = (android.widget.ImageView) ViewFinder.findChildViewById(rootView, 2131362438);
        if (thirdIcon == null) {
            break missingId;
        }

        id = 2131362991;
        android.widget.LinearLayout infoRow = (android.widget.LinearLayout) ViewFinder.findChildViewById(rootView, 2131362991);
        if (infoRow == null) {
            break missingId;
        }

        id = 2131363788;
        MediumTextView titleText = (MediumTextView) ViewFinder.findChildViewById(rootView, 2131363788);
        if (titleText == null) {
            break missingId;
        }

        id = 2131363789;
        MediumTextView subtitleText = (MediumTextView) ViewFinder.findChildViewById(rootView, 2131363789);
        if (subtitleText == null) {
            break missingId;
        }

        id = 2131363791;
        // This lookup and the next cast to plain TextView, so any TextView subclass under these
        // ids passes the cast.
        TextView durationText = (TextView) ViewFinder.findChildViewById(rootView, 2131363791);
        if (durationText == null) {
            break missingId;
        }

        id = 2131363793;
        TextView countText = (TextView) ViewFinder.findChildViewById(rootView, 2131363793);
        if (countText == null) {
            break missingId;
        }

        id = 2131363795;
        MediumTextView artistText = (MediumTextView) ViewFinder.findChildViewById(rootView, 2131363795);
        if (artistText == null) {
            break missingId;
        }

        id = 2131363797;
        TextView albumText = (TextView) ViewFinder.findChildViewById(rootView, 2131363797);
        if (albumText == null) {
            break missingId;
        }

        id = 2131363799;
        MediumTextView genreText = (MediumTextView) ViewFinder.findChildViewById(rootView, 2131363799);
        if (genreText == null) {
            break missingId;
        }

        id = 2131364015;
        // The divider is kept as a plain View, so any view type under this id is accepted; only
        // its absence fails.
        View divider = ViewFinder.findChildViewById(rootView, 2131364015);
        if (divider == null) {
            break missingId;
        }
        // The root is cast here, after every lookup has succeeded, so a root that is not a
        // ConstraintLayout throws ClassCastException only once all fifteen children were found.
        ContentCardBinding binding = new ContentCardBinding((ConstraintLayout) rootView, headerLayout, bodyLayout, footerLayout, firstIcon,
                secondIcon, thirdIcon, infoRow, titleText, subtitleText, durationText, countText, artistText,
                albumText, genreText, divider);
        BlockTracer2.exit(4587);
        return binding;
        }
        // Reached only through a break, with id holding the failed lookup's id; getResourceName
        // turns it into the resource's full name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4587);
        throw e;
    }
}
