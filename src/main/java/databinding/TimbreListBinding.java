/*
 * Binds layout_timbre_list into an existing ViewGroup that serves as root, exposing three
 * EmptyLayouts, two RecyclerViews, a MskSwipeRefreshLayout and two nested bindings. inflate takes
 * no attach flag: the layout's views go straight into parent, and bind then searches parent for
 * each child. Two included sections are wrapped by handing the view found under their id to
 * TimbreListHeaderBinding.bind and TimbreListMyEmptyBinding.bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;
import com.ralrotec.ivoice.common.view.widget.recyclerview.MskSwipeRefreshLayout;
import databinding.TimbreListHeaderBinding;
import databinding.TimbreListMyEmptyBinding;

import com.ralrotec.ivoice.timbre.R;

/**
 * Holds the views of layout_timbre_list, each looked up once in bind.
 */
public final class TimbreListBinding {
    public final ViewGroup rootView;

    public final EmptyLayout OfficialTimbreEmptyLayout;

    public final EmptyLayout allEmptyLayout;

    public final TimbreListHeaderBinding layoutHeader;

    public final TimbreListMyEmptyBinding layoutMyTimbreEmpty;

    public final MskSwipeRefreshLayout mskSwipeRefreshLayout;

    public final EmptyLayout myTimbreError;

    public final RecyclerView rvMyTimbre;

    public final RecyclerView rvOfficialTimbre;

    private TimbreListBinding(ViewGroup rootView) {
        this.rootView = rootView;
        this.OfficialTimbreEmptyLayout = (EmptyLayout) find(rootView, R.id.OfficialTimbreEmptyLayout);
        this.allEmptyLayout = (EmptyLayout) find(rootView, R.id.allEmptyLayout);
        // The view found under layoutHeader becomes the root handed to
        // TimbreListHeaderBinding.bind; any exception that bind throws propagates out of this
        // constructor.
        this.layoutHeader = TimbreListHeaderBinding.bind(find(rootView, R.id.layoutHeader));
        this.layoutMyTimbreEmpty = TimbreListMyEmptyBinding.bind(find(rootView, R.id.layoutMyTimbreEmpty));
        this.mskSwipeRefreshLayout = (MskSwipeRefreshLayout) find(rootView, R.id.mskSwipeRefreshLayout);
        this.myTimbreError = (EmptyLayout) find(rootView, R.id.myTimbreError);
        this.rvMyTimbre = (RecyclerView) find(rootView, R.id.rvMyTimbre);
        this.rvOfficialTimbre = (RecyclerView) find(rootView, R.id.rvOfficialTimbre);
    }

    public ViewGroup getRoot() {
        return rootView;
    }

    /** The layout's views are inflated into parent, which becomes the root. */
    public static TimbreListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // With a non-null parent and no attach flag, LayoutInflater adds the inflated views to
        // parent, so parent must not be null and is what bind searches; the inflater's return
        // value is not needed.
        inflater.inflate(R.layout.layout_timbre_list, parent);
        return bind(parent);
    }

    public static TimbreListBinding bind(View rootView) {
        return new TimbreListBinding((ViewGroup) rootView);
    }

    /** Throws with the id's name when the layout lacks the view. */
    private static View find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
