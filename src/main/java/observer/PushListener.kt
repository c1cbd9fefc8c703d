package observer

import com.zentezo.component.quasafen.push.model.PushData

/**
 * Receives each push message, whole or rebuilt from its slices.
 */
interface PushListener {
    fun onPush(appId: String?, data: PushData?)
}
