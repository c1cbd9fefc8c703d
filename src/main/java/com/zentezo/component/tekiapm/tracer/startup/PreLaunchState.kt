package com.zentezo.component.tekiapm.tracer.startup

/**
 * What stood before a launch. [value] is what the startup report sends; the first launches after
 * an install, an upgrade or a data clear come first, so a value at or below
 * [NO_PROCESS_FIRST_LAUNCH_AFTER_CLEAR_DATA] marks one of them. [UNKNOWN] is a cold start whose
 * kind is resolved from the stored previous startup when it is reported.
 */
enum class PreLaunchState(val value: Int) {
    NO_PROCESS_FIRST_LAUNCH_AFTER_INSTALL(1),
    NO_PROCESS_FIRST_LAUNCH_AFTER_UPGRADE(2),
    NO_PROCESS_FIRST_LAUNCH_AFTER_CLEAR_DATA(3),
    NO_PROCESS(4),
    NO_ACTIVITY_BUT_SAVED_STATE(5),
    UNKNOWN(100),
}
