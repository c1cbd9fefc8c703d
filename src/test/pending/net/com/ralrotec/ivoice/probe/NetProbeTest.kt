package com.ralrotec.ivoice.probe

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.ralrotec.ivoice.fragment.HomeFragment
import com.ralrotec.ivoice.fragment.MineFragment
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.viewmodel.HomeFragmentViewModel
import fm.lizhi.ralrotec.platform.idl.home.service.HomeIdlServiceClient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.net.HttpURLConnection
import java.net.URL

/** TEMPORARY probe (net helper); deleted before the report. */
@RunWith(RobolectricTestRunner::class)
class NetProbeTest {

    @Test
    fun homeProbe() {
        ShadowLog.stream = System.out
        LoginSteps.startBackend()
        val home = AppBackend.openHome()
        AppBackend.idleUntil(10_000) { false }
        val f = home.supportFragmentManager.fragments.firstOrNull { it is HomeFragment } as HomeFragment?
        println("PROBE frags=" + home.supportFragmentManager.fragments + " home=" + f + " resumed=" + f?.isResumed + " visible=" + f?.isVisible)
        if (f != null) {
            val vm = ViewModelProvider(f)[HomeFragmentViewModel::class.java]
            val v = vm.stateFlow.value
            println("PROBE state=" + v.status + " msg=" + v.message + " list=" + v.data?.list?.map { it.javaClass.simpleName } + " header=" + v.data?.pinnedHeaderState)
            val b = f.binding
            if (b != null) {
                println("PROBE skeleton=" + b.homeCreationSkeleton.visibility + " swipe=" + b.homeSwipeRefreshLayout.visibility + " empty=" + b.flEmpty.visibility +
                    " pinned=" + b.homePinnedHeaderContainer.visibility + " rv.adapter=" + b.parentRecyclerView.adapter?.itemCount +
                    " rv.children=" + b.parentRecyclerView.childCount + " rv.lm=" + b.parentRecyclerView.layoutManager + " rv.size=" + b.parentRecyclerView.width + "x" + b.parentRecyclerView.height +
                    " root.size=" + b.root.width + "x" + b.root.height + " root.shown=" + b.root.isShown)
            }
            println("PROBE texts=" + LoginSteps.texts(f.view))
            com.ralrotec.ivoice.timbre.CharsScreens.layout(home.window.decorView)
            AppBackend.idleUntil(1_000) { false }
            com.ralrotec.ivoice.timbre.CharsScreens.layout(home.window.decorView)
            fun geo(v: View, d: Int) {
                val id = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault(v.id.toString()) else ""
                println("PROBE " + "  ".repeat(d) + v.javaClass.simpleName + " " + id + " vis=" + v.visibility + " " + v.left + "," + v.top + " " + v.width + "x" + v.height +
                    " mh=" + v.measuredHeight + (if (v is android.widget.TextView) " '" + v.text + "'" else "") + (if (v is androidx.recyclerview.widget.RecyclerView) " items=" + v.adapter?.itemCount + " lm=" + v.layoutManager else ""))
                if (v is android.view.ViewGroup && d < 12) (0 until v.childCount).forEach { geo(v.getChildAt(it), d + 1) }
            }
            geo(f.requireView(), 0)
        }
        println("PROBE net=" + com.sensorsdata.analytics.android.sdk.util.NetworkUtils.isNetworkAvailable(home))
        var code: Any? = null
        GlobalScope.launch { code = runCatching { IdlRequestConfig.applyConfig(HomeIdlServiceClient()).getCreationPageData().let { "${it.code} ${it.msg} ${it.data}" } }.toString() }
        AppBackend.idleUntil { code != null }
        println("PROBE creation=" + code)
        ShadowLog.stream = null
    }

    @Test
    fun expireProbe() {
        val phone = "13900000147"
        val (home, _) = LoginSteps.mineLoggedIn(phone)
        ShadowLog.stream = System.out
        println("PROBE loggedIn=" + MSKUserSession.isLoggedIn() + " token=" + MSKUserSession.accessToken + " provider=" + IdlRequestConfig.accessTokenProvider())
        (URL("http://127.0.0.1:18080/admin/expire").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true
            outputStream.use { it.write("{\"phoneNum\":\"$phone\"}".toByteArray()) }
            println("PROBE expire=" + responseCode)
        }
        var r: Any? = null
        GlobalScope.launch { r = runCatching { MSKUserSession.refreshUserInfoIfNeeded(true) }.toString() }
        AppBackend.idleUntil { r != null }
        println("PROBE refresh=" + r + " loggedIn=" + MSKUserSession.isLoggedIn())
        AppBackend.idleUntil(3_000) { !MSKUserSession.isLoggedIn() }
        println("PROBE after loggedIn=" + MSKUserSession.isLoggedIn() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        ShadowLog.stream = null
    }

    @Test
    fun updateProbe() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        org.robolectric.Shadows.shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).apply {
            @Suppress("DEPRECATION")
            versionCode = 1
            longVersionCode = 1
        }
        AppBackend.start()
        println("PROBE today0=" + com.ralrotec.ivoice.common.utils.VersionUpdatePrefs.wasShownToday())
        val c = Robolectric.buildActivity(com.ralrotec.ivoice.activities.LZNavBarActivity::class.java).create()
        c.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: androidx.fragment.app.FragmentManager, f: androidx.fragment.app.Fragment, context: android.content.Context) {
                if (f is androidx.fragment.app.DialogFragment) Throwable("PROBE attached " + f).printStackTrace(System.out)
            }
            override fun onFragmentDetached(fm: androidx.fragment.app.FragmentManager, f: androidx.fragment.app.Fragment) {
                if (f is androidx.fragment.app.DialogFragment) Throwable("PROBE detached " + f).printStackTrace(System.out)
            }
        }, true)
        c.start().postCreate(null).resume().visible()
        println("PROBE frags0=" + c.get().supportFragmentManager.fragments + " today=" + com.ralrotec.ivoice.common.utils.VersionUpdatePrefs.wasShownToday())
        AppBackend.idleUntil(5_000) { false }
        println("PROBE frags1=" + c.get().supportFragmentManager.fragments + " today=" + com.ralrotec.ivoice.common.utils.VersionUpdatePrefs.wasShownToday())
    }
}
