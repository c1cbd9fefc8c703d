package app.common

import android.app.Application
import android.content.Context

/**
 * Holds the Application from AppShell.attachBaseContext on, for code that has no Context at hand.
 */
object AppContextHolder {

    private var application: Application? = null
    private var appContextValue: Context? = null

    @JvmStatic
    fun init(context: Context) {
        appContextValue = context.applicationContext ?: context
    }

    @JvmStatic
    fun setApplication(app: Application) {
        application = app
        if (appContextValue == null) appContextValue = app
    }

    /** True once init or setApplication has given a context. */
    @JvmStatic
    fun isEnabled(): Boolean = appContextValue != null

    @JvmStatic
    fun getContext(): Context =
        appContextValue ?: application ?: throw IllegalStateException("AppContextHolder is not initialised")

    @JvmStatic
    fun getAppContext(): Context = getContext()

    val context: Context
        @JvmName("context") get() = getContext()

    val appContext: Context
        @JvmName("appContext") get() = getContext()

    @JvmStatic
    fun getApplication(): Application = application ?: getContext() as Application

    @JvmStatic
    fun get(): Application = getApplication()

    @JvmStatic
    fun getPackageName(): String = getContext().packageName

    /** The name of the process this code runs in. */
    @JvmStatic
    fun getProcessName(): String = Application.getProcessName()

    @JvmStatic
    fun getCurProcessName(): String = getProcessName()

    @JvmStatic
    fun currentProcessName(): String = getProcessName()

    @JvmStatic
    fun isInProcess(processName: String): Boolean = getProcessName() == processName

    /** The main process carries the package's own name. */
    @JvmStatic
    fun isMainProcess(): Boolean = isInProcess(getPackageName())

    @JvmStatic
    fun isInMainProcess(): Boolean = isMainProcess()

    /** Preference files are named after the package. */
    @JvmStatic
    fun getPreferencesPrefix(): String = getPackageName()
}
