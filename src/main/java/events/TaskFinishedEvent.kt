package events

/**
 * Posted on the EventBus by ActivityBlockBootTask once the app-entry boot task has run; the splash
 * page then goes on to the main page.
 */
class TaskFinishedEvent
