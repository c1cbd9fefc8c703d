/*
 * Holds typed references to the edit-text activity layout's views, so callers reach them as fields
 * instead of looking each one up. Both inflate methods build the layout and hand the root to bind.
 * bind looks up sixteen child IDs in a fixed order and constructs the binding only once every
 * lookup succeeds. The first absent view ends the chain with a NullPointerException naming its ID.
 * All fields are final and set once, so a binding stays tied to the one view tree it was built
 * from.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.works.R;

/**
 * 文字编辑页
 */
public final class ActivityEditTextBinding {
    /**
     * The root of the bound tree. bind fills it by casting the view it was given, so that view
     * must itself be a ConstraintLayout.
     */
    public final ConstraintLayout rootView;
    public final AppBarLayout appbar;
    public final CoordinatorLayout coordinatorLayout;
    public final EditText etContent;
    public final FrameLayout flLastEditInfo;
    public final ImageView ivBack;
    public final LinearLayout llRecoverLast;
    public final LinearLayout llRecoverLast2;
    public final LinearLayout llTotalTime;
    public final NestedScrollView scrollView;
    public final LinearLayout tabLayout;
    public final CollapsingToolbarLayout toolbarLayout;
    public final TextView tvLastEditTime;
    public final MediumTextView tvSave;
    public final MediumTextView tvTitle;
    public final MediumTextView tvTotalTime;
    public final MediumTextView tvWordCount;

    /**
     * bind passes the views in the same order as the fields are declared. Four LinearLayout and
     * four MediumTextView parameters share a type, so swapping two of them still compiles and
     * silently points a field at the wrong view.
     */
    public ActivityEditTextBinding(ConstraintLayout constraintLayout, AppBarLayout appBarLayout, CoordinatorLayout coordinatorLayout2, EditText editText, FrameLayout frameLayout, ImageView imageView, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, NestedScrollView nestedScrollView, LinearLayout linearLayout4, CollapsingToolbarLayout collapsingToolbarLayout, TextView textView, MediumTextView mediumTextView, MediumTextView mediumTextView2, MediumTextView mediumTextView3, MediumTextView mediumTextView4) {
        this.rootView = constraintLayout;
        this.appbar = appBarLayout;
        this.coordinatorLayout = coordinatorLayout2;
        this.etContent = editText;
        this.flLastEditInfo = frameLayout;
        this.ivBack = imageView;
        this.llRecoverLast = linearLayout;
        this.llRecoverLast2 = linearLayout2;
        this.llTotalTime = linearLayout3;
        this.scrollView = nestedScrollView;
        this.tabLayout = linearLayout4;
        this.toolbarLayout = collapsingToolbarLayout;
        this.tvLastEditTime = textView;
        this.tvSave = mediumTextView;
        this.tvTitle = mediumTextView2;
        this.tvTotalTime = mediumTextView3;
        this.tvWordCount = mediumTextView4;
    }

    /**
     * Returns the root stored at construction; repeated calls give the same instance.
     */
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and no attach, so the returned root is detached and gets no
     * parent-derived layout params until someone adds it.
     */
    public static ActivityEditTextBinding inflate(LayoutInflater layoutInflater) {
        // Each enter is matched by an exit with the same number before the method returns, so
        // tracing stays balanced; each method uses its own number.
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(12985);
        ActivityEditTextBinding inflate = inflate(layoutInflater, null, false);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(12985);
        return inflate;
    }

    /**
     * z asks for the root to be added to viewGroup. With z true, viewGroup must be non-null
     * because addView is called on it directly.
     */
    public static ActivityEditTextBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(12986);
        // Passing false even when z is true lets the inflater use viewGroup only to build layout
        // params. The inflated root comes back rather than the parent, which bind needs because it
        // casts that root.
        View inflate = layoutInflater.inflate(R.layout.activity_edit_text, viewGroup, false);
        if (z) {
            // The root is attached before bind runs, so a missing view still throws after the root
            // is already in the parent.
            viewGroup.addView(inflate);
        }
        ActivityEditTextBinding bind = bind(inflate);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(12986);
        return bind;
    }

    /**
     * Works on any inflated tree whose root is a ConstraintLayout, not only one made by inflate.
     * Each lookup is checked before the next one runs.
     */
    public static ActivityEditTextBinding bind(View view) {
        // Holds the ID of the lookup in progress. It is reassigned before every findChildViewById,
        // so the failure path can report exactly which lookup came back null.
        int i;
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(12987);
        i = R.id.appbar;
        // A view with this ID but a different class throws ClassCastException here, not the
        // NullPointerException below.
        AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(view, i);
        if (appBarLayout != null) {
            i = R.id.coordinator_layout;
            CoordinatorLayout coordinatorLayout2 = (CoordinatorLayout) ViewBindings.findChildViewById(view, i);
            if (coordinatorLayout2 != null) {
                i = R.id.etContent;
                EditText editText = (EditText) ViewBindings.findChildViewById(view, i);
                if (editText != null) {
                    i = R.id.flLastEditInfo;
                    FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
                    if (frameLayout != null) {
                        i = R.id.ivBack;
                        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
                        if (imageView != null) {
                            i = R.id.llRecoverLast;
                            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                            if (linearLayout != null) {
                                i = R.id.llRecoverLast2;
                                LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                if (linearLayout2 != null) {
                                    i = R.id.llTotalTime;
                                    LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                    if (linearLayout3 != null) {
                                        i = R.id.scrollView;
                                        NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(view, i);
                                        if (nestedScrollView != null) {
                                            i = R.id.tab_layout;
                                            LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                            if (linearLayout4 != null) {
                                                i = R.id.toolbarLayout;
                                                CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) ViewBindings.findChildViewById(view, i);
                                                if (collapsingToolbarLayout != null) {
                                                    i = R.id.tvLastEditTime;
                                                    TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                                                    if (textView != null) {
                                                        i = R.id.tvSave;
                                                        MediumTextView mediumTextView = (MediumTextView) ViewBindings.findChildViewById(view, i);
                                                        if (mediumTextView != null) {
                                                            i = R.id.tvTitle;
                                                            MediumTextView mediumTextView2 = (MediumTextView) ViewBindings.findChildViewById(view, i);
                                                            if (mediumTextView2 != null) {
                                                                i = R.id.tvTotalTime;
                                                                MediumTextView mediumTextView3 = (MediumTextView) ViewBindings.findChildViewById(view, i);
                                                                if (mediumTextView3 != null) {
                                                                    i = R.id.tvWordCount;
                                                                    MediumTextView mediumTextView4 = (MediumTextView) ViewBindings.findChildViewById(view, i);
                                                                    if (mediumTextView4 != null) {
                                                                        // Reached only when all sixteen lookups found a
                                                                        // view. The root cast happens last, so a wrongly
                                                                        // typed root that is also missing children reports
                                                                        // the missing child first.
                                                                        ActivityEditTextBinding activityEditTextBinding = new ActivityEditTextBinding((ConstraintLayout) view, appBarLayout, coordinatorLayout2, editText, frameLayout, imageView, linearLayout, linearLayout2, linearLayout3, nestedScrollView, linearLayout4, collapsingToolbarLayout, textView, mediumTextView, mediumTextView2, mediumTextView3, mediumTextView4);
                                                                        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(12987);
                                                                        return activityEditTextBinding;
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
                            }
                        }
                    }
                }
            }
        }
        // Example: if tvLastEditTime is absent, every earlier check has passed and i still holds
        // R.id.tvLastEditTime when the nesting falls through. The message then ends with that ID's
        // full resource name from getResourceName.
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(12987);
        // The exit call above runs before the throw, so the tracer also sees the method leave on
        // this path.
        throw nullPointerException;
    }
}
