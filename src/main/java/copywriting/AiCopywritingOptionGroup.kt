/*
 * Groups a label resource, display options, parallel option keys and a default index.
 */
package copywriting

data class AiCopywritingOptionGroup(
    val labelRes: Int,
    val options: List<String>,
    val optionKeys: List<String>,
    val defaultSelected: Int = 0
)
