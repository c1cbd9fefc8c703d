/*
 * Mutable send-request parameters; gtCaptcha4 alone is read-only, and timeOut defaults to 60000.
 */
package app.sms

data class SendIdentityParams(
    var deviceId: String,
    var sendTo: String,
    var sendType: String,
    var smsTemplateId: String?,
    var lang: String? = null,
    var timeOut: Int = 60000,
    val gtCaptcha4: String? = null,
    var smId: String? = null
)
