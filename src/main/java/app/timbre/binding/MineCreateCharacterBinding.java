/*
 * Holds typed references to the three child views of the layout_item_timbre_mine_create_character
 * layout, whose root is a ShadowLayout, not a ConstraintLayout. inflate builds the layout,
 * attaches it only when asked and passes the root to bind. bind looks up the icon, the action row
 * and the title in that order, then builds the holder. If any of them is absent, bind throws a
 * NullPointerException that names the id.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.ShadowLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import views.ViewFinder;

public final class MineCreateCharacterBinding {

    /**
     * Typed as ShadowLayout, so the root of the inflated layout must be that widget, or bind fails
     * with ClassCastException.
     */
    public final ShadowLayout rootView;
    public final ImageView createCharacterIcon;
    public final LinearLayout createCharacterAction;
    public final MediumTextView createCharacterTitle;

    /**
     * Assigns the fields as given; bind calls this only after all three lookups return non-null.
     */
    public MineCreateCharacterBinding(ShadowLayout rootView,
                                      ImageView createCharacterIcon,
                                      LinearLayout createCharacterAction,
                                      MediumTextView createCharacterTitle) {
        this.rootView = rootView;
        this.createCharacterIcon = createCharacterIcon;
        this.createCharacterAction = createCharacterAction;
        this.createCharacterTitle = createCharacterTitle;
    }

    public ShadowLayout getRoot() {
        return rootView;
    }

    public static MineCreateCharacterBinding inflate(LayoutInflater inflater,
                                                     ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(9834);
        // The parent is used for the root's layout params only; attachment happens below and
        // requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_item_timbre_mine_create_character, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        MineCreateCharacterBinding binding = bind(root);
        BlockTracer2.exit(9834);
        return binding;
    }

    public static MineCreateCharacterBinding bind(View rootView) {
        BlockTracer2.enter(9835);
        // Each required child view is looked up in turn; the first missing id leaves the block and is reported.
        int id;
        missingId:
        {
            // The field names drop the prefixes of their ids: ivCreateCharacter,
            // layoutCreateCharacterAction and tvCreateCharacterTitle map to createCharacterIcon,
            // createCharacterAction and createCharacterTitle.
            id = R.id.ivCreateCharacter;
            ImageView createCharacterIcon = (ImageView) ViewFinder.findChildView(rootView, id);
            if (createCharacterIcon == null) {
                break missingId;
            }

            id = R.id.layoutCreateCharacterAction;
            LinearLayout createCharacterAction = (LinearLayout) ViewFinder.findChildView(rootView, id);
            if (createCharacterAction == null) {
                break missingId;
            }

            id = R.id.tvCreateCharacterTitle;
            MediumTextView createCharacterTitle = (MediumTextView) ViewFinder.findChildView(rootView, id);
            if (createCharacterTitle == null) {
                break missingId;
            }

            // The cast to ShadowLayout happens only after every child is found, so a wrong root
            // type is reported after the lookups, not before them.
            MineCreateCharacterBinding mineCreateCharacterBinding = new MineCreateCharacterBinding((ShadowLayout) rootView, createCharacterIcon,
                                                    createCharacterAction, createCharacterTitle);
            BlockTracer2.exit(9835);
            return mineCreateCharacterBinding;
        }
        // id still holds the value set just before the failed lookup, so the message names exactly
        // the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(9835);
        throw exception;
    }
}
