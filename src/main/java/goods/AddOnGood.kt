package goods

/**
 * An add-on pack on sale: its goods id, name, price in cents, the time unit its name counts
 * (a TimeUnit code) and its pay channels (codes joined by ",", as PaymentChannel.parseChannels reads them).
 */
data class AddOnGood(
    val goodId: Long,
    val name: String,
    val priceCents: Long,
    val timeUnit: String,
    val channels: String
)
