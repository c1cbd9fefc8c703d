/*
 * Holds the WaveformBarView so that binding can set its level directly.
 */
package com.ralrotec.ivoice.timbre.views.adapter

import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.timbre.views.widget.WaveformBarView

class WaveformViewHolder(val barView: WaveformBarView) : RecyclerView.ViewHolder(barView)
