/*
 * Routes the read, sing and dubbing buttons of a character card to CharacterShareDelegate. Reading
 * goes through useCharacter, while singing and dubbing both go through applyCharacter, with MUSIC
 * or DUBBING as the apply type. Each override wraps its single call in BlockTracer2 enter and exit
 * with its own id. Preview and selection keep the interface's empty defaults.
 */
package app

import android.content.Context
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import app.share2.CharacterShareDelegate

/**
 * 角色卡片中跳转“朗读”“唱歌”“配音”功能
 */
object CharacterActionHandler: CharacterActionCallback {

    override fun onReadText(
        context: Context,
        detail: CharacterDetailModel,
        characterId: Long?
    ) {
        BlockTracer2.enter(15457)
        CharacterShareDelegate.useCharacter(context, detail, characterId)
        BlockTracer2.exit(15457)
    }

    override fun onCoverSing(
        context: Context,
        detail: CharacterDetailModel,
        characterId: Long?
    ) {
        BlockTracer2.enter(15458)
        CharacterShareDelegate.applyCharacter(context, detail, SongApplyTypeEnum.MUSIC, characterId)
        BlockTracer2.exit(15458)
    }

    override fun onDubbing(
        context: Context,
        detail: CharacterDetailModel,
        characterId: Long?
    ) {
        BlockTracer2.enter(15459)
        CharacterShareDelegate.applyCharacter(context, detail, SongApplyTypeEnum.DUBBING, characterId)
        BlockTracer2.exit(15459)
    }
}
