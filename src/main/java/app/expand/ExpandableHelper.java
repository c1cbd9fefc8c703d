package app.expand;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Helper class to encapsulate expand logic.
 * It keeps the expanded state and the expanded component id hint of its host view
 * and saves/restores them through a {@link Bundle}.
 */
public final class ExpandableHelper {

  public final View view;

  public boolean expanded = false;
  // Id hint of the expanded component, saved and restored together with the expanded state.
  public int expandedComponentId = 0;

  /**
   *
   * @param host - it have to be view
   */
  public ExpandableHelper(ActivityStackManager host) {
    // The host must be a View at runtime; any other ActivityStackManager fails this cast with a
    // ClassCastException.
    this.view = (View) host;
  }

  public final void notifyParentLayout() {
    ViewParent parent = view.getParent();
    // Only a CoordinatorLayout parent is notified; with any other parent, or none, nothing
    // happens.
    if (parent instanceof CoordinatorLayout) {
      CoordinatorLayout parentCl = (CoordinatorLayout) parent;
      parentCl.j(view);
    }
  }

  public int getExpandedComponentIdHint() {
    return expandedComponentId;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void onRestoreInstanceState(Bundle state) {
    // Keys must match those written in onSaveInstanceState; missing keys restore as collapsed with
    // id 0.
    expanded = state.getBoolean("expanded", false);
    expandedComponentId = state.getInt("expandedComponentIdHint", 0);

    // Only an expanded restore notifies the parent.
    if (expanded) {
      notifyParentLayout();
    }
  }

  public Bundle onSaveInstanceState() {
     Bundle bundle = new Bundle();
       bundle.putBoolean("expanded", expanded);
       bundle.putInt("expandedComponentIdHint", expandedComponentId);
    return bundle;
  }

  public void setExpandedComponentIdHint(int expandedComponentIdHint) {
    this.expandedComponentId = expandedComponentIdHint;
  }
}
