/*
 * Binds a status row whose views are inflated straight into a caller-supplied parent, and keeps
 * typed references to its icon, item layout and text. The root kept here is the parent itself, so
 * inflate needs a non-null parent and bind searches that parent for the three children.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.timbre.R;

import viewutil.ViewFinder;

public final class CloneMaterialStatusBinding {
    /**
     * Holds whatever view bind received; after inflate this is the parent, not a view created from
     * the layout.
     */
    @NonNull
    public final View root;

    @NonNull
    public final ImageView statusIcon;

    @NonNull
    public final LinearLayout item;

    @NonNull
    public final TextView statusContent;

    public CloneMaterialStatusBinding(@NonNull View rootView, @NonNull ImageView statusIcon,
            @NonNull LinearLayout item, @NonNull TextView statusContent) {
        this.root = rootView;
        this.statusIcon = statusIcon;
        this.item = item;
        this.statusContent = statusContent;
    }

    @NonNull
    public static CloneMaterialStatusBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        BlockTracer2.enter(9623);
        // Checked explicitly before inflating, so a null parent fails with the message parent and
        // not somewhere inside the inflater.
        if (parent == null) {
            NullPointerException localNullPointerException = new NullPointerException("parent");
            BlockTracer2.exit(9623);
            throw localNullPointerException;
        }
        // The two-argument inflate attaches the layout to parent, so its children become
        // descendants of parent and bind(parent) can find them.
        inflater.inflate(R.layout.item_clone_material_status, parent);
        CloneMaterialStatusBinding bind = bind(parent);
        BlockTracer2.exit(9623);
        return bind;
    }

    @NonNull
    public static CloneMaterialStatusBinding bind(@NonNull View rootView) {
        // rootView is never cast, so any View type is accepted as the root; only the three
        // children have to exist.
        BlockTracer2.enter(9624);
        int id;
        missingId:
        {
            id = R.id.ivStatusIcon;
            ImageView statusIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (statusIcon == null) {
                break missingId;
            }

            id = R.id.llItem;
            LinearLayout item = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (item == null) {
                break missingId;
            }

            id = R.id.tvStatusContent;
            TextView statusContent = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (statusContent == null) {
                break missingId;
            }

            CloneMaterialStatusBinding bind = new CloneMaterialStatusBinding(rootView, statusIcon, item,
                    statusContent);
            BlockTracer2.exit(9624);
            return bind;
        }
        // Example: with ivStatusIcon and llItem present but tvStatusContent absent, the third
        // break leaves id as R.id.tvStatusContent, and the exception names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException localNullPointerException = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(9624);
        throw localNullPointerException;
    }
}
