package activity

/**
 * The activity stack a host may hand to TKCrashTracer.init; the crash tracer takes it and reads
 * nothing from it.
 */
class ActivityStackManager
