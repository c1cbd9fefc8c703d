/*
 * Binds a create-character entry item: an AspectRatioConstraintLayout root holding a single add
 * icon. inflate builds the item unattached, adds it to parent if asked, and passes it to bind.
 * bind requires the ivAdd child and throws a NullPointerException naming its resource if that
 * child is absent.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.timbre.R;

import viewutil.ViewFinder;

public final class CreateCharacterEntryBinding {
    @NonNull
    public final com.ralrotec.ivoice.timbre.views.widget.AspectRatioConstraintLayout root;

    @NonNull
    public final ImageView addIcon;

    public CreateCharacterEntryBinding(@NonNull com.ralrotec.ivoice.timbre.views.widget.AspectRatioConstraintLayout rootView,
            @NonNull ImageView addIcon) {
        this.root = rootView;
        this.addIcon = addIcon;
    }

    @NonNull
    public com.ralrotec.ivoice.timbre.views.widget.AspectRatioConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static CreateCharacterEntryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(9734);
        // With attachToRoot false the inflater returns the new item itself, which bind then
        // receives; parent only supplies layout params here.
        View root = inflater.inflate(R.layout.layout_item_create_character_entry, parent, false);
        // parent must be non-null when attachToParent is true, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        CreateCharacterEntryBinding bind = bind(root);
        BlockTracer2.exit(9734);
        return bind;
    }

    @NonNull
    public static CreateCharacterEntryBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(9735);
        int id;
        missingId:
        {
            id = R.id.ivAdd;
            ImageView addIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (addIcon == null) {
                break missingId;
            }

            // The root cast happens only after the ivAdd lookup succeeds, so a missing icon is
            // reported before a wrong root type could raise ClassCastException.
            CreateCharacterEntryBinding bind = new CreateCharacterEntryBinding((com.ralrotec.ivoice.timbre.views.widget.AspectRatioConstraintLayout) rootView, addIcon);
            BlockTracer2.exit(9735);
            return bind;
        }
        // Only one id is searched, so reaching this point means ivAdd was not found under
        // rootView.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException localNullPointerException = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(9735);
        throw localNullPointerException;
    }
}
