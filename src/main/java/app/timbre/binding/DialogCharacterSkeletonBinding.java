/*
 * Holds typed references to the nine required child views of the
 * layout_item_timbre_dialog_character_skeleton layout. Only the three-argument inflate is offered:
 * it inflates the layout, optionally adds it to the parent and hands the root to bind. bind looks
 * up one ConstraintLayout and eight plain views, and throws a NullPointerException naming the
 * first id it cannot find. Tracer enter and exit calls with a matching value bracket both methods.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.timbre.R;

import views.ViewFinder;

public final class DialogCharacterSkeletonBinding {

    public final ConstraintLayout rootView;
    /**
     * Bound from the id layoutReadingRowSkeleton; it is the only child cast to a specific layout
     * class, while the other eight are plain View references.
     */
    public final ConstraintLayout layoutReadingRow;
    public final View avatarSkeleton;
    public final View nameSkeleton;
    public final View playSkeleton;
    public final View readingNameSkeleton;
    public final View switchSkeleton;
    public final View tagFirstSkeleton;
    public final View tagSecondSkeleton;
    public final View useSkeleton;

    /**
     * Eight of the parameters are plain Views, so the compiler cannot catch a swapped pair. bind
     * passes them in the same order as its lookups.
     */
    public DialogCharacterSkeletonBinding(ConstraintLayout rootView,
                                          ConstraintLayout layoutReadingRow, View avatarSkeleton,
                                          View nameSkeleton, View playSkeleton,
                                          View readingNameSkeleton, View switchSkeleton,
                                          View tagFirstSkeleton, View tagSecondSkeleton,
                                          View useSkeleton) {
        this.rootView = rootView;
        this.layoutReadingRow = layoutReadingRow;
        this.avatarSkeleton = avatarSkeleton;
        this.nameSkeleton = nameSkeleton;
        this.playSkeleton = playSkeleton;
        this.readingNameSkeleton = readingNameSkeleton;
        this.switchSkeleton = switchSkeleton;
        this.tagFirstSkeleton = tagFirstSkeleton;
        this.tagSecondSkeleton = tagSecondSkeleton;
        this.useSkeleton = useSkeleton;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static DialogCharacterSkeletonBinding inflate(LayoutInflater inflater,
                                                         ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(9818);
        // attachToRoot is false here and the add is done below; this keeps the parent's layout
        // params for the root while making attachment depend on attachToParent alone. A null
        // parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.layout_item_timbre_dialog_character_skeleton, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        DialogCharacterSkeletonBinding binding = bind(root);
        BlockTracer2.exit(9818);
        return binding;
    }

    public static DialogCharacterSkeletonBinding bind(View rootView) {
        BlockTracer2.enter(9819);
        // Each required child view is looked up in turn; the first missing id leaves the block and is reported.
        int id;
        missingId:
        {
            // The field is named layoutReadingRow, but the id is layoutReadingRowSkeleton, so the
            // two names do not match.
            id = R.id.layoutReadingRowSkeleton;
            ConstraintLayout layoutReadingRow = (ConstraintLayout) ViewFinder.findChildView(rootView, id);
            if (layoutReadingRow == null) {
                break missingId;
            }

            id = R.id.viewAvatarSkeleton;
            // These lookups take the result as a View without a cast, so only absence, not view
            // type, can make them fail.
            View avatarSkeleton = ViewFinder.findChildView(rootView, id);
            if (avatarSkeleton == null) {
                break missingId;
            }

            id = R.id.viewNameSkeleton;
            View nameSkeleton = ViewFinder.findChildView(rootView, id);
            if (nameSkeleton == null) {
                break missingId;
            }

            id = R.id.viewPlaySkeleton;
            View playSkeleton = ViewFinder.findChildView(rootView, id);
            if (playSkeleton == null) {
                break missingId;
            }

            id = R.id.viewReadingNameSkeleton;
            View readingNameSkeleton = ViewFinder.findChildView(rootView, id);
            if (readingNameSkeleton == null) {
                break missingId;
            }

            id = R.id.viewSwitchSkeleton;
            View switchSkeleton = ViewFinder.findChildView(rootView, id);
            if (switchSkeleton == null) {
                break missingId;
            }

            id = R.id.viewTagFirstSkeleton;
            View tagFirstSkeleton = ViewFinder.findChildView(rootView, id);
            if (tagFirstSkeleton == null) {
                break missingId;
            }

            id = R.id.viewTagSecondSkeleton;
            View tagSecondSkeleton = ViewFinder.findChildView(rootView, id);
            if (tagSecondSkeleton == null) {
                break missingId;
            }

            id = R.id.viewUseSkeleton;
            View useSkeleton = ViewFinder.findChildView(rootView, id);
            if (useSkeleton == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout here; any other root type throws
            // ClassCastException even after all nine lookups have succeeded.
            DialogCharacterSkeletonBinding skeletonBinding =  new DialogCharacterSkeletonBinding((ConstraintLayout) rootView, layoutReadingRow, avatarSkeleton,
                                        nameSkeleton, playSkeleton, readingNameSkeleton, switchSkeleton, tagFirstSkeleton, tagSecondSkeleton,
                                        useSkeleton);
            BlockTracer2.exit(9819);
            return skeletonBinding;
        }
        // id holds the id that was missing. For example, if viewUseSkeleton is absent while the
        // other eight exist, the message ends with that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception =  new NullPointerException("Missing required view with ID: ".concat(missingId));
        // Calls exit before throwing, so the tracer entry made at the start of bind is closed on
        // this path too.
        BlockTracer2.exit(9819);
        throw exception;
    }
}
