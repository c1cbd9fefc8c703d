package resource

import android.view.View
import androidx.core.content.ContextCompat

/** The colour with this resource id, from this view's context and theme. */
fun View.color(id: Int): Int = ContextCompat.getColor(context, id)
