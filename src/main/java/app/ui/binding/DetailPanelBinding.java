/*
 * Binds a ConstraintLayout-rooted panel with sixteen required children: three inner
 * ConstraintLayouts, four ImageViews, two LinearLayouts and seven text views. It has the same
 * shape as DetailItemBinding plus one more MediumTextView, subtitleText, which is looked up right
 * after titleText. Its ids and tracer number are its own. bind searches the children in a fixed
 * nested order and throws a NullPointerException naming the first one not found. On success it
 * builds a holder of final fields in which the root appears both as rootLayout and baseLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import views.ViewFinder;

public final class DetailPanelBinding {
    public final ConstraintLayout rootLayout;

    public final ImageView imageFirst;

    public final ImageView imageSecond;

    public final ImageView imageThird;

    public final ImageView imageFourth;

    public final LinearLayout leftLayout;

    public final LinearLayout rightLayout;

    public final MediumTextView captionText;

    public final TextView extraText;

    public final MediumTextView footerText;

    public final ConstraintLayout headerLayout;

    public final TextView labelText;

    /**
     * Holds the same object as rootLayout; bind passes the cast root in both positions.
     */
    public final ConstraintLayout baseLayout;

    /**
     * A child found by id under the root; it is never the root itself.
     */
    public final ConstraintLayout contentLayout;

    /**
     * Found right after titleText and before labelText, so if it is missing the message names it
     * and none of the five later text views is searched.
     */
    public final MediumTextView subtitleText;

    public final TextView valueText;

    public final ConstraintLayout footerLayout;

    public final MediumTextView titleText;

    /**
     * The parameter order (root, three inner layouts, base, images, linear layouts, then text
     * views) differs from the field declarations. Any new caller must match it, as bind does.
     */
    public DetailPanelBinding(ConstraintLayout rootView, ConstraintLayout headerLayout,
            ConstraintLayout contentLayout, ConstraintLayout footerLayout,
            ConstraintLayout baseLayout, ImageView imageFirst, ImageView imageSecond,
            ImageView imageThird, ImageView imageFourth, LinearLayout leftLayout,
            LinearLayout rightLayout, MediumTextView titleText,
            MediumTextView subtitleText, TextView labelText, TextView valueText,
            MediumTextView captionText, TextView extraText,
            MediumTextView footerText) {
        this.rootLayout = rootView;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.baseLayout = baseLayout;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.imageFourth = imageFourth;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.labelText = labelText;
        this.valueText = valueText;
        this.captionText = captionText;
        this.extraText = extraText;
        this.footerText = footerText;
    }

    /**
     * Precondition: rootView must already be inflated, be a ConstraintLayout and contain all
     * sixteen required ids; there is no inflate method on this class.
     */
    public static DetailPanelBinding bind(View rootView) {
        // Paired with exit(4675) on both the success return and the throw path.
        BlockTracer2.enter(4675);
        // id of the view looked up last, reported when it is missing
        int id;
        id = 2131361952;
        ConstraintLayout headerLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, 2131361952);
        if (headerLayout != null) {
            id = 2131361977;
            // Each lookup sits inside the success branch of the one before, so the nesting depth
            // is the order of the search: three inner layouts, four images, two linear layouts,
            // then the text views.
            ConstraintLayout contentLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, 2131361977);
            if (contentLayout != null) {
                id = 2131361979;
                ConstraintLayout footerLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, 2131361979);
                if (footerLayout != null) {
                    // This cast happens after only three lookups. A root that is not a
                    // ConstraintLayout throws ClassCastException here, before any image or text
                    // view is searched.
                    ConstraintLayout detailPanelLayout = (ConstraintLayout) rootView;

                    id = 2131362435;
                    ImageView imageFirst = (ImageView) ViewFinder.findChildViewById(rootView, 2131362435);
                    if (imageFirst != null) {
                        id = 2131362437;
                        ImageView imageSecond = (ImageView) ViewFinder.findChildViewById(rootView, 2131362437);
                        if (imageSecond != null) {
                            id = 2131362439;
                            ImageView imageThird = (ImageView) ViewFinder.findChildViewById(rootView, 2131362439);
                            if (imageThird != null) {
                                id = 2131362461;
                                ImageView imageFourth = (ImageView) ViewFinder.findChildViewById(rootView, 2131362461);
                                if (imageFourth != null) {
                                    id = 2131362946;
                                    LinearLayout leftLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, 2131362946);
                                    if (leftLayout != null) {
                                        id = 2131362995;
                                        LinearLayout rightLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, 2131362995);
                                        if (rightLayout != null) {
                                            id = 2131363649;
                                            // titleText and subtitleText are both cast to
                                            // MediumTextView. A view of a different class under
                                            // either id gives ClassCastException rather than the
                                            // missing-view message.
                                            MediumTextView titleText = (MediumTextView) ViewFinder.findChildViewById(rootView, 2131363649);
                                            if (titleText != null) {
                                                id = 2131363790;
                                                MediumTextView subtitleText = (MediumTextView) ViewFinder.findChildViewById(rootView, 2131363790);
                                                if (subtitleText != null) {
                                                    id = 2131363792;
                                                    TextView labelText = (TextView) ViewFinder.findChildViewById(rootView, 2131363792);
                                                    if (labelText != null) {
                                                        id = 2131363794;
                                                        TextView valueText = (TextView) ViewFinder.findChildViewById(rootView, 2131363794);
                                                        if (valueText != null) {
                                                            id = 2131363796;
                                                            MediumTextView captionText = (MediumTextView) ViewFinder.findChildViewById(rootView, 2131363796);
                                                            if (captionText != null) {
                                                                id = 2131363798;
                                                                TextView extraText = (TextView) ViewFinder.findChildViewById(rootView, 2131363798);
                                                                if (extraText != null) {
                                                                    id = 2131363800;
                                                                    MediumTextView footerText = (MediumTextView) ViewFinder.findChildViewById(rootView, 2131363800);
                                                                    if (footerText != null) {
                                                                        // Reached only when all sixteen lookups return
                                                                        // non-null. The root is cast again here and the
                                                                        // earlier local is passed as the base layout, so
                                                                        // both fields point to the same view.
                                                                        DetailPanelBinding binding =  new DetailPanelBinding((ConstraintLayout) rootView,
                                                                                headerLayout, contentLayout, footerLayout, detailPanelLayout,
                                                                                imageFirst, imageSecond, imageThird, imageFourth,
                                                                                leftLayout, rightLayout, titleText, subtitleText,
                                                                                labelText, valueText, captionText, extraText,
                                                                                footerText);
                                                                        BlockTracer2.exit(4675);
                                                                        return binding;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: every view up to titleText is found but subtitleText is null. id then holds the
        // value set just before the subtitle lookup, so the message reads "Missing required view
        // with ID: " plus that resource's name, and labelText through footerText are never looked
        // up.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4675);
        throw exception;
    }
}
