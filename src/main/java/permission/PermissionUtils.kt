/*
 * Runs a runtime permission request through a headless fragment added to the activity. If every
 * permission is already held, start answers at once. Otherwise it adds a RequestFragment carrying
 * the request. Once that fragment reaches onStart, ask shows the rationale and launches the system
 * dialog. The result picks the callback, and the fragment then removes itself.
 */
package permission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Runtime permission requests: `with(activity).permission().build().permissions(...)`, an
 * optional explanation layout shown at the top while the system asks, then the granted or the
 * denied list.
 */
object PermissionUtils {
    fun with(activity: FragmentActivity) = Request(activity)

    fun hasPermissions(context: Context, vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    class Request(private val activity: FragmentActivity) {
        private var permissions: Array<out String> = emptyArray()
        private var rationaleLayout = 0
        private var onGranted: (List<String>) -> Unit = {}
        private var onDenied: (List<String>) -> Unit = {}

        fun permission() = this

        fun build() = this

        fun permissions(vararg permissions: String) = apply { this.permissions = permissions }

        fun rationale(@LayoutRes layout: Int) = apply { rationaleLayout = layout }

        fun onGranted(action: (List<String>) -> Unit) = apply { onGranted = action }

        fun onDenied(action: (List<String>) -> Unit) = apply { onDenied = action }

        fun start() {
            // With no permissions set, all() over an empty array is true, so onGranted fires at
            // once with an empty list.
            if (hasPermissions(activity, *permissions)) {
                onGranted(permissions.toList())
                return
            }
            val fragment = RequestFragment()
            fragment.request = this
            // commitNow adds the fragment synchronously, and it then follows the activity up to
            // onStart, where ask runs.
            activity.supportFragmentManager.beginTransaction().add(fragment, RequestFragment.TAG).commitNow()
        }

        internal fun ask(fragment: RequestFragment) {
            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            val explain = rationaleLayout.takeIf { it != 0 }?.let {
                LayoutInflater.from(activity).inflate(it, content, false).also { view -> content.addView(view) }
            }
            fragment.launch(permissions) { results ->
                explain?.let { content.removeView(it) }
                // A permission that is missing from the results or false counts as denied: if
                // CAMERA is granted and RECORD_AUDIO refused, onDenied gets [RECORD_AUDIO] and
                // onGranted does not run.
                val denied = permissions.filter { results[it] != true }
                if (denied.isEmpty()) onGranted(results.keys.toList()) else onDenied(denied)
            }
        }
    }

    class RequestFragment : Fragment() {
        internal var request: Request? = null
        private var onResult: (Map<String, Boolean>) -> Unit = {}
        /**
         * Registering in a field initializer happens before the fragment is started, which
         * registerForActivityResult requires.
         */
        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            onResult(results)
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = null

        override fun onStart() {
            super.onStart()
            request?.ask(this)
            // Cleared after the first ask, so a later onStart, such as on returning to the
            // foreground, does not show the rationale or launch the request again.
            request = null
        }

        internal fun launch(permissions: Array<out String>, result: (Map<String, Boolean>) -> Unit) {
            onResult = result
            launcher.launch(arrayOf(*permissions))
        }

        companion object {
            const val TAG = "PermissionUtils"
        }
    }
}
