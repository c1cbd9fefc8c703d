package notification

/**
 * A notification that a push channel posts itself (PushBaseProxy.sendNotification).
 */
class NotificationBean
