/*
 * Holds typed references to the three required child views of the activity_character_mine layout
 * so callers skip repeated id lookups. Either inflate overload builds the view tree and passes it
 * to bind. bind looks up each child, casts the root to ConstraintLayout and builds the holder, or
 * throws when a child is absent, so no partly filled binding is ever returned. Each static method
 * calls BlockTracer2.enter on entry and exit with the same value before it returns normally, and
 * bind also calls exit before its throw.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.timbre.R;

import views.ViewFinder;

public final class CharacterMineBinding {

    /**
     * Same object that getRoot returns; bind casts whatever view it receives to ConstraintLayout,
     * so a root of another type fails with ClassCastException before any binding exists.
     */
    public final ConstraintLayout rootView;
    public final FrameLayout fragmentContainer;
    public final ImageView backIcon;
    public final View statusBarSpacer;

    /**
     * Stores the arguments without checking them; the non-null guarantee comes from bind, which
     * only calls this after every lookup succeeded.
     */
    public CharacterMineBinding(ConstraintLayout rootView,
                                FrameLayout fragmentContainer, ImageView backIcon,
                                View statusBarSpacer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.backIcon = backIcon;
        this.statusBarSpacer = statusBarSpacer;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static CharacterMineBinding inflate(LayoutInflater inflater) {
        BlockTracer2.enter(9507);
        // With a null parent the inflater has no parent layout params to apply to the root, and
        // nothing is attached.
        CharacterMineBinding inflate = inflate(inflater, null, false);
        BlockTracer2.exit(9507);
        return inflate;
    }

    public static CharacterMineBinding inflate(LayoutInflater inflater,
                                               ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(9508);
        // attachToRoot is passed as false and the add is done by hand below, so parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_character_mine, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        CharacterMineBinding binding = bind(root);
        BlockTracer2.exit(9508);
        return binding;
    }

    public static CharacterMineBinding bind(View rootView) {
        BlockTracer2.enter(9509);
        // Each required child view is looked up in turn; the first missing id leaves the block and is reported.
        int id;
        missingId:
        {
            id = R.id.fragment_container;
            FrameLayout fragmentContainer = (FrameLayout) ViewFinder.findChildView(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            // The field is named backIcon, but the layout id is ivBack, so searching the layout
            // for the field name finds nothing.
            id = R.id.ivBack;
            ImageView backIcon = (ImageView) ViewFinder.findChildView(rootView, id);
            if (backIcon == null) {
                break missingId;
            }

            id = R.id.statusBarSpacer;
            View statusBarSpacer = ViewFinder.findChildView(rootView, id);
            if (statusBarSpacer == null) {
                break missingId;
            }

            CharacterMineBinding characterMineBinding = new CharacterMineBinding((ConstraintLayout) rootView, fragmentContainer, backIcon,
                                                statusBarSpacer);
            BlockTracer2.exit(9509);
            return characterMineBinding;
        }
        // id still holds the last id tried, which is the missing one. For example, if ivBack is
        // absent, getResourceName yields its full name (package prefix, then id/ivBack), and the
        // message ends with that.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        // exit is called before the throw so the enter at the top of bind is matched on the
        // failure path as well.
        BlockTracer2.exit(9509);
        throw exception;
    }
}
