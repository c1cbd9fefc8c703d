package vb

import goods.AddOnGood

/**
 * The add-on pack sheet as its openers set it up: the purchase handler (which gets the chosen pack
 * and the sheet's dismiss), or the listener of the sheet's own VIP check and payment.
 */
interface AddOnSheetDialog {
    fun setActionHandler(listener: (AddOnGood, () -> Unit) -> Unit)

    fun setPaymentListener(listener: (Boolean, String?) -> Unit)
}
