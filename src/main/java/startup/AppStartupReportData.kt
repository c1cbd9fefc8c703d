/*
 * Holds one startup report: the launch state, start timestamps, total duration, optional activity
 * names and optional per-phase durations, plus an AppLaunch; only type can be reassigned after
 * construction.
 */
package startup

import com.zentezo.component.tekiapm.tracer.startup.AppLaunch
import com.zentezo.component.tekiapm.tracer.startup.PreLaunchState

data class AppStartupReportData(
    var type: PreLaunchState,

    val appStartTime: Long,

    val appStartActivityTime: Long,

    val duration: Long,

    val launchActivityName: String? = null,

    val appStartActivityName: String? = null,

    val processForkToApplicationInit: Long? = null,

    val applicationOnCreateDuration: Long? = null,

    val applicationCreatedToActivityCreated: Long? = null,

    val activityCreatedToActivityStarted: Long? = null,

    val activityStartedToActivityResumed: Long? = null,

    val activityResumedToLaunchEnd: Long? = null,

    val appLaunch: AppLaunch,
) {
    /**
     * Compares type's numeric value, so any state whose value is not above
     * NO_PROCESS_FIRST_LAUNCH_AFTER_CLEAR_DATA's counts as true.
     */
    val isLaunchBeforeDataClear: Boolean get() {
        return type.value <= PreLaunchState.NO_PROCESS_FIRST_LAUNCH_AFTER_CLEAR_DATA.value;
    }
}
