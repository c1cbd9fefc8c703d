package com.ralrotec.ivoice.timbre.views.fragment

import android.view.View
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.zentezo.component.tekiapm.tracer.block.d_2

class TimbreMinePageFragment {
    /**
     * As in ViewModelStoreProviderB, the producer runs on each call, and a result that is not a
     * ViewModelStoreOwner throws ClassCastException.
     */
    internal class ViewModelStoreProviderA(private val ownerProducer: () -> Any) {
        fun provideViewModelStore(): ViewModelStore {
            d_2.h(8668)
            val viewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
            d_2.k(8668)
            return viewModelStore
        }
    }

    internal class ViewModelStoreProviderB(private val ownerProducer: () -> Any) {
        fun provideViewModelStore(): ViewModelStore {
            d_2.h(8670)
            val viewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
            d_2.k(8670)
            return viewModelStore
        }
    }

    internal class ScrollDialogAnchorResolver(private val fragment: TimbreMinePageFragment) : (RecyclerView, View, Long) -> View {
        override fun invoke(composition: RecyclerView, itemView: View, position: Long): View {
            d_2.h(8666)
            val view = fragment.resolveDialogAnchorView(composition, itemView, position)
            // The closing d_2 call repeats the opening number and comes before the return.
            d_2.k(8666)
            return view
        }
    }

    internal class ScrollStateListener(private val enabled: Boolean, private val fragment: TimbreMinePageFragment) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            d_2.h(8654)
            super.onScrollStateChanged(recyclerView, newState)
            // Any state other than idle means the list has started moving
            if (enabled && newState != 0) {
                fragment.dismissPopupAndRefresh()
            }
            d_2.k(8654)
        }
    }
}
