/*
 * Calls fuse.c(), returns early if fuse.e() is true, otherwise runs block and then calls fuse.g(),
 * even if block throws.
 */
package androidx.activity

suspend fun reportWhenComplete(
    fuse: n_2,
    block: suspend () -> Unit
) {
    fuse.c()
    if (fuse.e()) return
    try {
        block()
    } finally {
        fuse.g()
    }
}
