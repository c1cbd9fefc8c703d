/*
 * Shows timbre rows in a dialog, each with a listen control, a name, and a use button. The adapter
 * keeps two ids. The timbre in use gets the using text and background on its button. The timbre
 * being previewed gets a highlighted name and a looping PAG animation in place of the play icon.
 * Every method that sets data or either id ends with notifyDataSetChanged, so all rows are
 * redrawn, and several public methods just forward to these setters. Taps on the play area, icon
 * or name go to playClickListener, and taps on the button go to useClickListener.
 */
package timbre.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.ResourceUtils
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.timbre.TimbreNameView
import com.ralrotec.ivoice.common.models.CharacterTimbre
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView
import com.ralrotec.ivoice.timbre.R
import org.libpag.PAGView

class TimbreDialogReadingOptionAdapter : RecyclerView.Adapter<TimbreDialogReadingOptionAdapter.TimbreReadingOptionViewHolder>() {

    private val items = mutableListOf<CharacterTimbre>()
    /**
     * bindTimbre only matches ids above zero, so the value 0 marks no row as in use, and the same
     * holds for previewTimbreId.
     */
    private var usingTimbreId: Long = 0L
    private var previewTimbreId: Long = 0L

    /**
     * Both listeners are nullable and are read when the tap happens, so they can be set before or
     * after the data arrives.
     */
    var playClickListener: ((CharacterTimbre) -> Unit)? = null
    var useClickListener: ((CharacterTimbre) -> Unit)? = null

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show until
     * another call.
     */
    fun updateData(data: List<CharacterTimbre>, currentTimbreId: Long, previewTimbreId: Long) {
        items.clear()
        items.addAll(data)
        usingTimbreId = currentTimbreId
        this.previewTimbreId = previewTimbreId
        notifyDataSetChanged()
    }

    /** The list with the timbre in use and the character's default timbre. */
    fun setData(data: List<CharacterTimbre>, currentTimbreId: Long, defaultTimbreId: Long) =
        updateData(data, currentTimbreId, this.previewTimbreId)

    /**
     * This sets the use-button listener, not the listener for the play area.
     */
    fun setOnTimbreClickListener(listener: (CharacterTimbre) -> Unit) {
        useClickListener = listener
    }

    fun setOnTimbrePlayListener(listener: (CharacterTimbre) -> Unit) {
        playClickListener = listener
    }

    /**
     * Preview forwards to the play listener, and apply forwards to the use listener.
     */
    fun setOnPreviewClickListener(listener: (CharacterTimbre) -> Unit) = setOnTimbrePlayListener(listener)

    fun setOnApplyClickListener(listener: (CharacterTimbre) -> Unit) = setOnTimbreClickListener(listener)

    /** The options with the timbre in use and the one previewing now. */
    fun submitOptions(data: List<CharacterTimbre>, currentTimbreId: Long, previewTimbreId: Long) =
        updateData(data, currentTimbreId, previewTimbreId)

    /**
     * Only the preview id changes; the in-use id stays as it is.
     */
    fun updatePlayingTimbreId(previewTimbreId: Long) = setPreviewTimbreId(previewTimbreId)

    /** Marks another timbre as the one in use and redraws the rows. */
    fun updateSelectedTimbre(timbreId: Long) {
        usingTimbreId = timbreId
        notifyDataSetChanged()
    }

    fun setPreviewTimbreId(previewTimbreId: Long) {
        this.previewTimbreId = previewTimbreId
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimbreReadingOptionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_item_timbre_dialog_reading_option, parent, false)
        return TimbreReadingOptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: TimbreReadingOptionViewHolder, position: Int) {
        holder.bindTimbre(items[position])
    }

    /**
     * Views are looked up once per holder and reused on every bind.
     */
    inner class TimbreReadingOptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val layoutPlayZone = view.findViewById<LinearLayout>(R.id.layoutPlayZone)
        private val layoutPlayArea = view.findViewById<LinearLayout>(R.id.layoutPlayArea)
        private val ivPlay = view.findViewById<ImageView>(R.id.ivPlay)
        private val pagPlay = view.findViewById<PAGView>(R.id.pagPlay)
        private val nameView = view.findViewById<TimbreNameView>(R.id.tvName)
        private val useButton = view.findViewById<MediumTextView>(R.id.tvUse)
        private val divider = view.findViewById<View>(R.id.vDivider)

        /**
         * The animation is set to repeat endlessly but is stopped at once, so a new holder shows
         * nothing running until it is bound as the preview row.
         */
        init {
            pagPlay.setPath("assets://timbre_play_horizontal.pag")
            pagPlay.setRepeatCount(Int.MAX_VALUE)
            pagPlay.stop()
        }

        fun bindTimbre(timbre: CharacterTimbre) {
            val context = itemView.context
            // For example, with usingTimbreId 7, a row with id 7 is in use; with usingTimbreId 0,
            // a row with id 0 is not, because of the check for ids above zero.
            val isUsing = timbre.timbreId > 0 && timbre.timbreId == usingTimbreId
            val isPreview = timbre.timbreId > 0 && timbre.timbreId == previewTimbreId
            // Reads the pricing config's value at bind time, so later changes to it show only
            // after the rows are redrawn.
            val pricingConfig = CommonMembershipAppLike.membershipState().value
            nameView.bindTimbreInfo(timbre.timbreName, timbre.priceLevel, pricingConfig)
            nameView.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (isPreview) R.color.color_204eff else R.color.color_44597b,
                )
            )
            // The static icon and the animation are always shown in opposite ways, so only one of
            // them is visible.
            ivPlay.visibility = if (isPreview) View.GONE else View.VISIBLE
            ivPlay.setImageResource(R.drawable.ic_timbre_dialog_try_listen)
            pagPlay.visibility = if (isPreview) View.VISIBLE else View.GONE
            // Because holders are recycled, a holder that was the preview row must be stopped
            // explicitly when it is bound to another timbre.
            if (isPreview) {
                pagPlay.play()
            } else {
                pagPlay.stop()
            }
            useButton.setText(
                if (isUsing) {
                    ResourceUtils.getString(R.string.text_timbre_timbredialogreadingoptionadapter_text_001)
                } else {
                    ResourceUtils.getString(R.string.text_timbre_layout_item_timbre_category_content_text_001)
                }
            )
            useButton.setBackgroundResource(
                if (isUsing) R.drawable.bg_timbre_dialog_popup_using_btn else R.drawable.bg_timbre_dialog_popup_use_btn
            )

            // A new listener is made on each bind so it captures the timbre now shown in this
            // holder.
            val playClick = View.OnClickListener {
                playClickListener?.invoke(timbre)
            }
            layoutPlayZone.setOnClickListener(playClick)
            layoutPlayArea.setOnClickListener(playClick)
            ivPlay.setOnClickListener(playClick)
            nameView.setOnClickListener(playClick)

            useButton.setOnClickListener {
                useClickListener?.invoke(timbre)
            }

            // The last row has no divider below it
            divider.visibility = if (bindingAdapterPosition == itemCount - 1) View.GONE else View.VISIBLE
        }
    }
}

/** The pricing config the level icons are drawn from. */
private fun CommonMembershipAppLike.membershipState() = pricingConfigFlow()
