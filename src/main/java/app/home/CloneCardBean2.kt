/*
 * Immutable card entry pairing a key with an icon URL and button label.
 */
package app.home

data class CloneCardBean2(
    val cardKey: String,
    val iconUrl: String,
    val buttonName: String
)
