/*
 * Lists the voices from a redeem result, and each row has a trial button for playing a sample. The
 * caller fills the rows with submitVoices and reports playback with updateSelection. currentTag
 * and playbackActive are shared by all holders, and bind marks a row as playing only when playback
 * is active and its uniquePlayTag equals currentTag. Button taps go to itemClickListener with that
 * row's model.
 */
package com.ralrotec.ivoice.timbre.views.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.timbre.binding.RedeemSuccessVoiceBinding

class RedeemSuccessVoiceAdapter : RecyclerView.Adapter<RedeemSuccessVoiceAdapter.VoiceViewHolder>() {
    private val voices = mutableListOf<RedeemSuccessVoiceUiModel>()
    private var currentTag: String = ""
    private var playbackActive: Boolean = false
    /**
     * Holders read this at tap time, so setting it after rows are bound still takes effect.
     */
    var itemClickListener: ((RedeemSuccessVoiceUiModel) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceViewHolder {
        val itemViewBinding =
            RedeemSuccessVoiceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VoiceViewHolder(itemViewBinding)
    }

    override fun onBindViewHolder(holder: VoiceViewHolder, position: Int) {
        holder.bind(voices[position])
    }

    /**
     * Stopping the animation here keeps a recycled view's looping animation from running off
     * screen or under a new item.
     */
    override fun onViewRecycled(holder: VoiceViewHolder) {
        holder.unbind()
        super.onViewRecycled(holder)
    }

    fun submitVoices(data: List<RedeemSuccessVoiceUiModel>) {
        voices.clear()
        voices.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Skips the rebind when neither value changed. Otherwise every row is rebound, so the
     * previously playing row stops and the new one starts.
     */
    fun updateSelection(currentTag: String, playing: Boolean) {
        if (this.currentTag == currentTag && playbackActive == playing) {
            return
        }
        this.currentTag = currentTag
        playbackActive = playing
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = voices.size

    inner class VoiceViewHolder(val binding: RedeemSuccessVoiceBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            // Set once per holder: the animation loops up to Int.MAX_VALUE repeats and stays
            // stopped until bind decides whether it plays.
            binding.trialPlayAnimation.setPath("assets://timbre_play_horizontal.pag")
            binding.trialPlayAnimation.setRepeatCount(Int.MAX_VALUE)
            binding.trialPlayAnimation.stop()
            binding.trialButton.setOnClickListener { itemClick() }
        }

        private fun itemClick() {
            val position = bindingAdapterPosition
            // NO_POSITION occurs while the holder is being removed or while data waits for a
            // layout pass, so the tap is ignored.
            if (position == RecyclerView.NO_POSITION) return
            itemClickListener?.invoke(voices[position])
        }

        fun bind(item: RedeemSuccessVoiceUiModel) {
            binding.voiceName.text = item.name
            val isPlaying = playbackActive && item.uniquePlayTag() == currentTag
            val canTrial = item.canTrial()
            // Rows without a sample URL keep their name but get a disabled, half-transparent
            // button.
            binding.trialButton.isEnabled = canTrial
            binding.trialButton.alpha = if (canTrial) 1f else 0.5f
            binding.trialIcon.visibility = if (isPlaying) View.GONE else View.VISIBLE
            binding.trialPlayAnimation.visibility = if (isPlaying) View.VISIBLE else View.GONE
            if (isPlaying) {
                binding.trialPlayAnimation.play()
            } else {
                binding.trialPlayAnimation.stop()
            }
        }

        fun unbind() {
            binding.trialPlayAnimation.stop()
        }
    }
}
