/*
 * Holds the views of an already-inflated layout whose root is a ConstraintLayout, found by
 * resource id under that root. The static bind method looks up five required children in a fixed
 * order. It stops at the first one that is missing and throws a NullPointerException naming it;
 * otherwise it builds the binding from the found views. Instances only keep references, and each
 * getter returns one of the same final fields. Every exit from bind, whether it returns or throws,
 * calls BlockTracer2.exit with the number that was passed to enter.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.NewRoundedCornerImageView;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import views.ViewFinder;

public final class CardBinding {
    public final ConstraintLayout rootLayout;
    public final Guideline guideline;
    public final ImageView imageFirst;
    public final ImageView imageSecond;
    public final NewRoundedCornerImageView avatarImage;
    public final MediumTextView titleText;

    public CardBinding(ConstraintLayout rootView, Guideline guideline, ImageView imageFirst,
            ImageView imageSecond, NewRoundedCornerImageView view,
            MediumTextView titleText) {
        this.rootLayout = rootView;
        this.guideline = guideline;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        // The constructor parameter named view is stored as avatarImage, and getCollectAvatar
        // returns this field.
        this.avatarImage = view;
        this.titleText = titleText;
    }

    public ConstraintLayout getRootView() {
        return rootLayout;
    }

    /**
     * Returns the same object as getRootView, so callers may use either.
     */
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    // The views as the banner layout's favourites row reads them: the latest favourite's avatar,
    // the favourite count, and the two icons for some favourites and none.

    public NewRoundedCornerImageView getCollectAvatar() {
        return avatarImage;
    }

    public MediumTextView getFavoriteCountText() {
        return titleText;
    }

    public ImageView getImageHaveCollectCharacterAvatar() {
        return imageFirst;
    }

    public ImageView getIvEmptyCollectCharacter() {
        return imageSecond;
    }

    public static CardBinding bind(View rootView) {
        // This number must match each BlockTracer2.exit call below; both the success return and
        // the throw path make that call before leaving.
        BlockTracer2.enter(4683);
        // id of the view looked up last, reported when it is missing
        int id;
        id = 2131362358;
        // A null result counts as a missing view. Each nested check runs only after the previous
        // lookup succeeded, so no later view is searched once one is missing.
        Guideline guideline = (Guideline) ViewFinder.findChildViewById(rootView, 2131362358);
        if (guideline != null) {
            id = 2131362398;
            ImageView imageFirst = (ImageView) ViewFinder.findChildViewById(rootView, 2131362398);
            if (imageFirst != null) {
                id = 2131362491;
                ImageView imageSecond = (ImageView) ViewFinder.findChildViewById(rootView, 2131362491);
                if (imageSecond != null) {
                    id = 2131362504;
                    NewRoundedCornerImageView view = (NewRoundedCornerImageView) ViewFinder.findChildViewById(rootView, 2131362504);
                    if (view != null) {
                        id = 2131363760;
                        MediumTextView titleText = (MediumTextView) ViewFinder.findChildViewById(rootView, 2131363760);
                        if (titleText != null) {
                            // The root is cast only here, after all five children were found. A
                            // root that is not a ConstraintLayout therefore fails with
                            // ClassCastException rather than the missing-view message.
                            CardBinding binding =  new CardBinding((ConstraintLayout) rootView, guideline, imageFirst,
                                    imageSecond, view, titleText);
                            BlockTracer2.exit(4683);
                            return binding;
                        }
                    }
                }
            }
        }
        // Example: guideline and imageFirst are found but imageSecond is null. id was set just
        // before that lookup, so the message names imageSecond's resource, and the avatar and
        // title are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4683);
        throw exception;
    }
}
