package permission

/**
 * The result of a permission request: the permissions that were granted, or those denied.
 */
fun interface PermissionCallback<T> {
    fun onResult(result: T)
}
