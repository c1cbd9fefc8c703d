package util

import app.common.util.DeviceBrand

/** The display name of a push type, as the logs show it. */
fun Int?.toChannelName(): String = DeviceBrand.getBrandName(this)
