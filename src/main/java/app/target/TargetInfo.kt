/*
 * Adds targetIp to the JSON built by ProbeResult.toJson. If put throws a JSONException, the stack
 * trace is printed and the object is returned without that key.
 */
package app.target

import org.json.JSONException
import org.json.JSONObject

abstract class TargetInfo(
        var targetIp: String
) : ProbeResult() {

    override fun toJson(): JSONObject {
        val jsonObject = super.toJson()
        try {
            jsonObject.put("targetIp", targetIp)
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        return jsonObject
    }

}
