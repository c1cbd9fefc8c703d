/*
 * Binds a ConstraintLayout-rooted item with fifteen required children: three inner
 * ConstraintLayouts, four ImageViews, two LinearLayouts and six text views. Three of the text
 * views are MediumTextView and three are TextView. bind looks the children up one at a time in a
 * fixed order, each lookup nested inside the success of the previous one. It throws a
 * NullPointerException naming the first id that returns null. The root is stored twice, as
 * rootLayout and baseLayout, and the class has no getters, so its public final fields are the only
 * way to reach the views.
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

public final class DetailItemBinding {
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
     * Refers to the same object as rootLayout; both come from the root view passed to bind.
     */
    public final ConstraintLayout baseLayout;

    public final ConstraintLayout bodyLayout;

    public final TextView valueText;

    public final ConstraintLayout footerLayout;

    public final MediumTextView titleText;

    /**
     * Parameters come in a different order from the field declarations: root, the three inner
     * layouts, base, images, linear layouts, then text views. Any caller must follow this order,
     * as bind does.
     */
    public DetailItemBinding(ConstraintLayout rootView, ConstraintLayout headerLayout,
            ConstraintLayout bodyLayout, ConstraintLayout footerLayout,
            ConstraintLayout baseLayout, ImageView imageFirst, ImageView imageSecond,
            ImageView imageThird, ImageView imageFourth, LinearLayout leftLayout,
            LinearLayout rightLayout, MediumTextView titleText,
            TextView labelText, TextView valueText, MediumTextView captionText,
            TextView extraText, MediumTextView footerText) {
        this.rootLayout = rootView;
        this.headerLayout = headerLayout;
        this.bodyLayout = bodyLayout;
        this.footerLayout = footerLayout;
        this.baseLayout = baseLayout;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.imageFourth = imageFourth;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.titleText = titleText;
        this.labelText = labelText;
        this.valueText = valueText;
        this.captionText = captionText;
        this.extraText = extraText;
        this.footerText = footerText;
    }

    /**
     * Precondition: rootView must be an inflated ConstraintLayout that contains all fifteen
     * required ids. There is no inflate method here, so the caller supplies the view tree.
     */
    public static DetailItemBinding bind(View rootView) {
        // The tracer number is paired with exit(4679) on both the success return and the throw.
        BlockTracer2.enter(4679);
        // id of the view looked up last, reported when it is missing
        int id;
        id = 2131361951;
        // The three inner ConstraintLayouts are found first; if any of them is missing, no image
        // or text lookup runs.
        ConstraintLayout headerLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, 2131361951);
        if (headerLayout != null) {
            id = 2131361976;
            ConstraintLayout bodyLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, 2131361976);
            if (bodyLayout != null) {
                id = 2131361978;
                ConstraintLayout footerLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, 2131361978);
                if (footerLayout != null) {
                    // This cast runs after only three lookups. A root of another type throws
                    // ClassCastException here, before the remaining twelve views are searched, and
                    // the same object is cast again when the binding is built.
                    ConstraintLayout baseLayout = (ConstraintLayout) rootView;

                    id = 2131362434;
                    ImageView imageFirst = (ImageView) ViewFinder.findChildViewById(rootView, 2131362434);
                    if (imageFirst != null) {
                        id = 2131362436;
                        ImageView imageSecond = (ImageView) ViewFinder.findChildViewById(rootView, 2131362436);
                        if (imageSecond != null) {
                            id = 2131362438;
                            ImageView imageThird = (ImageView) ViewFinder.findChildViewById(rootView, 2131362438);
                            if (imageThird != null) {
                                id = 2131362462;
                                ImageView imageFourth = (ImageView) ViewFinder.findChildViewById(rootView, 2131362462);
                                if (imageFourth != null) {
                                    id = 2131362947;
                                    LinearLayout leftLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, 2131362947);
                                    if (leftLayout != null) {
                                        id = 2131362997;
                                        LinearLayout rightLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, 2131362997);
                                        if (rightLayout != null) {
                                            id = 2131363789;
                                            // Six text lookups follow, three cast to
                                            // MediumTextView and three to TextView. Each cast must
                                            // match the real view class, or a ClassCastException
                                            // replaces the missing-view message.
                                            MediumTextView titleText = (MediumTextView) ViewFinder.findChildViewById(rootView, 2131363789);
                                            if (titleText != null) {
                                                id = 2131363791;
                                                TextView labelText = (TextView) ViewFinder.findChildViewById(rootView, 2131363791);
                                                if (labelText != null) {
                                                    id = 2131363793;
                                                    TextView valueText = (TextView) ViewFinder.findChildViewById(rootView, 2131363793);
                                                    if (valueText != null) {
                                                        id = 2131363795;
                                                        MediumTextView captionText = (MediumTextView) ViewFinder.findChildViewById(rootView, 2131363795);
                                                        if (captionText != null) {
                                                            id = 2131363797;
                                                            TextView extraText = (TextView) ViewFinder.findChildViewById(rootView, 2131363797);
                                                            if (extraText != null) {
                                                                id = 2131363799;
                                                                MediumTextView footerText = (MediumTextView) ViewFinder.findChildViewById(rootView, 2131363799);
                                                                if (footerText != null) {
                                                                    // Reached only when all fifteen lookups succeed. The
                                                                    // argument order follows the constructor, not the
                                                                    // field declarations.
                                                                    DetailItemBinding binding =  new DetailItemBinding((ConstraintLayout) rootView,
                                                                            headerLayout, bodyLayout, footerLayout, baseLayout, imageFirst,
                                                                            imageSecond, imageThird, imageFourth, leftLayout, rightLayout,
                                                                            titleText, labelText, valueText, captionText, extraText,
                                                                            footerText);
                                                                    BlockTracer2.exit(4679);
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
        // Example: all images and both LinearLayouts are found but labelText is null. id still
        // holds the value set just before the labelText lookup, so the message is "Missing
        // required view with ID: " followed by that resource's name as getResourceName formats it,
        // package:type/entry.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4679);
        throw exception;
    }
}
