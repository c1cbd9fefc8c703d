/*
 * Holds one library copywriting entry with its translation, plus mutable expand and
 * translation-visibility flags.
 */
package copywriting

/**
 * 文案项实体类
 */
data class CopywritingLibraryContentBean(
    val id: Long,
    val text: String?,
    val existTranslation: Boolean,
    val translationText: String?,
    val description: String?,
    var isExpanded: Boolean = false,
    var showTranslation: Boolean = false
) {
    val contentId: Long get() = id
    val isExistTranslation: Boolean get() = existTranslation
    /**
     * Kotlin would also name this setter setShowTranslation, which clashes with showTranslation's
     * setter on the JVM; both names write the same field.
     */
    @set:JvmName("setIsShowTranslation")
    var isShowTranslation: Boolean
        get() = showTranslation
        set(value) {
            showTranslation = value
        }
}
