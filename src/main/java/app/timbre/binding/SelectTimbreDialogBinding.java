/*
 * Binds the select-timbre dialog layout, holding its ConstraintLayout root and five children: an
 * ImageView, a TabLayout, a NoSwipeViewPager and two views kept as plain View. inflate builds the
 * view from dialog_select_timbre_02 and passes it to bind. bind resolves each child by id and
 * returns the binding only when all five are present; otherwise it throws with the first missing
 * id.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.NoSwipeViewPager;
import com.ralrotec.ivoice.timbre.R;

import views.ViewFinder;

public final class SelectTimbreDialogBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivRequestRes;

    @NonNull
    public final TabLayout tabLayoutMain;

    /**
     * view and viewBack are typed as plain View, so bind accepts any widget class under those ids
     * and no cast can fail for them.
     */
    @NonNull
    public final View view;

    @NonNull
    public final View viewBack;

    @NonNull
    public final NoSwipeViewPager vpTimbreLib;

    /**
     * Stores the references unchecked. The two View parameters sit next to each other, so swapping
     * them compiles and silently exchanges the fields.
     */
    public SelectTimbreDialogBinding(@NonNull ConstraintLayout rootView,
                                     @NonNull ImageView ivRequestRes,
                                     @NonNull TabLayout tabLayoutMain,
                                     @NonNull View view,
                                     @NonNull View viewBack,
                                     @NonNull NoSwipeViewPager vpTimbreLib) {
        this.rootView = rootView;
        this.ivRequestRes = ivRequestRes;
        this.tabLayoutMain = tabLayoutMain;
        this.view = view;
        this.viewBack = viewBack;
        this.vpTimbreLib = vpTimbreLib;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectTimbreDialogBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(9585);
        int id;
        // A failed null check falls through to the break. Since id changes right before each
        // lookup, it then names the first view not found, for example R.id.tabLayoutMain when only
        // ivRequestRes was found.
        missingId: {
            id = R.id.ivRequestRes;
            ImageView ivRequestRes = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (ivRequestRes != null) {
                id = R.id.tabLayoutMain;
                TabLayout tabLayoutMain = (TabLayout) ViewFinder.findChildViewById(rootView, id);
                if (tabLayoutMain != null) {
                    id = R.id.view;
                    View view = ViewFinder.findChildViewById(rootView, id);
                    if (view != null) {
                        id = R.id.viewBack;
                        View viewBack = ViewFinder.findChildViewById(rootView, id);
                        if (viewBack != null) {
                            id = R.id.vpTimbreLib;
                            NoSwipeViewPager vpTimbreLib = (NoSwipeViewPager) ViewFinder.findChildViewById(rootView, id);
                            if (vpTimbreLib != null) {
                                // rootView is cast to ConstraintLayout rather than looked up. exit
                                // runs before return to match the enter above.
                                SelectTimbreDialogBinding binding = new SelectTimbreDialogBinding((ConstraintLayout) rootView, ivRequestRes, tabLayoutMain, view, viewBack, vpTimbreLib);
                                BlockTracer2.exit(9585);
                                return binding;
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // getResourceName supplies the package:id/entry name for the message. exit is called
        // before the throw so the failure path also closes the enter.
        String missingId2 = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId2));
        BlockTracer2.exit(9585);
        throw exception;
    }

    @NonNull
    public static SelectTimbreDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(9584);
        // Inflated with attachToRoot false so the returned view is the layout root, not the
        // parent. It is added to the parent by hand below when asked, which requires a non-null
        // parent in that case.
        View view = inflater.inflate(R.layout.dialog_select_timbre_02, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        SelectTimbreDialogBinding bind = bind(view);
        BlockTracer2.exit(9584);
        return bind;
    }
}
