/*
 * Shows or hides the pinned character header and its empty placeholder as one group of four views.
 * Showing also copies the container's height onto the placeholder. This happens right away when
 * the container is laid out with no pending layout, or otherwise from a one-shot layout listener
 * after the next pass. Unlike the creation header, no model is bound and no content is mirrored;
 * only visibility and height change.
 */
package com.ralrotec.ivoice.home

import android.view.View
import androidx.core.view.ViewCompat
import app.ui.binding.MainHomeBinding

internal object HomeHeaderVisibility {
    fun showHomeHeader(binding: MainHomeBinding) {
        binding.homePinnedHeaderContainer.visibility = View.VISIBLE
        binding.homePinnedHeaderContainerEmpty.visibility = View.VISIBLE
        binding.characterHomeHeader.visibility = View.VISIBLE
        binding.characterHomeHeaderEmpty.visibility = View.VISIBLE
        adjustEmptyHeight(binding)
    }

    fun hideHomeHeader(binding: MainHomeBinding) {
        binding.homePinnedHeaderContainer.visibility = View.GONE
        binding.homePinnedHeaderContainerEmpty.visibility = View.GONE
        binding.characterHomeHeader.visibility = View.GONE
        binding.characterHomeHeaderEmpty.visibility = View.GONE
    }

    // Gives the empty placeholder the height of the pinned header, waiting for layout if needed.
    private fun adjustEmptyHeight(binding: MainHomeBinding) {
        val headerContainer = binding.homePinnedHeaderContainer
        // A missing or pending layout means the height may be stale, so the sync is deferred. Each
        // call made while layout is pending adds another listener.
        if (!ViewCompat.isLaidOut(headerContainer) || headerContainer.isLayoutRequested) {
            headerContainer.addOnLayoutChangeListener(HomeHeightSyncListener(binding))
            return
        }
        val height = binding.homePinnedHeaderContainer.height
        // A non-positive height, for example before the first measure, leaves the placeholder at
        // its current height.
        if (height <= 0) return
        val params = binding.homePinnedHeaderContainerEmpty.layoutParams
        params.height = height
        binding.homePinnedHeaderContainerEmpty.layoutParams = params
    }

    private class HomeHeightSyncListener(
        private val binding: MainHomeBinding
    ) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Detaches on the first layout, so later layouts of the container do not resize the
            // placeholder again.
            view.removeOnLayoutChangeListener(this)
            val height = binding.homePinnedHeaderContainer.height
            if (height <= 0) return
            val params = binding.homePinnedHeaderContainerEmpty.layoutParams
            params.height = height
            binding.homePinnedHeaderContainerEmpty.layoutParams = params
        }
    }
}
