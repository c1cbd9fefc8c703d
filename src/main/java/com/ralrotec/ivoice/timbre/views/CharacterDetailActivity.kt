package com.ralrotec.ivoice.timbre.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelLazy
import app.timbre.binding.CharacterDetailBinding
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.timbre.viewmodels.TimbreDetailViewModel
import com.ralrotec.ivoice.timbre.views.detail.delegate.CardEffectParams
import com.ralrotec.ivoice.timbre.views.detail.delegate.CharacterAvatarBinder
import com.ralrotec.ivoice.timbre.views.detail.delegate.CharacterDetailCaptionDelegate
import com.ralrotec.ivoice.timbre.views.detail.delegate.CharacterDetailPromotionDelegate
import com.ralrotec.ivoice.timbre.views.detail.delegate.CharacterTimbreDelegate
import com.ralrotec.ivoice.utils.bindFlow

/**
 * 角色详情：头像、音色列表、说一段话 / 唱一段歌的试听与字幕、收藏。
 */
class CharacterDetailActivity : BaseActivity(), CardEffectParams.Listener {

    companion object {
        const val EXTRA_CHARACTER_ID = "extra_character_id"
        const val EXTRA_IS_OFFICIAL = "extra_is_official"

        fun start(context: Context, characterId: Long, isOfficial: Boolean) {
            Intent(context, CharacterDetailActivity::class.java).apply {
                putExtra(EXTRA_CHARACTER_ID, characterId)
                putExtra(EXTRA_IS_OFFICIAL, isOfficial)
            }.also { context.startActivity(it) }
        }
    }

    internal val viewModel: TimbreDetailViewModel by ViewModelLazy(
        TimbreDetailViewModel::class,
        CharacterDetailActivitySpecialViewModelsDefault2(this),
        CharacterDetailActivitySpecialViewModelsDefault1(this),
        CharacterDetailActivitySpecialViewModelsDefault3(null, this)
    )

    private lateinit var binding: CharacterDetailBinding
    private lateinit var avatarBinder: CharacterAvatarBinder
    private lateinit var captionDelegate: CharacterDetailCaptionDelegate
    private lateinit var timbreDelegate: CharacterTimbreDelegate
    private lateinit var inputDelegate: CardEffectParams
    private var characterId: Long = 0L
    private var isOfficial: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = CharacterDetailBinding.inflate(layoutInflater)
        rootView = binding.root
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        characterId = intent.getLongExtra(EXTRA_CHARACTER_ID, 0L)
        isOfficial = intent.getBooleanExtra(EXTRA_IS_OFFICIAL, false)

        avatarBinder = CharacterAvatarBinder(this, binding.ivAvatar, CharacterDetailActivityOnCreate1(this))
        captionDelegate = CharacterDetailCaptionDelegate(
            this,
            binding.layoutCaption,
            binding.layoutCaptionBottom,
            binding.scrollContent,
            binding.layoutToolbar,
            binding.layoutCloseOrOpenCaption,
            binding.ivCloseOrOpenCaptionStatus,
            binding.layoutSongPlaying,
            binding.ivSongPlaying,
            binding.tvSongPlaying,
            { _, _, _ -> },
            CharacterDetailActivityOnCreate6(viewModel),
            { _, _ -> },
        )
        timbreDelegate = CharacterTimbreDelegate(
            this,
            binding.layoutCharacterTimbers,
            onTimbreClick = { captionDelegate.playTimbreCaption(it) },
        )
        inputDelegate = CardEffectParams(this, binding.layoutSpeechInput, this)
        val promotionDelegate = CharacterDetailPromotionDelegate(this, binding.layoutPromo)
        promotionDelegate.initialize()
        addDelegate(avatarBinder)
        addDelegate(captionDelegate)
        addDelegate(timbreDelegate)
        addDelegate(inputDelegate)
        addDelegate(promotionDelegate)

        binding.ivBack.setOnClickListener { finish() }
        binding.layoutFavorite.setOnClickListener { viewModel.toggleFavorite() }
        binding.layoutFailed.setOnClickListener { refresh() }
        binding.layoutSpeech.layoutKeyboard.setOnClickListener { inputDelegate.showInput("") }

        bindFlow(viewModel.detailState) { state ->
            val detail = state.data
            binding.layoutFailed.isVisible = detail == null && state.status == RepStatus.FAILED
            if (detail != null) {
                bindDetail(detail)
            }
        }
        bindFlow(viewModel.creationConfig) { config ->
            if (config != null) {
                timbreDelegate.setConfig(config)
            }
        }
        refresh()
        viewModel.refreshCreationConfig()
    }

    private fun refresh() {
        viewModel.refresh(characterId, isOfficial, true, false, true)
    }

    private fun bindDetail(detail: CharacterDetailModel) {
        binding.tvRoleName.text = detail.name
        binding.tvToolbarTitle.text = detail.name
        binding.ivFavorite.isSelected = detail.isFavorite
        avatarBinder.loadAvatar(detail.detailImageUrl, detail.avatarUrl)
        timbreDelegate.setDetail(detail)
        val selected = timbreDelegate.getSelectedTimbreItem()
        captionDelegate.bindCharacter(detail, selected)
        inputDelegate.bindCharacter(detail, selected)
    }

    /**
     * The avatar's main colour tints the gradients above and below it.
     */
    fun applyTheme(theme: Int) {
        binding.viewAvatarTopGradient.setGradientColor(theme, true)
        binding.viewAvatarBottomGradient.setGradientColor(theme, false)
    }

    override fun onAiClick() {
        val detail = viewModel.getCharacterDetail() ?: return
        val timbre = timbreDelegate.getSelectedTimbreItem() ?: return
        viewModel.generateSayCopywriting(detail, timbre.timbreId)
    }

    override fun onSynthesize(inputText: String) {
        val detail = viewModel.getCharacterDetail() ?: return
        val timbre = timbreDelegate.getSelectedTimbreItem() ?: return
        viewModel.submitSay(detail, timbre.timbreId, inputText)
    }

    override fun onDismiss(currentText: String) {
        val timbre = timbreDelegate.getSelectedTimbreItem() ?: return
        viewModel.updateSayTextPreview(timbre.timbreId, currentText, false)
    }
}
