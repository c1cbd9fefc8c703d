/*
 * Binds the role edit screen: a toolbar with a back image and status-bar spacer, avatar and name
 * rows, a delete label and a confirm button, ten children in all under a ConstraintLayout root.
 * inflate creates the view detached from the parent, attaches it itself when requested and passes
 * the new root to bind. bind resolves every child by id in the same order as the fields before
 * constructing the binding, and throws naming the first missing id otherwise. Each method brackets
 * every return and throw with BlockTracer2 enter and exit calls that share one number.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

/** View binding for the role edit layout. */
public final class RoleEditBinding {

    public final ConstraintLayout rootView;

    public final MediumTextView btnConfirm;

    public final ImageView ivAvatar;

    public final LinearLayout layoutEditRows;

    public final ConstraintLayout layoutToolbar;

    public final LinearLayout rowAvatar;

    public final LinearLayout rowName;

    /**
     * Kept as a plain View; bind does not cast it, so any view class with this id is accepted.
     */
    public final View statusBarSpacer;

    public final ImageView toolbarBack;

    public final MediumTextView tvDeleteRole;

    public final MediumTextView tvName;

    /**
     * Takes the views as given with no checks; only bind verifies that each one exists.
     */
    public RoleEditBinding(ConstraintLayout rootView, MediumTextView btnConfirm, ImageView ivAvatar, LinearLayout layoutEditRows, ConstraintLayout layoutToolbar, LinearLayout rowAvatar, LinearLayout rowName, View statusBarSpacer, ImageView toolbarBack, MediumTextView tvDeleteRole, MediumTextView tvName) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.ivAvatar = ivAvatar;
        this.layoutEditRows = layoutEditRows;
        this.layoutToolbar = layoutToolbar;
        this.rowAvatar = rowAvatar;
        this.rowName = rowName;
        this.statusBarSpacer = statusBarSpacer;
        this.toolbarBack = toolbarBack;
        this.tvDeleteRole = tvDeleteRole;
        this.tvName = tvName;
    }

    /**
     * Each step stores the id it is about to search for, so the throw at the end names exactly the
     * lookup that returned null. For example, if row_name is missing, btn_confirm through
     * row_avatar are found, id becomes R.id.row_name, the lookup returns null, and the message
     * names row_name while the four remaining ids are never searched.
     */
    public static RoleEditBinding bind(View view) {
        BlockTracer2.enter(9605);
        int id = R.id.btn_confirm;
        // A view with this id that is not a MediumTextView fails this cast with ClassCastException
        // rather than reaching the missing-view message.
        MediumTextView btnConfirm = (MediumTextView) ViewBindings.findChildViewById(view, id);
        if (btnConfirm != null) {
            id = R.id.iv_avatar;
            ImageView ivAvatar = (ImageView) ViewBindings.findChildViewById(view, id);
            if (ivAvatar != null) {
                id = R.id.layout_edit_rows;
                LinearLayout layoutEditRows = (LinearLayout) ViewBindings.findChildViewById(view, id);
                if (layoutEditRows != null) {
                    id = R.id.layout_toolbar;
                    ConstraintLayout layoutToolbar = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                    if (layoutToolbar != null) {
                        id = R.id.row_avatar;
                        LinearLayout rowAvatar = (LinearLayout) ViewBindings.findChildViewById(view, id);
                        if (rowAvatar != null) {
                            id = R.id.row_name;
                            LinearLayout rowName = (LinearLayout) ViewBindings.findChildViewById(view, id);
                            if (rowName != null) {
                                id = R.id.status_bar_spacer;
                                View statusBarSpacer = ViewBindings.findChildViewById(view, id);
                                if (statusBarSpacer != null) {
                                    id = R.id.toolbar_back;
                                    ImageView toolbarBack = (ImageView) ViewBindings.findChildViewById(view, id);
                                    if (toolbarBack != null) {
                                        id = R.id.tv_delete_role;
                                        MediumTextView tvDeleteRole = (MediumTextView) ViewBindings.findChildViewById(view, id);
                                        if (tvDeleteRole != null) {
                                            id = R.id.tv_name;
                                            MediumTextView tvName = (MediumTextView) ViewBindings.findChildViewById(view, id);
                                            if (tvName != null) {
                                                // The root cast happens only after all ten children
                                                // are found; a root of another class throws
                                                // ClassCastException here.
                                                RoleEditBinding roleEditBinding = new RoleEditBinding((ConstraintLayout) view, btnConfirm, ivAvatar, layoutEditRows, layoutToolbar, rowAvatar, rowName, statusBarSpacer, toolbarBack, tvDeleteRole, tvName);
                                                BlockTracer2.exit(9605);
                                                return roleEditBinding;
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
        // getResourceName turns the failing id into its package:type/entry name; the root view is
        // used only to reach its Resources.
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        BlockTracer2.exit(9605);
        throw nullPointerException;
    }

    /**
     * The parent is passed to the inflater with attachToRoot false so it can supply layout
     * parameters, and addView then attaches the root only when attachToParent is true; in that
     * case viewGroup must not be null.
     */
    public static RoleEditBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        BlockTracer2.enter(9604);
        View inflate = layoutInflater.inflate(R.layout.fragment_role_edit, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        // bind always receives the inflated root, never the parent, whether or not the view was
        // attached.
        RoleEditBinding bind = bind(inflate);
        BlockTracer2.exit(9604);
        return bind;
    }

    /**
     * Returns the root the binding was built from.
     */
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
