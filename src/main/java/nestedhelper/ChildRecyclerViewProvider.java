package nestedhelper;

import com.ralrotec.ivoice.common.view.widget.nestedrv.ChildRecyclerView;

/**
 * An adapter of a ParentRecyclerView whose items hold a nested list: it names the nested list now
 * on screen, to which the parent hands the rest of a scroll or fling. Null when there is none.
 */
public interface ChildRecyclerViewProvider {
    ChildRecyclerView getCurrentChildRecyclerView();
}
