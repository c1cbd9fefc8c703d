/*
 * Shows the voice picker card: with a chosen character, it displays that character's avatar, name
 * and tags; otherwise, it shows default texts and the rotating avatar strip. Two setters accept
 * either a CharacterDetailModel or a CreationCharacterInfoSelection, and each clears the other, so
 * at most one is held. updateLoopState then decides which avatar view is shown and starts or stops
 * the strip's loop. Clicks anywhere on the card pass through a fast-click guard to the registered
 * callback.
 */
package com.ralrotec.ivoice.works.views.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding3.ViewGenerateCoverSelectTimbreBinding
import app.click.ClickReporter
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.works.R
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import app.common.ResourceUtils
import app.home.CreationCharacterInfoSelection

class CoverSingTimbreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * card.
     */
    private val binding =
        ViewGenerateCoverSelectTimbreBinding.inflate(LayoutInflater.from(context), this, true)

    //============================== 音色回调监听 ==========================================>>>>>
    private var timbreClickListener: (() -> Unit)? = null
    /**
     * Built once on first use and shared by both avatar bindings.
     */
    private val timbreImageOptionLazy = lazy(::createTimbreImageOption)

    //============================== 回填缓存 ==================================================>>>>>>
    private var selectedCharacterDetail:CharacterDetailModel? = null

    private var creationSelection: CreationCharacterInfoSelection? = null


    private var topCharacters: List<CharacterModel>? = null


    /**
     * The whole card is the click target.
     */
    init {
        setOnClickListener { onTimbreClick(it) }
    }

    fun setOnTimbreClickListener(listener: () -> Unit)
    {
        this.timbreClickListener = listener
    }

    fun setSelectedCharacterDetail(characterDetail: CharacterDetailModel?)
    {
        selectedCharacterDetail = characterDetail
        creationSelection = null
        // A null detail binds nothing, so the name and tag texts keep their previous values while
        // the strip is shown again.
        if (characterDetail != null){
            bindCharacterDetail(characterDetail)
        }
        updateLoopState()
    }

    fun setCreationSelection(selection: CreationCharacterInfoSelection?)
    {
        selectedCharacterDetail = null
        creationSelection = selection
        if (selection != null){
            bindCreationSelection(selection)
        }
        updateLoopState()
    }

    fun setTopCharacters(characters: List<CharacterModel>?)
    {
        topCharacters = characters
        // Rebuilds the loop only when no character is chosen (detail or selection), so the chosen
        // one's texts stay. updateLoopState still decides visibility.
        if (selectedCharacterDetail == null && creationSelection == null) {
            showDefault()
        }
    }

    fun getSelectedCharacterDetailValue(): CharacterDetailModel? = selectedCharacterDetail

    /**
     * Sets only the stored detail: nothing is rebound, creationSelection is kept and the loop
     * state is not updated.
     */
    fun setSelectedCharacterDetailValue(value: CharacterDetailModel?) {
        selectedCharacterDetail = value
    }

    /**
     * The pending view is set before the guard so the click is reported on both paths. A fast
     * repeat is reported but does not reach the listener.
     */
    private fun onTimbreClick(view: View) {
        ClickReporter.setPendingView(view)

        if (FastClickGuard.isFastDoubleClick(view)) {
            ClickReporter.reportPendingClick(0)
            return
        }

        timbreClickListener?.invoke()
        ClickReporter.reportPendingClick(0)
    }


    /**
     * Default texts come from resources. The strip is rebuilt only when top characters are
     * present.
     */
    private fun showDefault()
    {
        binding.tvTimbreName.text = ResourceUtils.getString(R.string.text_works_coversingtimbreview_text_001)
        binding.tvTimbreType.text = ResourceUtils.getString(R.string.text_works_coversingtimbreview_text_002)
        topCharacters?.let {
            binding.viewTimbreLoop.setAvatarList(it)
        }
        updateLoopState()
    }

    private fun updateLoopState(){
        // The selected avatar and the strip are never visible together: one is VISIBLE and the
        // other GONE, and the strip loops only while it is shown.
        val hasSelection = selectedCharacterDetail != null || creationSelection != null
        binding.ivTimbreAvatar.visibility = if (hasSelection){
            View.VISIBLE
        }else{
            View.GONE
        }
        binding.viewTimbreLoop.visibility = if (!hasSelection){
            View.VISIBLE
        }else{
            View.GONE
        }
        if (hasSelection){
            binding.viewTimbreLoop.stopLoop()
        }else{
            binding.viewTimbreLoop.startLoop()
        }
    };

    /**
     * Tag names are joined by single spaces. An empty avatar URL shows the default drawable
     * directly instead of going through the loader.
     */
    private fun bindCharacterDetail(characterModel: CharacterDetailModel) {
        binding.tvTimbreName.text = characterModel.name
        binding.tvTimbreType.text = characterModel.tags.joinToString(" ") { it.name }
        if (characterModel.avatarUrl.isNotEmpty()) {
            ImageLoader2.getInstance()
                .displayImage(
                    characterModel.avatarUrl,
                    binding.ivTimbreAvatar,
                    getTimbreImageOption()
                )
        }else{
            binding.ivTimbreAvatar.setImageResource(R.drawable.icon_defult_timbre)
        }
    }

    /**
     * A null name, tag list or avatar falls back to an empty value, and an empty avatar shows the
     * default drawable. For tags "a" and "b", the type line reads "a b".
     */
    private fun bindCreationSelection(selection: CreationCharacterInfoSelection) {
        val info = selection.info
        binding.tvTimbreName.text = info.characterName ?: ""
        binding.tvTimbreType.text = (info.tags ?: emptyList()).joinToString(" ")
        val avatar = info.characterAvatar ?: ""
        if (avatar.isNotEmpty()) {
            ImageLoader2.getInstance()
                .displayImage(
                    avatar,
                    binding.ivTimbreAvatar,
                    getTimbreImageOption()
                )
        } else {
            binding.ivTimbreAvatar.setImageResource(R.drawable.icon_defult_timbre)
        }
    }

    private fun createTimbreImageOption(): ImageLoaderOptions {
        return ImageLoaderOptions.Builder()
            .placeholder(R.drawable.icon_defult_timbre)
            .error(R.drawable.icon_defult_timbre)
            .centerCrop()
            .build()
    }

    private fun getTimbreImageOption(): ImageLoaderOptions {
        return timbreImageOptionLazy.value
    }
}
