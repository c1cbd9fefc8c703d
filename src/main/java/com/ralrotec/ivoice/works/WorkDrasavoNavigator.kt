package com.ralrotec.ivoice.works

import android.content.Context
import app.drasavo.DrasavoArgsMapper
import com.ralrotec.ivoice.activities.GenerateVideoPageActivity
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterTimbre
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.sdk.network.unwrapData
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.viewmodel.WorkAction
import com.ralrotec.ivoice.viewmodel.WorkItem
import com.ralrotec.ivoice.viewmodel.WorkSource
import com.ralrotec.ivoice.works.utils.SelectionHolder
import com.ralrotec.ivoice.works.views.activity.GenerateCoverSingActivity
import com.ralrotec.ivoice.works.views.activity.GenerateWordsActivity
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetDrasavoContextRequest
import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisVoiceIdlServiceClient
import java.util.concurrent.CancellationException

/**
 * Re-creates a work: asks the server how the work was made for the chosen action, then opens the
 * creation screen of the work's kind with that character, text, template and export settings.
 */
object WorkDrasavoNavigator {

    enum class OpenResult {
        OPENED,
        /** The work's own file is the material of the new work and is not on the device yet. */
        NEEDS_DOWNLOAD,
        FAILED,
    }

    private val client by lazy { IdlRequestConfig.applyConfig(SynthesisVoiceIdlServiceClient()) }

    /** The works tab's name for [open]. */
    suspend fun navigate(context: Context, item: WorkItem, action: WorkAction): OpenResult = open(context, item, action)

    suspend fun open(context: Context, item: WorkItem, action: WorkAction): OpenResult {
        val actionType = action.name
        val response = try {
            client.getDrasavoContext(GetDrasavoContextRequest(item.id, actionType)).unwrapData()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            ToastUtils.showShortSafe(context, e.message.orEmpty())
            return OpenResult.FAILED
        }
        // The server may refuse a re-creation; its toast says why.
        if (response.disabled) {
            ToastUtils.showShortSafe(context, response.disabledToast.orEmpty())
            return OpenResult.FAILED
        }
        val bean = response.context
        return when (item.source) {
            WorkSource.AFFLATUS -> {
                val args = DrasavoArgsMapper.buildTemplateArgs(bean) ?: return OpenResult.FAILED
                GenerateVideoPageActivity.launch(
                    context,
                    args.tabBean,
                    args.afflatusTemplate,
                    autoOpenCharacterSelector = action == WorkAction.CHANGE_CHARACTER
                )
                OpenResult.OPENED
            }
            WorkSource.SING -> {
                val args = DrasavoArgsMapper.buildSongDrasavoArgs(actionType, bean) ?: return OpenResult.FAILED
                // A material taken from the user's own media is restored from the work's file.
                val localFilePath = WorksManager.getLocalFilePath(item.id)
                if (args.materialArgs != null && localFilePath == null) {
                    return OpenResult.NEEDS_DOWNLOAD
                }
                GenerateCoverSingActivity.start(
                    context,
                    character(args.characterId, args.characterType, args.selectedTimbreId),
                    args.exportSettings,
                    args.pageSceneMode,
                    args.materialArgs?.copy(localMediaPath = localFilePath)?.toImportedMediaClipResult(args.pageSceneMode)
                )
                OpenResult.OPENED
            }
            else -> {
                val args = DrasavoArgsMapper.buildReadDrasavoArgs(actionType, bean) ?: return OpenResult.FAILED
                // A new text opens an empty editor; a new character keeps the work's text.
                val readFile = if (args.detailText.isEmpty()) {
                    SelectionHolder.newReadFile()
                } else {
                    createDrasavoReadFile(context, item.id, args.detailText) ?: return OpenResult.FAILED
                }
                GenerateWordsActivity.startWithAutoOpenSelector(
                    context,
                    readFile,
                    args.characterId,
                    args.characterType,
                    args.selectedReadingTimbreId,
                    args.exportSettings,
                    args.autoOpenCharacterSelector
                )
                OpenResult.OPENED
            }
        }
    }

    private fun character(characterId: Long, characterType: String, timbreId: Long): CharacterDetailModel =
        CharacterDetailModel(
            id = characterId,
            characterType = characterType,
            selectedTimbre = CharacterTimbre(timbreId = timbreId),
        )
}
