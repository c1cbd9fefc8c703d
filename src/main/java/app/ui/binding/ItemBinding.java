/*
 * Inflates or binds a LinearLayout row with three required children: an ImageView, a
 * MediumTextView and a plain View. bind finds them in order and casts the root to LinearLayout
 * only after all three are present. It throws a NullPointerException naming the first id that is
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import views.ViewFinder;

public final class ItemBinding {
    public final LinearLayout rootLayout;

    public final ImageView iconImage;

    public final MediumTextView titleText;

    public final View dividerView;

    public ItemBinding(LinearLayout rootView, ImageView iconImage,
            MediumTextView titleText, View dividerView) {
        this.rootLayout = rootView;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.dividerView = dividerView;
    }

    public LinearLayout getRootView() {
        return rootLayout;
    }

    public static ItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        BlockTracer2.enter(4782);
        // Inflated without attaching; the addView below attaches on request. parent may be null
        // only when attachToParent is false.
        View root = inflater.inflate(2131558621, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        ItemBinding binding = bind(root);
        BlockTracer2.exit(4782);
        return binding;
    }

    public static ItemBinding bind(View rootView) {
        BlockTracer2.enter(4783);
        // id of the view looked up last, reported when it is missing
        int id;
        id = 2131362611;
        ImageView iconImage = (ImageView) ViewFinder.findChildViewById(rootView, 2131362611);
        if (iconImage != null) {
            id = 2131363772;
            MediumTextView titleText = (MediumTextView) ViewFinder.findChildViewById(rootView, 2131363772);
            if (titleText != null) {
                id = 2131363988;
                // Not cast, so any View class under this id is accepted.
                View dividerView = ViewFinder.findChildViewById(rootView, 2131363988);
                if (dividerView != null) {
                    ItemBinding binding =  new ItemBinding((LinearLayout) rootView, iconImage,
                            titleText, dividerView);
                    BlockTracer2.exit(4783);
                    return binding;
                }
            }
        }
        // Example: iconImage is found but titleText is null. The message names the title's
        // resource, and dividerView is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4783);
        throw exception;
    }
}
