package app

import android.content.Context
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterModel

/**
 * 角色卡片操作回调：预览、唱歌、朗读、配音、选中态等
 */
interface CharacterActionCallback {
    /**
     * 点击预览时触发
     * @param context 上下文
     * @param detail 角色详情
     */
    fun onPreview(
        context: Context,
        detail: CharacterDetailModel
    ) {

    }

    /**
     * 点击唱歌按钮触发
     * @param context 上下文
     * @param detail 角色详情
     * @param characterId 角色ID
     */
    fun onCoverSing(
        context: Context,
        detail: CharacterDetailModel,
        characterId: Long? = null
    )

    /**
     * 点击朗读按钮触发
     * @param context 上下文
     * @param detail 角色详情
     * @param characterId 角色ID
     */
    fun onReadText(
        context: Context,
        detail: CharacterDetailModel,
        characterId: Long? = null
    )

    /**
     * 点击配音按钮触发
     * @param context 上下文
     * @param detail 角色详情
     * @param characterId 角色ID
     */
    fun onDubbing(
        context: Context,
        detail: CharacterDetailModel,
        characterId: Long? = null
    )

    /**
     * 角色卡片选中或取消选中触发
     * @param context 上下文
     * @param character 角色数据
     * @param selected 是否选中
     */
    fun onCharacterSelected(
        context: Context,
        character: CharacterModel,
        selected: Boolean
    ){

    }


}
