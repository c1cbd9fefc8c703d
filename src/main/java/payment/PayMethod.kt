package payment

/**
 * A pay channel's launcher (WeChat Pay, Alipay), as PayLauncher registers and starts it.
 */
typealias PayMethod = app.pay2.PayLauncher
