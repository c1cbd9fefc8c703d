/*
 * Opens the login flow with a coroutine scope chosen from the context. An AppCompatActivity
 * supplies its lifecycle scope; any other context gets a new standalone scope.
 */
package audio

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * 用户登录 的协程作用域绑定器
 * context 为 AppCompatActivity 时使用其 lifecycleScope，
 * activity关闭时，任务就取消了
 */
object UserScopeBinder {
    @JvmStatic
    fun bindUserScope(context: Context) {
        val userScope = if (context is AppCompatActivity) {
            context.lifecycleScope
        } else {
            // SupervisorJob stops one failed child from cancelling its siblings, and nothing here
            // ever cancels this scope.
            CoroutineScope(SupervisorJob())
        }
        CommonUserAppLike.showLogin(context, userScope)
    }
}
