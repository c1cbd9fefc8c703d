package com.ralrotec.ivoice.testing

import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.AppShell
import com.ralrotec.ivoice.boot.core.BootTaskMapper
import com.ralrotec.ivoice.membership.MembershipAppLike
import com.ralrotec.ivoice.utils.PrivacyPrefs
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.basetool.ipc.IPCContentProvider
import com.zentezo.component.quasafen.base.initializer.QuasaFenServiceInitializer
import com.zentezo.component.quasafen.base.service.QuasaFenService
import kotlinx.coroutines.sync.Mutex
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as a later run does (privacy accepted earlier) in the `towerEnv` environment, whose
 * settings (assets/env/quasafen.env) point at the backend stand-in on 127.0.0.1:18080, and begins
 * behind the signature check: the test sends the signing event that a signed build's check sends.
 */
object AppBackend {

    /** The JVM's default crash handler, as this object first finds it. */
    private val hostCrashHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    /** Sets towerEnv and accepted privacy, starts AppShell, sends the signing event, waits for the network core. */
    fun start(): BootTaskMapper {
        val app = RuntimeEnvironment.getApplication()
        Environments.changeEnv(app, "towerEnv")
        PrivacyPrefs.setAcceptedPrivacy(true)
        startShell(app)
        val mapper = BootTaskMapper.getInstance()!!
        mapper.sendEvent("BOOT_SIGNING_VALIDATE")
        assertTrue(mapper.getEventsSnapshot().toString(),
            idleUntil { mapper.getEventsSnapshot().contains("BOOT_NET_CORE_TASK") })
        return mapper
    }

    /**
     * Sets the host up as a device is: the manifest's ACCESS_NETWORK_STATE granted at install, Wi-Fi up, the
     * cross-process messenger's provider created, and the network service's binder handed to the app when it binds
     * the service (a device's system starts the service and hands it; Robolectric hands none unless told, and the
     * push client binds again for as long as it has none).
     */
    fun prepareHost(app: android.app.Application) {
        // a process starts one application: the crash handlers that earlier tests' AppShells chained (each calls
        // the one before it) are not this one's, or a crash goes round them for ever
        Thread.setDefaultUncaughtExceptionHandler(hostCrashHandler)
        // a new process remembers no taps; this JVM's earlier tests left theirs, timed by clocks that restarted
        com.ralrotec.ivoice.utils.FastClickGuard.clickTimeMap.evictAll()
        // nor a membership lock whose holder waits for an answer that an earlier test's main looper dropped at its reset
        for ((manager, locks) in mapOf("pointsManagerLazy" to listOf("migrationMutex", "balanceMutex"), "memberManagerLazy" to listOf("mutex"))) {
            val held = MembershipAppLike.javaClass.getDeclaredField(manager).apply { isAccessible = true }.get(MembershipAppLike) as Lazy<*>
            if (held.isInitialized()) for (name in locks) {
                val lock = held.value!!.javaClass.getDeclaredField(name).apply { isAccessible = true }
                if ((lock.get(held.value) as Mutex).isLocked) lock.set(held.value, Mutex())
            }
        }
        // nor a works sync still "loading" (it returns at once while one is): its answer was for an earlier test's looper
        com.ralrotec.ivoice.works.WorksManager::class.java.getDeclaredField("loadingState").apply { isAccessible = true }
            .get(com.ralrotec.ivoice.works.WorksManager).let { @Suppress("UNCHECKED_CAST") (it as kotlinx.coroutines.flow.MutableStateFlow<Boolean>).value = false }
        // nor a splash list request still "in flight" (a new one is skipped while one is): it was to store its answer on an
        // earlier test's main looper
        (com.ralrotec.ivoice.splash.SplashAdCoordinator::class.java.getDeclaredField("inFlight").apply { isAccessible = true }
            .get(com.ralrotec.ivoice.splash.SplashAdCoordinator) as java.util.concurrent.atomic.AtomicBoolean).set(false)
        // nor a file picker marked open (the return from a device's picker clears it): an earlier test answered its picker in
        // place, and the next return from the background was taken for the picker's, with no splash ad
        com.ralrotec.ivoice.utils.FilePickerUtils::class.java.getDeclaredField("pickerOpened").apply { isAccessible = true }.setBoolean(null, false)
        // nor an upload observer on an earlier test's uploader (it registers once; each test's network layer has its own)
        com.ralrotec.ivoice.common.utils.UploadFileManager::class.java.getDeclaredField("observerAdded").apply { isAccessible = true }
            .setBoolean(com.ralrotec.ivoice.common.utils.UploadFileManager, false)
        // nor an earlier test's activities in the app's list of open ones (a return home finishes all it holds)
        com.ralrotec.ivoice.common.manager.ActivityTaskManager.activityList.clear()
        // nor a file provider's roots, cached under an earlier test's data folders
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE)
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI); shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // a device creates the manifest's providers as the process starts, before the application and its services;
        // Robolectric creates none unless told, and without this one the cross-process messenger drops every message
        // (the push client's reconnect once the network service is bound among them)
        Robolectric.setupContentProvider(IPCContentProvider::class.java, "${app.packageName}.basetool.ipc.IPCContentProvider")
        // and androidx.startup's, which runs the components' start hooks (startup.PreInitializer) in a new process: its
        // AppInitializer, which counts the hooks run, starts empty (on a device they run before the application's onCreate;
        // here after Robolectric's AppShell and before startShell's)
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        // the service's process starts with its own provider, the base's start there
        Robolectric.setupContentProvider(QuasaFenServiceInitializer::class.java, "${app.packageName}.quasafen.base.initializer.QuasaFenServiceInitializer")
        val service = Robolectric.buildService(QuasaFenService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, QuasaFenService::class.java), service.onBind(null))
    }

    /** Sets the host up ([prepareHost]) and starts AppShell on it, as the system starts the manifest's application. */
    fun startShell(app: android.app.Application) {
        prepareHost(app)
        val shell = AppShell()
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
            .apply { isAccessible = true }
            .invoke(shell, app.baseContext)
        shell.onCreate()
    }

    /** Opens the main page (LZNavBarActivity) as the launcher does once the check has passed. */
    fun openHome(): LZNavBarActivity = Robolectric.buildActivity(LZNavBarActivity::class.java).setup().get()

    /** The shown TextView under [root] whose text is [text], if any. */
    fun findText(root: View?, text: String): TextView? = when {
        root is TextView && root.isShown && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findText(root.getChildAt(it), text) }
        else -> null
    }

    /** The shown TextView with [text] in [activity]'s window or in one of its dialogs' windows. */
    fun findText(activity: FragmentActivity, text: String): TextView? =
        findText(activity.window.decorView, text) ?: activity.supportFragmentManager.fragments
            .firstNotNullOfOrNull { (it as? androidx.fragment.app.DialogFragment)?.dialog?.window?.decorView?.let { v -> findText(v, text) } }

    /**
     * Runs the main looper until [done] holds or [timeoutMs] pass; answers [done]'s last value. With [step],
     * the looper's clock also moves on by [step] each round (for pages that poll with delays).
     */
    fun idleUntil(timeoutMs: Long = 15_000, step: java.time.Duration? = null, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            if (step == null) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(step)
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }
}
