/*
 * Base activity that passes every lifecycle callback to a list of ActivityPresenter delegates and
 * registers with EventBus. It shows dialogs through a lazily created DialogManager and routes a
 * pending deep link on resume. onCreate adds the dialog manager and file picker helper as the
 * first delegates, and each override calls the delegates in the order they were added. The isPause
 * flag, set on resume and pause, controls whether EventBus events show any UI.
 */
package com.ralrotec.ivoice.common.view.activity

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import app.common.ResourceUtils
import app.filepicker.FilePickerCloneHolder
import app.filepicker.FilePickerLauncherProvider
import app.picker.FilePickerDelegate
import app.share.AppRouter
import app.ui.presenter.ActivityFilePresenter
import app.ui.presenter.ActivityPresenter
import app.ui.presenter.DialogManager
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.business.event.BannerPushEvent
import com.ralrotec.ivoice.common.business.event.FileDownloadEvent
import com.ralrotec.ivoice.common.manager.ActivityTaskManager
import com.ralrotec.ivoice.common.utils.GlobalTopBanner
import com.ralrotec.ivoice.common.utils.SnackbarUtils
import com.ralrotec.ivoice.common.view.dialog.DialogWrapper
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.StatusBarUtils
import callback.BooleanCallback
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

open class BaseActivity : AppCompatActivity(), FilePickerLauncherProvider {
    /**
     * Read only inside onCreate, after super.onCreate, so a subclass must override it or set it
     * before that call.
     */
    open var isFullScreen = false
    open var extPaddingTop = 0
    /**
     * handleFullScreen uses this only when it is a ViewGroup; null or any other view skips the
     * status bar padding.
     */
    open var rootView: View? = null
    /**
     * Set to false in onResume and true in onPause. Both event handlers do nothing while it is
     * true.
     */
    var isPause = false
    private val delegates: MutableList<ActivityPresenter> = ArrayList()
    /**
     * Created on first access. onCreate makes that first access through addDelegate.
     */
    private val dialogManagerLazy: Lazy<DialogManager> = lazy { createDialogManager(this) }
    private val filePickerHelperLazy: Lazy<ActivityFilePresenter> =
        lazy { createFilePickerHelper(this) }

    val dialogManager: DialogManager by dialogManagerLazy
    val filePickerHelper: ActivityFilePresenter by filePickerHelperLazy
    /**
     * Reading this forces filePickerHelper to be created if it does not exist yet.
     */
    open val filePickerLauncher: ActivityResultLauncher<Intent>
        get() = filePickerHelper.filePicker.filePickerLauncher
    override fun getFilePickerLauncherWrapper(): FilePickerCloneHolder = filePickerHelper.filePicker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFullScreen) {
            handleFullScreen(extPaddingTop)
        }
        CommonUtils.registerEventBus(this)
        // These two get every later lifecycle callback. A delegate added after a callback has run
        // will not get that past callback.
        addDelegate(dialogManager)
        addDelegate(filePickerHelper)
    }

    open fun onResumeExtra() {}
    fun onStopExtra() {}

    fun addDelegate(delegate: ActivityPresenter?) {
        // The parameter accepts null, but the !! throws a NullPointerException if null is passed.
        delegates.add(delegate!!)
    }

    /**
     * Calls each delegate's onResume without going through the activity's own onResume steps.
     */
    fun callDelegateResume() {
        for (delegate in delegates) {
            delegate.onResume()
        }
    }

    /**
     * 这段代码重写了 onResume() 方法，通过遍历 delegates 列表并调用每个代理的 onResume 方法，以便在 Activity 恢复时执行相应的操作
     *
     */
    override fun onResume() {
        // Delegates are notified before super.onResume. The same delegate-first order is used in
        // onStart, onPause and onStop.
        for (delegate in delegates) {
            delegate.onResume()
        }
        super.onResume()
        isPause = false
        onResumeExtra()
        StatusBarUtils.isMiuiRom()
        // Runs on every resume, so a pending URL set while the activity is in the background is
        // routed when it comes back.
        handlePendingIntent() //处理挂起的意图
    }

    override fun onStart() {
        for (delegate in delegates) {
            delegate.onStart()
        }
        super.onStart()
    }

    /**
     * onActivityResult 方法是Android开发中用于接收启动活动后返回结果的回调方法。
     * 该方法的作用是在启动另一个活动并等待返回结果时，当返回结果到达时被系统调用，以便在当前活动中处理结果。
     * 具体的功能方法内部会被重写处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every delegate gets every result, whatever the requestCode, so each delegate must pick
        // out its own requests.
        super.onActivityResult(requestCode, resultCode, data)
        for (delegate in delegates) {
            (delegate.onActivityResult(requestCode, resultCode, data))
        }
    }


    /**
     *
     *  重写了Android活动的暂停方法，从而实现了对活动暂停后的逻辑处理
     */
    override fun onPause() {
        for (delegate in delegates) {
            delegate.onPause()
        }
        super.onPause()
        isPause = true
        // Hides the keyboard only when the activity is finishing, not on an ordinary pause.
        hideKeyboardIfFinishing()
    }


    /**
     * onStop 是一个在Android开发中经常遇到的生命周期方法，
     * 它表示一个活动（Activity）或片段（Fragment）已经不再可见，例如当用户切换到其他应用程序或者屏幕锁定时。
     */
    override fun onStop() {
        for (delegate in delegates) {
            delegate.onStop()
        }
        super.onStop()
        onStopExtra()
    }

    /**
     * 当一个活动（Activity）或片段（Fragment）被销毁时，这个方法会被调用，以便你可以进行必要的清理工作，例如释放资源或取消订阅事件
     */
    override fun onDestroy() {
        for (delegate in delegates) {
            delegate.onDestroy()
        }
        CommonUtils.unregisterEventBus(this)
        GlobalTopBanner.onActivityDestroyed(this)
        super.onDestroy()
        // The list is cleared after super.onDestroy, so no delegate gets further callbacks from
        // this instance.
        delegates.clear()
    }


    /**
     * 方法将一个对话框对象（Dialog）添加到对话框管理器（DialogManager）中
     * @param dialog
     */
    fun addDialog(dialog: Dialog) {
        dialogManager.addDialog(dialog)
    }


    fun removeDialog(dialog: Dialog) {
        dialogManager.removeDialog(dialog)
    }


    open fun hideSoftKeyboard() {
        // Any exception from the input method service is caught and ignored.
        runCatching {
            if (currentFocus != null) {
                val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                manager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            }
        }
    }

    fun handleFullScreen(paddingTop: Int = 0) {
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar_FullScreen_EntryPointNoWindowBackground)
        StatusBarUtils.makeStatusBarTransparent(this)
        StatusBarUtils.setActivityLightStatusBar(this)
        val rootView = rootView
        // Without a ViewGroup root, only the theme and status bar styling are applied.
        if (null != rootView && rootView is ViewGroup) {
            CommonUtils.setStatusBarPadding(rootView, paddingTop)
        }
    }

    val isShowingProgressDialog: Boolean
        get() = dialogManager.isDialogShowing()

    fun showErrorTipDialog(
        title: String?,
        content: String?,
        buttonText: String?,
        messageTextColorRes: Int = R.color.color_msk_main,
        cb: BooleanCallback?
    ): DialogWrapper? {
        return dialogManager.showCommonDialog(
            title,
            content,
            buttonText,
            messageTextColorRes,
            cb,
            true,
            null
        )
    }

    /**
     * Wraps the lambda in a BooleanCallback that ignores its boolean argument. A null lambda
     * becomes a null callback.
     */
    fun showErrorTipDialog(
        title: String?,
        desc: String?,
        confirmText: String?,
        confirmTextColor: Int = R.color.color_msk_main,
        confirmClicked: (() -> Unit)?
    ): DialogWrapper? = showErrorTipDialog(title, desc, confirmText, confirmTextColor, confirmClicked?.let { BooleanCallback { _ -> it() } })

    open fun showProgressDialog() {
        // Shows the progress dialog with no message, as a cancelable dialog with no cancel
        // listener.
        dialogManager.replaceDialog(null, true, null)
    }

    open fun showProgressDialog(
        message: String?,
        cancelable: Boolean,
        cancelListener: Runnable?
    ) {
        dialogManager.replaceDialog(message, cancelable, cancelListener)
    }

    open fun dismissProgressDialog() {
        dialogManager.dismissDialog()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExtractFileSuccessEventBus(event: FileDownloadEvent) {
        // Skips empty file names and paused activities. isSuccessful picks string 001 or 002, and
        // tapping the snackbar opens the files screen.
        if (event.fileName.length > 0 && !isPause) {
            SnackbarUtils.show(
                this,
                if (event.isSuccessful)
                    ResourceUtils.getString4(R.string.text_common_baseactivity_text_001)
                else ResourceUtils.getString4(R.string.text_common_baseactivity_text_002),
                event.fileName,
                onClick = { openFilesActivity(this) }
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGlobalTopBannerEventBus(event: BannerPushEvent) {
        if (!isPause) {
            // Among all subscribed instances, only the topmost activity shows the banner, so one
            // event produces at most one banner.
            if (ActivityTaskManager.getInstance().topActivity === this) {
                GlobalTopBanner.show(this, event.payload)
            }
        }
    }

    fun handlePendingIntent() {
        val intent = intent
        // Acts only when the launch intent has no data and the router holds a URL. The URL is
        // cleared after dispatch whatever the result, so it is routed at most once.
        if (null == intent.data && AppRouter.hasPendingUrl()) {
            intent.data = Uri.parse(AppRouter.pendingUrl())
            dispatchIntent(intent)
            AppRouter.setPendingUrl(null)
        }
    }

    open fun hideKeyboardIfFinishing() {
        if (isFinishing) {
            hideSoftKeyboard()
        }
    }

    /**
     * Returns true only when the data scheme is "ralrotec" and routing does not throw. A null
     * intent, another scheme or an exception gives false.
     */
    fun dispatchIntent(intent: Intent?): Boolean {
        if (null == intent) {
            return false
        }
        try {
            val uriScheme = intent.data
            if (null != uriScheme) {
                when (uriScheme.scheme) {
                    "ralrotec" -> {
                        // Any other scheme, or an exception thrown while routing, falls through to
                        // return false.
                        AppRouter.routeIntent(this, intent)
                        return true
                    }
                }
            }
        } catch (t: Throwable) {
            //ignored
        }
        return false
    }

    companion object {
        /**
         * Used by the lazy property above, so creation waits until the dialog manager is first
         * needed.
         */
        private fun createDialogManager(activity: BaseActivity): DialogManager {
            return DialogManager(activity)
        }

        private fun createFilePickerHelper(activity: BaseActivity): ActivityFilePresenter {
            // The activity is passed twice: once as the host and once as the
            // FilePickerLauncherProvider it implements.
            return FilePickerDelegate.createActivityPicker(activity, activity)
        }

        private fun openFilesActivity(activity: BaseActivity) {
            try {
                // The target is named by a class-name string. If it cannot be started, the
                // Throwable is caught and nothing happens.
                activity.startActivity(
                    Intent().setClassName(
                        activity,
                        "com.ralrotec.ivoice.activities.FilesActivity"
                    )
                )
            } catch (t: Throwable) {
                //已屏蔽
            }
        }
    }
}
