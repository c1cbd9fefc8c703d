package com.ralrotec.ivoice.timbre.views;

/**
 * Immutable holder. The index is not range-checked, so negative values pass through.
 */
public final class SelectedIndexState {
	public final int selectedIndex;

	public SelectedIndexState(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/** The clip screen's name for the index: the hash code of the screen that posted it. */
	public final int getActivityHashCode() {
		return selectedIndex;
	}
}
