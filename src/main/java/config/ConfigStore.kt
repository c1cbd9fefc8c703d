package config

/**
 * The analytics identity set at tracker init, for the parts that report later.
 */
object ConfigStore {
    private var productId: String? = null
    private var appKey: String? = null
    private var buildType: Int = 0

    fun setProductId(value: String) {
        productId = value
    }

    fun setAppKey(value: String) {
        appKey = value
    }

    fun setBuildType(value: Int) {
        buildType = value
    }
}
