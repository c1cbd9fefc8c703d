package pointsdialog

/**
 * The setters through which the membership layer prepares the points purchase sheet before it
 * shows it.
 */
interface PointsPurchaseDialogApi {
    fun setPurchaseListener(listener: (String) -> Unit)

    fun setOnDismissListener(listener: () -> Unit)

    fun setInsufficientConfig(config: InsufficientDialogConfig)

    fun setSourceTag(sourceTag: String?)
}
