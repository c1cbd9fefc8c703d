package gl

/** A callback of three arguments, as the banner adapter binds each page through it. */
fun interface SuspendFunction3<in P1, in P2, in P3, out R> {
    operator fun invoke(p1: P1, p2: P2, p3: P3): R
}
