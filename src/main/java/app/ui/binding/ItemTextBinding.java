/*
 * Binds an item layout that is inflated into a given parent to its seven required children: two
 * ImageViews, a MediumTextView, two TextViews and two plain views. inflate adds the layout's views
 * to the parent and binds the parent as root. bind finds each child in a fixed order and stops at
 * the first absent one with a NullPointerException naming its resource. BlockTracer2 enter and
 * exit calls bracket both methods on their own numbers.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;

import androidx.viewbinding.ViewBindings;

public final class ItemTextBinding {
    public final View rootView;

    public final ImageView icon;

    public final ImageView avatar;

    public final MediumTextView title;

    public final TextView subtitle;

    public final TextView caption;

    public final View divider;

    public final View actionView;

    public ItemTextBinding(
            View rootView,
            ImageView icon,
            ImageView avatar,
            MediumTextView title,
            TextView subtitle,
            TextView caption,
            View divider,
            View actionView
    ) {
        this.rootView = rootView;
        this.icon = icon;
        this.avatar = avatar;
        this.title = title;
        this.subtitle = subtitle;
        this.caption = caption;
        this.divider = divider;
        this.actionView = actionView;
    }

    public static ItemTextBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        BlockTracer2.enter(4697);
        // parent must be non-null because it receives the inflated views and is then bound as the
        // root.
        if (parent == null) {
            NullPointerException nullPointerException = new NullPointerException("parent");
            BlockTracer2.exit(4697);
            throw nullPointerException;
        }
        // With a non-null root, this inflate attaches the new views to parent. Its return value is
        // not needed, since parent is what bind receives.
        inflater.inflate(2131558586, parent);
        ItemTextBinding bind = bind(parent);
        BlockTracer2.exit(4697);
        return bind;
    }

    public static ItemTextBinding bind(View rootView) {
        BlockTracer2.enter(4698);
        int id;
        // id tracks the lookup in progress, and a break leaves it at the missing view's id; a null
        // caption, for example, leaves the fifth id for the message.
        missingId:
        {
            id = 2131362424;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, 2131362424);
            if (icon == null) break missingId;

            id = 2131362612;
            ImageView avatar = (ImageView) ViewBindings.findChildViewById(rootView, 2131362612);
            if (avatar == null) break missingId;

            id = 2131363771;
            MediumTextView title = (MediumTextView) ViewBindings.findChildViewById(rootView, 2131363771);
            if (title == null) break missingId;

            id = 2131363776;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, 2131363776);
            if (subtitle == null) break missingId;

            id = 2131363817;
            TextView caption = (TextView) ViewBindings.findChildViewById(rootView, 2131363817);
            if (caption == null) break missingId;

            id = 2131363982;
            View divider = ViewBindings.findChildViewById(rootView, 2131363982);
            if (divider == null) break missingId;

            id = 2131364016;
            View actionView = ViewBindings.findChildViewById(rootView, 2131364016);
            if (actionView == null) break missingId;

            // rootView is kept as a plain View, so no cast is done here and any root type is
            // accepted.
            ItemTextBinding itemTextBinding = new ItemTextBinding(rootView, icon, avatar, title, subtitle, caption, divider, actionView);
            BlockTracer2.exit(4698);
            return itemTextBinding;
        }
        String name = rootView.getResources().getResourceName(id);
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(name));
        BlockTracer2.exit(4698);
        throw nullPointerException;
    }
}
