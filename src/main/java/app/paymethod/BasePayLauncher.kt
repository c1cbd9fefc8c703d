package app.paymethod

/**
 * The pay channel launcher that PayLauncher.Config registers by channel.
 */
typealias BasePayLauncher = app.pay2.PayLauncher
