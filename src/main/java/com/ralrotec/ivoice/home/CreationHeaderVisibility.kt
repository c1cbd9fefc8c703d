/*
 * Shows or hides the pinned creation header together with an empty placeholder copy of it,
 * treating the four views as one group. A non-null header is bound into both header views, all
 * four views are made visible, and then the placeholder is sized to the real container. A null
 * header hides the group instead. The sizing runs at once when the container is already laid out;
 * otherwise a one-shot layout listener does the same work after the next layout pass.
 */
package com.ralrotec.ivoice.home

import android.view.View
import androidx.core.view.ViewCompat
import app.home.MainHeaderModel
import app.ui.binding.MainHomeFragmentBinding

internal object CreationHeaderVisibility {
    fun showCreationHeader(
        binding: MainHomeFragmentBinding,
        header: MainHeaderModel?
    ) {
        if (header == null) {
            hideCreationHeader(binding)
            return
        }
        binding.homePinnedHeaderContainer.visibility = View.VISIBLE
        binding.homePinnedHeaderContainerEmpty.visibility = View.VISIBLE
        binding.creationHomeHeader.visibility = View.VISIBLE
        binding.creationHomeHeaderEmpty.visibility = View.VISIBLE
        // The same model goes into both views, so the placeholder shows the same content before
        // `copyFrom` runs.
        binding.creationHomeHeader.bindItem(header)
        binding.creationHomeHeaderEmpty.bindItem(header)
        adjustEmptyHeight(binding)
    }

    fun hideCreationHeader(binding: MainHomeFragmentBinding) {
        binding.homePinnedHeaderContainer.visibility = View.GONE
        binding.homePinnedHeaderContainerEmpty.visibility = View.GONE
        binding.creationHomeHeader.visibility = View.GONE
        binding.creationHomeHeaderEmpty.visibility = View.GONE
    }

    // Gives the empty placeholder the height of the pinned header and mirrors the header into it.
    private fun adjustEmptyHeight(binding: MainHomeFragmentBinding) {
        val container = binding.homePinnedHeaderContainer
        // A container that is not laid out, or that has a layout pending, may report a stale or
        // zero height, so the work is deferred to the listener. Each call made while layout is
        // pending adds another listener.
        if (!ViewCompat.isLaidOut(container) || container.isLayoutRequested) {
            container.addOnLayoutChangeListener(CreationHeightSyncListener(binding))
            return
        }
        val height = binding.homePinnedHeaderContainer.height
        // A zero height, for example while the container is still collapsed, leaves the
        // placeholder's height unchanged, but the header content is still mirrored below.
        if (height > 0) {
            val params = binding.homePinnedHeaderContainerEmpty.layoutParams
            params.height = height
            binding.homePinnedHeaderContainerEmpty.layoutParams = params
        }
        binding.creationHomeHeaderEmpty.copyFrom(binding.creationHomeHeader)
    }

    /**
     * Deferred version of `adjustEmptyHeight`: it applies the same height sync and content copy
     * once the container has been laid out.
     */
    private class CreationHeightSyncListener(
        private val binding: MainHomeFragmentBinding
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
            // Removes itself first, so the sync runs on only one layout pass and later layouts do
            // not resize the placeholder.
            view.removeOnLayoutChangeListener(this)
            val height = binding.homePinnedHeaderContainer.height
            if (height > 0) {
                val params = binding.homePinnedHeaderContainerEmpty.layoutParams
                params.height = height
                binding.homePinnedHeaderContainerEmpty.layoutParams = params
            }
            binding.creationHomeHeaderEmpty.copyFrom(binding.creationHomeHeader)
        }
    }
}
