/*
 * Debug screen that shows a dialog of three environment names, with the current one in the title.
 * Picking a name stores it through Environments, closes the activity and ends every process of
 * this app, its own process last. Cancelling only closes the activity.
 */
package com.ralrotec.ivoice.common.debug

import android.app.ActivityManager
import android.app.AlertDialog
import android.os.Bundle
import android.os.Process
import androidx.appcompat.app.AppCompatActivity
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.logDebugWithTag

class EnvSwitchActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        BlockTracer2.enter(16273)
        super.onCreate(savedInstanceState)
        // 环境列表
        val envList = listOf("productEnv","preEnv","towerEnv")
        // setItems takes an array, and the clicked index i maps straight back into it.
        val envs=envList.toTypedArray()
        val activity= this
        val dialog= AlertDialog.Builder(this)
            .setCancelable(true).setTitle("环境切换：当前-${Environments.getEnv(this)}")
            .setItems(envs) { di, i ->
                Environments.changeEnv(this,envs[i])
                di.dismiss()
                finish()
                // This call does not return, because it ends the current process.
                activity.killAppProcesses()
            }.create()
        // A back press or a tap outside only closes the screen and leaves the environment
        // unchanged.
        dialog.setOnCancelListener {
            finish()
        }
        dialog.show()
        BlockTracer2.exit(16273)
    }

    fun killAppProcesses() {
        BlockTracer2.enter(16274)
        val am =
            CommonUtils.getAppContext().getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // Other processes are matched by a package-name substring, so suffixed process names are
        // included, while this pid is skipped until the end.
        for (mInfo in am.runningAppProcesses) {
            if (mInfo.pid != Process.myPid()) {
                if (mInfo.processName.contains(CommonUtils.getAppContext().packageName)) {
                    logDebugWithTag("EnvSwitchKit","kill process: ${mInfo.processName}")
                    Process.killProcess(mInfo.pid)
                }
            }
        }
        logDebugWithTag("EnvSwitchKit","kill self process")
        Process.killProcess(Process.myPid())
        // exitProcess(0) runs only if killProcess on this process returns.
        kotlin.system.exitProcess(0)
    }
}
