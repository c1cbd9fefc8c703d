/*
 * Logs a user in, then counts every true emission of WorksManager.loadingFlow while
 * NetStateWatcher's callback is driven by hand. First comes a loss with no active network, which
 * must start no sync. Then comes availability with the earlier network info restored, after which
 * a sync must start and finish.
 */
package com.ralrotec.ivoice.works

import android.net.ConnectivityManager
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.testing.AppBackend.idleUntil
import com.zentezo.component.basetool.common.NetStateWatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import java.util.concurrent.atomic.AtomicInteger

/** When the network comes back after a loss, the logged-in user's works list syncs again; a loss alone syncs nothing. */
@RunWith(RobolectricTestRunner::class)
class WorksNetworkReturnTest {

    @Test
    fun theWorksListSyncsWhenTheNetworkComesBack() {
        LoginSteps.startBackend()
        AppBackend.openHome()
        LoginSteps.logIn("13800003001")
        // The condition is never true, so this just runs the loop for 3 s, letting the login's
        // sync end before counting starts.
        idleUntil(3000) { false } // the login's own sync
        val syncs = AtomicInteger()
        // Unconfined collects on the emitting thread, so every true value, meaning a sync has
        // begun, is counted at once.
        val watch = GlobalScope.launch(Dispatchers.Unconfined) { WorksManager.loadingFlow.collect { if (it) syncs.incrementAndGet() } }

        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // The current network info is kept so it can be put back when the network returns.
        val online = cm.activeNetworkInfo
        // the system's network callback, as NetStateWatcher registers it
        val callback = NetStateWatcher.NetworkChangeCallback(app)
        // The active network is cleared before onLost, so any connectivity check the watcher makes
        // sees no network.
        shadowOf(cm).setActiveNetworkInfo(null)
        callback.onLost(ShadowNetwork.newInstance(1))
        idleUntil(1000) { false }
        assertEquals(0, syncs.get())
        assertTrue(!WorksManager.isNetworkAvailable())

        shadowOf(cm).setActiveNetworkInfo(online)
        callback.onAvailable(ShadowNetwork.newInstance(1))
        // A sync must have started and loadingFlow must be false again, so the sync also finished.
        assertTrue(idleUntil(5000) { syncs.get() > 0 && !WorksManager.loadingFlow.value })
        assertTrue(WorksManager.isNetworkAvailable())
        // The collector runs in GlobalScope, so it is cancelled here to stop it outliving the
        // test.
        watch.cancel()
    }
}
