/*
 * Shows a timbre detail screen by hosting a detail fragment built from either a full detail model
 * or a plain character model, which the two static start helpers pass as extras. While alive it
 * subscribes one listener to three timbre result push types and forwards each push to the
 * fragment; onCreate subscribes and onDestroy unsubscribes, guarded by a flag so each runs once.
 * It opens a full-screen preview video and keeps that video's URL and the position returned for
 * it, across launches and state saves, so reopening the same URL resumes there. Starting a new
 * instance finishes any other open instance.
 */
package com.ralrotec.ivoice.timbre.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.zentezo.component.quasafen.push.model.PushData
import com.ralrotec.ivoice.common.business.event.EventStatus
import com.ralrotec.ivoice.common.business.event.EventFlags
import com.ralrotec.ivoice.common.manager.ActivityTaskManager
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.player.video.FullScreenVideoActivity
import com.ralrotec.ivoice.sdk.network.NetworkManager
import com.ralrotec.ivoice.sdk.network.PushManager
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.views.clone.VoiceCloneEditActivity
import com.ralrotec.ivoice.timbre.views.fragment.TimbreDetailFragment
import com.ralrotec.ivoice.timbre.views.role.RoleEditActivity
import com.ralrotec.ivoice.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import app.audio.TimbrePlayerManager

class TimbreDetailActivity : BaseActivity() {
    /**
     * Makes subscribing and unsubscribing each happen at most once per instance.
     */
    private var listenerRegistered: Boolean = false

    /**
     * Last previewed video URL; it stays set after the video closes so a later open of the same
     * URL can resume.
     */
    private var dubbingVideoUrl: String? = null
    /**
     * Position in ms for dubbingVideoUrl; it is reset to 0 when a different URL is opened.
     */
    private var dubbingVideoProgressMs: Long = 0L

    // Forwards timbre result pushes to the detail fragment on the UI thread.
    private val resultListener = object : PushManager.PushListener {
        override fun onPush(biz: String, json: JSONObject?, data: PushData) {
            // The fragment is looked up on the calling thread, before the UI-thread hop; if the
            // container holds no TimbreDetailFragment, the push is dropped.
            val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container) as? TimbreDetailFragment ?: return
            runOnUiThread {
                fragment.reportEvent(biz, json)
            }
        }
    }

    /**
     * Registered as a field initializer, which is early enough for the Activity Result API, since
     * it requires registration before the activity is started.
     */
    private val videoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onVideoResult(result)
    }

    /**
     * Backing value for isFullScreen, true unless a setter call changes it.
     */
    private var fullScreen = true

    override var isFullScreen: Boolean
        get() = fullScreen
        set(full) {
        this.fullScreen = full
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        rootView = layoutInflater.inflate(R.layout.activity_timbre_detail_container, null)
        super.onCreate(savedInstanceState)
        (rootView as? ViewGroup)?.setPadding(0, 0, 0, 0)
        setContentView(rootView)

        // Leaves this as the only open detail screen.
        closeOtherDetailActivities()

        if (!listenerRegistered) {
            listenerRegistered = true
            NetworkManager.subscribe("VOICE_CHANGE_TIMBRE_RESULT", resultListener)
            NetworkManager.subscribe("MUSIC_COVER_TIMBRE_RESULT", resultListener)
            NetworkManager.subscribe("READING_TIMBRE_RESULT", resultListener)
        }

        if (savedInstanceState != null) {
            dubbingVideoUrl = savedInstanceState.getString(STATE_DUBBING_VIDEO_URL)
            // Clamps a negative saved position to 0.
            dubbingVideoProgressMs = savedInstanceState.getLong(STATE_DUBBING_VIDEO_PROGRESS_MS, 0L).coerceAtLeast(0L)
        }

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and replacing it would discard that restored state.
        if (savedInstanceState == null) {
            val detail = intent.getSerializableExtra(EXTRA_CHAR_DETAIL) as? CharacterDetailModel
            val model = intent.getSerializableExtra(EXTRA_CHAR_SIMPLE) as? CharacterModel
            val converted = model?.let { toDetailModel(it) }
            // A full detail extra wins over the plain model; if neither extra is present, null is
            // passed to the fragment.
            val finalDetail = detail ?: converted
            // A detail built only from a plain character model has to be reloaded
            val needRefresh = intent.getBooleanExtra(EXTRA_CHAR_NEED_REFRESH, false) || (detail == null && converted != null)
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, TimbreDetailFragment.newInstance(finalDetail, needRefresh))
                .commit()
        }
    }

    override fun finish() {
        // The pending flag is cleared before posting, so a second finish call does not post
        // EventStatus again.
        if (EventFlags.isPending()) {
            EventFlags.setPending(false)
            EventBus.getDefault().post(EventStatus(1))
        }
        super.finish()
    }

    override fun onDestroy() {
        if (listenerRegistered) {
            listenerRegistered = false
            NetworkManager.unsubscribe("VOICE_CHANGE_TIMBRE_RESULT", resultListener)
            NetworkManager.unsubscribe("MUSIC_COVER_TIMBRE_RESULT", resultListener)
            NetworkManager.unsubscribe("READING_TIMBRE_RESULT", resultListener)
        }
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(STATE_DUBBING_VIDEO_URL, dubbingVideoUrl)
        outState.putLong(STATE_DUBBING_VIDEO_PROGRESS_MS, dubbingVideoProgressMs)
        super.onSaveInstanceState(outState)
    }

    fun openDubbingPreviewVideo(videoUrl: String?) {
        // Null, empty or whitespace-only input becomes blank, so it shows the toast and launches
        // nothing.
        val url = videoUrl?.trim().orEmpty()
        if (url.isBlank()) {
            ToastUtils.show(this, "暂无可播放视频")
            return
        }
        // Example: open A, come back at 5000 ms, then open A again and it resumes at 5000; opening
        // B instead starts at 0.
        if (dubbingVideoUrl != url) {
            dubbingVideoUrl = url
            dubbingVideoProgressMs = 0L
        }
        // Pauses timbre audio so it does not play over the video.
        TimbrePlayerManager.pause()
        videoLauncher.launch(
            FullScreenVideoActivity.createIntent(
                this,
                url,
                dubbingVideoProgressMs,
                true,
                false,
                true,
                true
            )
        )
    }

    fun openRoleEdit(model: CharacterDetailModel?) {
        RoleEditActivity.start(this, model)
    }

    fun openVoiceCloneEdit(model: CharacterDetailModel?) {
        // A null model is ignored here, while openRoleEdit passes null through to
        // RoleEditActivity.
        if (model == null) {
            return
        }
        VoiceCloneEditActivity.start(this, model, false)
    }

    private fun onVideoResult(result: ActivityResult) {
        // Only OK results that carry a URL extra are used; a missing position reads as 0.
        if (result.resultCode != RESULT_OK) return
        val data = result.data ?: return
        val url = data.getStringExtra("result_extra_video_url") ?: return
        val pos = data.getLongExtra("result_extra_position_ms", 0L).coerceAtLeast(0L)
        // A position reported for a URL other than the current one is ignored, so it cannot
        // overwrite the saved progress.
        if (url == dubbingVideoUrl) {
            dubbingVideoProgressMs = pos
        }
    }

    private fun closeOtherDetailActivities() {
        // Uses the task manager's list of live instances and skips this one and any that are
        // already finishing.
        ActivityTaskManager.getInstance().getActivities(TimbreDetailActivity::class.java).forEach { activity ->
            if (activity != this && !activity.isFinishing) {
                activity.finish()
            }
        }
    }

    /**
     * Copies only these six fields and leaves every other detail field at its default, which is
     * why onCreate asks the fragment to refresh.
     */
    private fun toDetailModel(model: CharacterModel): CharacterDetailModel {
        return CharacterDetailModel(
            id = model.id,
            name = model.name,
            avatarUrl = model.avatarUrl,
            isOfficial = model.isOfficial,
            isFavorite = model.isFavorite,
            tags = model.tags,
        )
    }

    companion object {
        private const val EXTRA_CHAR_DETAIL = "key_character_detail"
        private const val EXTRA_CHAR_SIMPLE = "key_character"
        private const val EXTRA_CHAR_NEED_REFRESH = "key_character_detail_need_refresh"
        private const val STATE_DUBBING_VIDEO_URL = "state_dubbing_video_url"
        private const val STATE_DUBBING_VIDEO_PROGRESS_MS = "state_dubbing_video_progress_ms"

        /**
         * The caller chooses the refresh flag here; with the plain-model helper below, onCreate
         * forces a refresh, and a null model there leaves the fragment with a null detail.
         */
        fun start(context: Context, model: CharacterDetailModel, needRefresh: Boolean) {
            val intent = Intent(context, TimbreDetailActivity::class.java).apply {
                putExtra(EXTRA_CHAR_DETAIL, model)
                putExtra(EXTRA_CHAR_NEED_REFRESH, needRefresh)
            }
            context.startActivity(intent)
        }

        fun start(context: Context, model: CharacterModel?) {
            val intent = Intent(context, TimbreDetailActivity::class.java).apply {
                putExtra(EXTRA_CHAR_SIMPLE, model)
            }
            context.startActivity(intent)
        }
    }
}
