package app.permission

/**
 * This is one shared instance, and passing it drops the permission result.
 */
internal object PermissionResultListener : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        // The result is ignored.
    }
}
