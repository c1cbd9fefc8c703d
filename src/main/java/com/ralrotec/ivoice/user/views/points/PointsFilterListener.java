/*
 * Callback for filter changes, filter selection and, optionally, the end of a list refresh.
 */
package com.ralrotec.ivoice.user.views.points;

public interface PointsFilterListener {
	void onFilterChanged(PointsFilter filter, boolean selected);

	void onFilterSelected(PointsFilter filter);

	/** A page's list finished refreshing. */
	default void onRefreshFinished(PointsFilter filter) {
	}
}
