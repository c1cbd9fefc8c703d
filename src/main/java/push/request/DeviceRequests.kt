/*
 * Wraps app, device and host app identifiers into a regDevice push-service request, passing them
 * positionally to DeviceData.
 */
package push.request

import com.zentezo.component.quasafen.push.impl.bean.PushServiceRequest
import com.zentezo.component.quasafen.push.impl.serviceApi.DeviceData

fun registerDevice(appId: String, deviceId: String, hostApp: String): PushServiceRequest<DeviceData> {
    return PushServiceRequest("regDevice", data = DeviceData(appId, deviceId, hostApp))
}
