/*
 * Lets the user pick a song from a horizontal list (or a free-style entry), record singing in a
 * dialog, and start a cover-song clone for a character. onCreate collects two view-model flows.
 * CloneCoverSongViewModel's state drives the list, the empty tip, the lyric or free-style panel
 * and whether the record button is enabled. CloneCreateCharacterViewModel's stateFlow opens
 * CloneResultDialogFragment once creation is processing. Tapping record opens the record dialog
 * for the selected song. onCoverRecordReadyForClone, the CoverRecordReadyListener call, hands the
 * recorded file to CloneCreateCharacterViewModel, and the result then comes back through
 * stateFlow.
 */
package com.ralrotec.ivoice.timbre.views

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.timbre.binding.CloneCoverSongBinding
import app.timbre.panel.CloneCoverPanelModes
import app.timbre.state.toUiState
import com.ralrotec.ivoice.common.business.enums.CloneTypeEnum
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.timbre.model.CloneCreationStage
import com.ralrotec.ivoice.timbre.viewmodels.CloneCoverSongViewModel
import com.ralrotec.ivoice.timbre.viewmodels.CloneCreateCharacterViewModel
import com.ralrotec.ivoice.timbre.views.clonecover.CloneCoverSongPanelMode
import com.ralrotec.ivoice.timbre.views.dialog.CloneCoverSongRecordDialogFragment
import com.ralrotec.ivoice.timbre.views.dialog.CloneResultDialogFragment
import com.ralrotec.ivoice.timbre.views.dialog.CoverRecordReadyListener
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.bindFlow
import timbre.dialog.CloneCoverSongAdapter

/**
 * 翻唱克隆：选一首歌（或自由唱），录一段演唱，上传后为角色生成翻唱音色。
 */
class CloneCoverSongActivity : BaseActivity(), CoverRecordReadyListener {

    companion object {
        const val KEY_CHARACTER_ID = "key_character_id"
        const val KEY_SOURCE = "key_source"

        /**
         * A null source is stored as an empty string; characterId defaults to 0, which is also
         * what onCreate reads when the extra is absent.
         */
        fun start(context: Context, characterId: Long = 0L, source: String? = null) {
            Intent(context, CloneCoverSongActivity::class.java).apply {
                putExtra(KEY_CHARACTER_ID, characterId)
                putExtra(KEY_SOURCE, source ?: "")
            }.also { context.startActivity(it) }
        }

        /**
         * The page and its record dialog draw under a transparent status bar with light icons.
         */
        fun applyCloneCoverSongWindowSystemUi(window: Window?) {
            // A null window makes this a no-op.
            window ?: return
            // Turning off decor fitting lets the layout extend under the status bar, so the layout
            // itself must keep its content clear of that inset.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.statusBarColor = Color.TRANSPARENT
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false
        }
    }

    private lateinit var binding: CloneCoverSongBinding
    private var characterId: Long = 0L
    /**
     * The result dialog last opened here, kept so that a repeated emission for the same character
     * and material does not open a second one.
     */
    private var resultDialog: CloneResultDialogFragment? = null

    /**
     * Both view models come from this activity's ViewModelProvider, so they are shared with
     * anything else scoped to this activity.
     */
    private val songViewModel: CloneCoverSongViewModel by lazy {
        ViewModelProvider(this)[CloneCoverSongViewModel::class.java]
    }
    private val cloneCreateCharacterViewModel: CloneCreateCharacterViewModel by lazy {
        ViewModelProvider(this)[CloneCreateCharacterViewModel::class.java]
    }
    /**
     * A tap only records the selected id; the redraw of the selection comes back through
     * songViewModel.state.
     */
    private val songAdapter = CloneCoverSongAdapter { songViewModel.selectSong(it.id) }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = CloneCoverSongBinding.inflate(layoutInflater)
        rootView = binding.root
        // rootView is assigned before super.onCreate, so it is already set while BaseActivity's
        // onCreate runs.
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        applyCloneCoverSongWindowSystemUi(window)
        characterId = intent.getLongExtra(KEY_CHARACTER_ID, 0L)
        binding.rvSong.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvSong.adapter = songAdapter
        binding.ivBack.setOnClickListener { finish() }
        // FastClickGuard drops a quick second tap, so one click cannot open the record dialog
        // twice.
        binding.ivToRecord.setOnClickListener { if (!FastClickGuard.isFastDoubleClick(it)) openRecordDialog() }
        bindFlow(songViewModel.state) { state ->
            songAdapter.updateSongs(state.songs, state.selectedId)
            // The empty tip needs both showEmpty and an empty list; a non-empty list hides it even
            // when showEmpty is true.
            binding.emptyLayout.isVisible = state.showEmpty && state.songs.isEmpty()
            if (binding.emptyLayout.isVisible) {
                binding.emptyLayout.showTip(state.emptyMessage, null, null)
            }
            // selected is null when no song has selectedId; the resolved mode picks between the
            // lyric view and the free-style image, and NONE also disables recording.
            val selected = state.songs.firstOrNull { it.id == state.selectedId }
            val mode = CloneCoverPanelModes.resolvePanelMode(selected)
            binding.svSongLyric.isVisible = mode == CloneCoverSongPanelMode.LYRIC
            // The lyric text is set even while its view is hidden, and becomes empty when nothing
            // is selected.
            binding.tvSongLyric.text = selected?.lyricContent.orEmpty()
            binding.ivSongFreeStyle.isVisible = mode == CloneCoverSongPanelMode.FREESTYLE
            binding.ivToRecord.isEnabled = mode != CloneCoverSongPanelMode.NONE
        }
        bindFlow(cloneCreateCharacterViewModel.stateFlow) {
            if (isFinishing || isDestroyed) return@bindFlow
            // The data is converted before the status is checked, so an emission without data is
            // dropped whatever its status.
            val uiState = it.data?.toUiState() ?: return@bindFlow
            if (it.status != RepStatus.SUCCESS) return@bindFlow
            // Nothing opens while the file is still uploading; the dialog appears only at a later
            // processing stage.
            if (uiState.isProcessing && uiState.stage != CloneCreationStage.UPLOADING_FILE) {
                val dialog = resultDialog
                // The open dialog is kept while character and material stay the same; a different
                // pair dismisses it (allowing state loss, so no exception after
                // onSaveInstanceState) and opens a new one.
                if (dialog == null || dialog.characterId != uiState.characterId || dialog.materialId != uiState.materialId) {
                    dialog?.dismissAllowingStateLoss()
                    resultDialog = CloneResultDialogFragment.newInstance(
                        uiState.characterId,
                        uiState.materialId,
                        CloneTypeEnum.TYPE_CLONE_COVER_SONG,
                        cloneCreateCharacterViewModel.clipPointsCostUiFlow.value.totalPoints,
                        0
                    ).also { newDialog -> newDialog.show(supportFragmentManager, "CloneResultDialogFragment") }
                }
            }
        }
        // The list load starts only after both flows are collected.
        songViewModel.loadSongList()
    }

    private fun openRecordDialog() {
        val state = songViewModel.state.value
        // The song is looked up in the current state at click time; nothing opens when no song
        // matches selectedId.
        val song = state.songs.firstOrNull { it.id == state.selectedId } ?: return
        CloneCoverSongRecordDialogFragment.show(
            supportFragmentManager,
            characterId,
            song.id,
            song.isFreeStyle,
            song.name,
            song.lyricContent
        )
    }

    override fun onCoverRecordReadyForClone(characterId: Long, filePath: String, extension: String, durationMs: Long) {
        // The clone type is set before the file is handed over, and both calls use the characterId
        // argument rather than the field read in onCreate.
        cloneCreateCharacterViewModel.setCloneTypeAndLength(characterId, CloneTypeEnum.TYPE_CLONE_COVER_SONG)
        cloneCreateCharacterViewModel.setCoverSongFile(characterId, 0, filePath, extension)
    }
}
