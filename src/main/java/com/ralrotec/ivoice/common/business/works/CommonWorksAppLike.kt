/*
 * Forwards works-related navigation, character application and sharing calls to a WorksAppLike
 * implementation found in Koin's global container. The lookup happens once, lazily, on first use.
 * If the lookup throws, the stored value is null and each forwarded call does nothing. Most
 * overrides wrap the forward in a BlockTracer2 enter/exit pair.
 */
package com.ralrotec.ivoice.common.business.works

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CommonShareParams
import com.ralrotec.ivoice.common.models.TimbreModel
import com.ralrotec.ivoice.sdk.koin.CommonKoin
import org.koin.core.context.GlobalContext

object CommonWorksAppLike : WorksAppLike {
    val instance: CommonWorksAppLike get() = this

    /**
     * The lazy value is computed only once, and a failed lookup is stored as null. Because of
     * this, a lookup that fails before Koin is ready is never retried.
     */
    private val worksAppLikeLazy = lazy {
        runCatching {
            // Referencing the CommonKoin object forces it to initialize before GlobalContext is
            // queried.
            CommonKoin
            GlobalContext.get()
                .get<WorksAppLike>()
        }.getOrNull()
    }

    fun getWorksAppLike(): WorksAppLike? {
        BlockTracer2.enter(1568)
        val value = worksAppLikeLazy.value
        BlockTracer2.exit(1568)
        return value
    }


    override fun openSongApply(context: Context, pageSceneMode: SongApplyTypeEnum) {
        BlockTracer2.enter(1571)
        getWorksAppLike()?.openSongApply(context, pageSceneMode)
        BlockTracer2.exit(1571)
    }

    override fun openCharacterWorks(
        context: Context,
        characterDetail: CharacterDetailModel,
        id: Long?
    ) {
        BlockTracer2.enter(1572)
        getWorksAppLike()?.openCharacterWorks(context, characterDetail, id)
        BlockTracer2.exit(1572)
    }


    override fun applyCharacter(
        context: Context,
        characterDetail: CharacterDetailModel,
        pageSceneMode: SongApplyTypeEnum
    ) {
        BlockTracer2.enter(1573)
        getWorksAppLike()?.applyCharacter(context, characterDetail, pageSceneMode)
        BlockTracer2.exit(1573)
    }


    override fun openWorksList(context: Context) {
        BlockTracer2.enter(1570)
        getWorksAppLike()?.openWorksList(context)
        BlockTracer2.exit(1570)
    }

    /**
     * Unlike the other overrides, this forward is not wrapped in BlockTracer2 calls.
     */
    override fun startWorks(context: Context, text: CharSequence, timbre: TimbreModel) {
        getWorksAppLike()?.startWorks(context, text, timbre)
    }

    override fun share(activity: FragmentActivity, params: CommonShareParams) {
        // This is the only override that returns early when no implementation was resolved.
        BlockTracer2.enter(1575)
        // Both exits call exit(1575), so the trace opened by enter(1575) is always closed.
        getWorksAppLike()?.share(activity, params) ?: run {
            BlockTracer2.exit(1575)
            return
        }
        BlockTracer2.exit(1575)
    }
}
