package app.integrity;

import org.json.JSONObject;

/**
 * The JSON object each collector fills with its part of the device report.
 */
public class DeviceJsonObject extends JSONObject {
}
