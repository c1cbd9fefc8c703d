/*
 * Holds one shared set of breadcrumb settings. The companion's setters write into instance and the
 * getters read from it, each field on its own, so a reader may see some values from a newer config
 * and some from an older one. The companion's toString prints the same text as instance's.
 */
package config

/**
 * The breadcrumb module's settings from the remote config's "breadcrumb.trace"; what the config
 * leaves out keeps its default.
 */
class BreadcrumbConfig private constructor() {
    /**
     * Volatile, so a value set on one thread is seen by readers on others.
     */
    @Volatile
    private var enabled = false
    @Volatile
    private var networkMaxSize = 50
    @Volatile
    private var otherMaxSize = 50
    @Volatile
    private var debounceLimit = 5
    /**
     * 60,000 ms, one minute.
     */
    @Volatile
    private var debounceWindowMillis = 60_000L
    /**
     * 10 × 60,000 ms, ten minutes.
     */
    @Volatile
    private var expireMillis = 10 * 60_000L

    fun isEnabled(): Boolean = enabled

    fun getNetworkMaxSize(): Int = networkMaxSize

    fun getOtherMaxSize(): Int = otherMaxSize

    fun getDebounceLimit(): Int = debounceLimit

    fun getDebounceWindowMillis(): Long = debounceWindowMillis

    fun getExpireMillis(): Long = expireMillis

    override fun toString(): String {
        return "BreadcrumbConfig(enabled=$enabled, networkMaxSize=$networkMaxSize, otherMaxSize=$otherMaxSize, " +
            "debounceLimit=$debounceLimit, debounceWindowMillis=$debounceWindowMillis, expireMillis=$expireMillis)"
    }

    companion object {
        val instance = BreadcrumbConfig()

        /**
         * Values are stored as given, with no range check.
         */
        fun setEnabled(value: Boolean) {
            instance.enabled = value
        }

        fun setMaxNetworkBreadcrumbs(value: Int) {
            instance.networkMaxSize = value
        }

        fun setMaxOtherBreadcrumbs(value: Int) {
            instance.otherMaxSize = value
        }

        fun setReportDebounceLimit(value: Int) {
            instance.debounceLimit = value
        }

        fun setReportDebounceWindowMillis(value: Long) {
            instance.debounceWindowMillis = value
        }

        fun setBreadcrumbExpireMillis(value: Long) {
            instance.expireMillis = value
        }

        override fun toString(): String = instance.toString()
    }
}
