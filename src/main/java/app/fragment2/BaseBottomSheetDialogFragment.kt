package app.fragment2

import app.base.BaseBottomSheetFragment
import com.ralrotec.ivoice.common.business.membership.model.PaymentChannel

/**
 * The base of the pay channel sheet: a bottom sheet that takes the goods' title and price, the
 * channels it offers and the listener of the confirmed channel before it is shown.
 */
abstract class BaseBottomSheetDialogFragment : BaseBottomSheetFragment() {
    abstract fun setTitleAndPrice(title: String, price: String)

    abstract fun setChannels(channelsStr: String)

    abstract fun setListener(listener: (PaymentChannel) -> Unit)
}
