package com.ralrotec.ivoice.timbre.views.fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.zentezo.component.tekiapm.tracer.block.d_2

class TimbreCategoryContentFragment {
    /**
     * The producer runs on every call, and a result that is not a ViewModelStoreOwner throws
     * ClassCastException.
     */
    internal class ViewModelStoreProvider(private val ownerProducer: () -> Any) {
        fun provideViewModelStore(): ViewModelStore {
            d_2.h(8415)
            val viewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
            d_2.k(8415)
            return viewModelStore
        }
    }

    internal class FragmentProvider(private val fragment: Fragment) {
        fun provideFragment(): Fragment {
            return fragment
        }
    }

    /**
     * Both resolvers call the same resolveDialogAnchorView; they differ only in the number passed
     * to d_2.
     */
    internal class PositionDialogAnchorResolver(private val fragment: TimbreCategoryContentFragment) : (RecyclerView, View, Long) -> View {
        override fun invoke(composition: RecyclerView, itemView: View, position: Long): View {
            d_2.h(8410)
            val view2 = fragment.resolveDialogAnchorView(composition, itemView, position)
            d_2.k(8410)
            return view2
        }
    }

    internal class ScrollDialogAnchorResolver(private val fragment: TimbreCategoryContentFragment) : (RecyclerView, View, Long) -> View {
        override fun invoke(composition: RecyclerView, itemView: View, position: Long): View {
            d_2.h(8412)
            val view2 = fragment.resolveDialogAnchorView(composition, itemView, position)
            d_2.k(8412)
            return view2
        }
    }

    internal class ScrollStateListener(private val enabled: Boolean, private val fragment: TimbreCategoryContentFragment) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            d_2.h(8393)
            super.onScrollStateChanged(recyclerView, newState)
            // Any state other than idle means the list has started moving
            if (enabled && newState != 0) {
                fragment.reloadTimbres()
            }
            d_2.k(8393)
        }
    }
}
