/*
 * Shows a fixed-length sample buffer as one WaveformBarView per sample. resetSamples fills the
 * buffer with zeros, updateSamples overwrites chunks in place, and clearSamples empties it. Each
 * change sends a matching RecyclerView notification.
 */
package com.ralrotec.ivoice.timbre.views.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.timbre.views.widget.WaveformBarView

class WaveformAdapter : RecyclerView.Adapter<WaveformViewHolder>() {

    private val samples = mutableListOf<Float>()

    fun resetSamples(capacity: Int) {
        val previous = samples.size
        samples.clear()
        repeat(capacity) { samples.add(0f) }
        // A size change needs a full refresh; at the same size, only the item contents change.
        if (previous != capacity) {
            notifyDataSetChanged()
        } else {
            notifyItemRangeChanged(0, capacity)
        }
    }

    fun clearSamples() {
        val size = samples.size
        samples.clear()
        // The size is read before clearing because the removed range needs it.
        notifyItemRangeRemoved(0, size)
    }

    fun updateSamples(startIndex: Int, newSamples: FloatArray) {
        // Writes that do not fit are dropped whole: with 100 samples, start 95 and 10 new values
        // reach 105, so nothing is written. The buffer never grows.
        if (startIndex < 0 || startIndex + newSamples.size > samples.size) return
        for (index in newSamples.indices) {
            samples[startIndex + index] = newSamples[index]
        }
        notifyItemRangeChanged(startIndex, newSamples.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WaveformViewHolder {
        val context: Context = parent.context
        val barView = WaveformBarView(context)
        return WaveformViewHolder(barView)
    }

    override fun getItemCount(): Int = samples.size

    override fun onBindViewHolder(holder: WaveformViewHolder, position: Int) {
        // The absolute value gives negative samples the same bar height as positive ones.
        val level = Math.abs(samples[position])
        holder.barView.setLevel(level)
    }
}
