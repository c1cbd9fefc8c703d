package ga

/**
 * Whether a platform's client app is on the device.
 */
enum class InstallState {
    INSTALLED,
    NOT_INSTALLED
}
