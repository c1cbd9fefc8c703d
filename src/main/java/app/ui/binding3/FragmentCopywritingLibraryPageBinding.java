/*
 * Binds the library page's tab strip, type button and pager, each resolved and cast once in bind.
 * inflate attaches the root to parent only when attachToParent is true. With false, the caller
 * adds getRoot() where it needs it, and parent may be null.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralrotec.ivoice.works.R;

/**
 * Holds the views of fragment_copywriting_library_page: the type tabs, the button that opens every
 * type, and the pager of the types' content pages.
 */
public final class FragmentCopywritingLibraryPageBinding {
    private final ConstraintLayout rootView;
    public final TabLayout tabLayout;
    /**
     * A plain View: any widget under allTypesButton passes, and callers get only View methods such
     * as click listeners.
     */
    public final View allTypesButton;
    public final ViewPager viewPager;

    private FragmentCopywritingLibraryPageBinding(ConstraintLayout rootView, TabLayout tabLayout,
            View allTypesButton, ViewPager viewPager) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.allTypesButton = allTypesButton;
        this.viewPager = viewPager;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentCopywritingLibraryPageBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_copywriting_library_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentCopywritingLibraryPageBinding bind(View rootView) {
        // Lookups run in argument order: tabLayout, allTypesButton, then viewPager. The first
        // missing id throws and stops the rest.
        return new FragmentCopywritingLibraryPageBinding((ConstraintLayout) rootView,
                (TabLayout) find(rootView, R.id.tabLayout),
                find(rootView, R.id.allTypesButton),
                (ViewPager) find(rootView, R.id.viewPager));
    }

    /** Throws with the id's name when the layout lacks the view. */
    private static View find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName turns the int id into its full resource name, so the message shows
            // which view is missing.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
