/*
 * Routes works navigation requests to GenerateCoverSingActivity, GenerateWordsActivity or a share
 * dialog, and watches activity destruction across the whole app. Most open methods ask
 * ActivityTaskManager for an instance of the target activity. If there is none, or the first one
 * found is finishing, they start the screen fresh. Otherwise they call its update or
 * cover-selection entry, so the existing screen gets the new character. Lifecycle registration
 * happens in the object's initializer, so destruction handling only begins once WorksNavigation is
 * first accessed.
 */
package com.ralrotec.ivoice.works

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.common.AppContextHolder
import com.ralrotec.ivoice.common.business.files.model.ReadFileModel
import com.ralrotec.ivoice.common.business.timbre.CommonTimbresModelAppLike
import com.ralrotec.ivoice.common.business.works.WorksNavigator
import com.ralrotec.ivoice.common.manager.ActivityTaskManager
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CommonShareParams
import com.ralrotec.ivoice.utils.LogUtils
import com.ralrotec.ivoice.works.model.ExportSettingsModel
import com.ralrotec.ivoice.works.utils.ReadFileHolder
import com.ralrotec.ivoice.works.views.activity.EditTextActivity
import com.ralrotec.ivoice.works.views.activity.GenerateCoverSingActivity
import com.ralrotec.ivoice.works.views.activity.GenerateWordsActivity
import com.ralrotec.ivoice.works.views.fragment.CommonShareDialogFragment

object WorksNavigation : WorksNavigator, Application.ActivityLifecycleCallbacks {

    /**
     * Runs once, on first access to this object. Registering on the Application means the
     * callbacks fire for every activity in the process, not just works screens.
     */
    init {
        //初始化，监听Activity生命周期
        AppContextHolder.getApplication().registerActivityLifecycleCallbacks(this)
    }

    override fun shareWorks(activity: FragmentActivity, params: CommonShareParams) {
        // A finishing or destroyed activity can no longer host a dialog, so the request is dropped
        // without any log.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        val fragmentManager: FragmentManager = activity.supportFragmentManager
        // After the state is saved, the commit that show performs would throw
        // IllegalStateException, so the share is only logged and skipped.
        if (fragmentManager.isStateSaved == true) {
            LogUtils.logInfo(this, "activity state saved, cannot show share dialog")
            return
        }
        // The fixed tag lets the dialog be looked up by that name in this fragment manager.
        CommonShareDialogFragment.newInstance(params)
            .show(fragmentManager, "CommonShareDialogFragment")
    }

    override fun openWorksList(context: Context) {
        // Opens the cover-sing screen with only a Context; no character or export settings are
        // passed.
        GenerateCoverSingActivity.start(context)
    }

    override fun openCharacterDetail(context: Context, characterDetail: CharacterDetailModel) {
        // Looks the activity up in the task manager by class name, and only the first match is
        // inspected.
        val activityTaskManager = ActivityTaskManager.getInstance()
        val activitiesByName =
            activityTaskManager.getActivitiesByName(GenerateCoverSingActivity::class.java.name)
        val firstOrNull = activitiesByName.firstOrNull()
        if (firstOrNull == null || firstOrNull.isFinishing) {
            //如果活动不存在，则直接打开语音合成界面
            GenerateCoverSingActivity.start(context, characterDetail)
        } else {
            // An instance that is not finishing exists, so the character goes to it through the
            // cover-selection entry instead of a plain start.
            GenerateCoverSingActivity.startForCoverSelection(context, characterDetail)
        }
    }

    //打开创作
    override fun openCreateWorks(context: Context) {
        // Delegates to WorksLauncher, which calls startNew with only the Context.
        WorksLauncher.startGenerateWords(context)

    }

    /**
     * Same lookup as openCharacterDetail, but it targets GenerateWordsActivity and forwards the
     * id, which may be null, unchanged.
     */
    override fun openCharacterDetailWithId(
        context: Context, characterDetail: CharacterDetailModel, id: Long?
    ) {
        val activityTaskManager = ActivityTaskManager.getInstance()
        val activitiesByName =
            activityTaskManager.getActivitiesByName(GenerateWordsActivity::class.java.name)
        val firstOrNull = activitiesByName.firstOrNull()
        if (firstOrNull == null || firstOrNull.isFinishing) {
            //如果活动不存在，则直接打开语音合成界面
            GenerateWordsActivity.startNew(context, characterDetail, id)
        } else {
            GenerateWordsActivity.updateSelection(context, characterDetail, id)
        }
    }

    /**
     * Example: a null character with settings S starts the cover screen with scheme = S, even if
     * one is already open. A non-null character with an instance that is not finishing goes to
     * startForCoverSelection with S.
     */
    fun startCoverSing(
        context: Context,
        characterDetail: CharacterDetailModel?,
        exportSettings: ExportSettingsModel?
    ) {
        if (characterDetail == null) {
            GenerateCoverSingActivity.start(
                context,
                scheme = exportSettings
            )
            return
        }
        val activityTaskManager = ActivityTaskManager.getInstance()
        val activitiesByName =
            activityTaskManager.getActivitiesByName(GenerateCoverSingActivity::class.java.name)
        val firstOrNull = activitiesByName.firstOrNull()
        if (firstOrNull == null || firstOrNull.isFinishing) {
            //如果活动不存在，则直接打开语音合成界面
            GenerateCoverSingActivity.start(
                context, characterDetail, exportSettings
            )
        } else {
            GenerateCoverSingActivity.startForCoverSelection(
                context, characterDetail, exportSettings
            )
        }
    }

    /**
     * Carries the ReadFileModel into both the fresh start and the update path. With a null
     * character, the id is dropped and only the file and settings are passed.
     */
    fun startWordsFromFile(
        context: Context, readFileModel: ReadFileModel, characterDetail: CharacterDetailModel?, id: Long?,
        exportSettings: ExportSettingsModel?
    ) {
        if (characterDetail == null) {
            GenerateWordsActivity.start(context, readFileModel, exportSettings = exportSettings)
            return
        }
        val activityTaskManager = ActivityTaskManager.getInstance()
        val activitiesByName =
            activityTaskManager.getActivitiesByName(GenerateWordsActivity::class.java.name)
        val firstOrNull = activitiesByName.firstOrNull()
        if (firstOrNull == null || firstOrNull.isFinishing) {
            //如果活动不存在，则直接打开语音合成界面
            GenerateWordsActivity.start(context, readFileModel, characterDetail, id, exportSettings)
        } else {
            GenerateWordsActivity.updateSelection(
                context,
                readFileModel,
                characterDetail,
                id,
                exportSettings
            )
        }
    }

    /**
     * For a null character, startNew receives only the export settings, and the id argument is not
     * forwarded.
     */
    fun startWordsForCharacter(
        context: Context,
        characterDetail: CharacterDetailModel?,
        id: Long?,
        exportSettings: ExportSettingsModel?
    ) {
        if (characterDetail == null) {
            GenerateWordsActivity.startNew(context, exportSettings = exportSettings)
            return
        }

        val activityTaskManager = ActivityTaskManager.getInstance()
        val activitiesByName =
            activityTaskManager.getActivitiesByName(GenerateWordsActivity::class.java.name)
        val firstOrNull = activitiesByName.firstOrNull()
        if (firstOrNull == null || firstOrNull.isFinishing) {
            //如果活动不存在，则直接打开语音合成界面
            GenerateWordsActivity.startNew(context, characterDetail, id, exportSettings)
        } else {
            GenerateWordsActivity.updateSelection(context, characterDetail, id, exportSettings)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    /**
     * Runs after any activity in the app is destroyed. The task manager may report that neither
     * EditTextActivity nor GenerateWordsActivity is still held. In that case the shared timbre
     * view model is released and the ReadFileHolder index is reset, so the next session begins
     * without their earlier state.
     */
    override fun onActivityDestroyed(activity: Activity) {
        val hasEditText = ActivityTaskManager.getInstance().hasActivity(EditTextActivity::class.java.name)
        val hasGenerateWords = ActivityTaskManager.getInstance().hasActivity(GenerateWordsActivity::class.java.name)
        if (!hasEditText && !hasGenerateWords) {
            CommonTimbresModelAppLike.getTimbreViewModel().release()
            ReadFileHolder.resetIndex()
        }
    }
}
