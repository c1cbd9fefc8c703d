/*
 * Inflates or binds a list item with a LinearLayout root, keeping as public final fields a cover
 * ImageView, a RoundedCornerLayout, a name TextView and a view found under viewSelected. inflate
 * creates the tree detached, adds it to parent only on request and passes the item root to bind.
 * bind resolves four ids in order and throws a NullPointerException naming the first one that is
 * absent.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.RoundedCornerLayout;
import com.ralrotec.ivoice.works.R;

public final class GenerateTemplateItemBinding {
    public final LinearLayout rootView;

    public final ImageView cover;

    public final RoundedCornerLayout coverLayout;

    public final TextView nameText;

    public final View selectedView;

    public GenerateTemplateItemBinding(LinearLayout rootView,
            ImageView cover, RoundedCornerLayout coverLayout,
            TextView nameText, View selectedView) {
        this.rootView = rootView;
        this.cover = cover;
        this.coverLayout = coverLayout;
        this.nameText = nameText;
        this.selectedView = selectedView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static GenerateTemplateItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(13038);
        // With attachToRoot false the item can take layout params from parent without being
        // attached. parent may be null when attachToParent is false.
        View root = inflater.inflate(R.layout.item_generate_template, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        GenerateTemplateItemBinding binding = bind(root);
        BlockTracer2.exit(13038);
        return binding;
    }

    public static GenerateTemplateItemBinding bind(View rootView) {
        BlockTracer2.enter(13039);
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.ivCover;
            // ivCover and layoutCover are each looked up from rootView, so bind succeeds wherever
            // the two sit in the subtree.
            ImageView cover = ViewBindings.findChildViewById(rootView, id);
            if (cover == null) {
                break missingId;
            }

            id = R.id.layoutCover;
            RoundedCornerLayout coverLayout = ViewBindings.findChildViewById(rootView, id);
            if (coverLayout == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.viewSelected;
            View selectedView = ViewBindings.findChildViewById(rootView, id);
            if (selectedView == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            GenerateTemplateItemBinding bind = new GenerateTemplateItemBinding((LinearLayout) rootView,
                    cover, coverLayout, nameText, selectedView);
            BlockTracer2.exit(13039);
            return bind;
        }
        // id still holds the lookup that failed, for example viewSelected when the first three
        // were found.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(13039);
        throw nullPointerException;
    }
}
