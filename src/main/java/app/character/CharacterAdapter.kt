/*
 * Binds CharacterModel items into list rows. Each holder hides three unused views once, and on
 * every bind stores the model in the root tag and fills name, subtitle and avatar. A click reads
 * the model back from the tag, ignores rapid repeats, and passes it to the constructor's callback.
 */
package app.character

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.timbre.binding.TimbreCategoryContentBinding2
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.utils.FastClickGuard
import com.dorvinia.cylavik.library.ImageLoaderOptions
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.glide.transformation.RoundedCornersTransformation
import com.drakeet.multitype.ItemViewBinder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import density.DensityUtils

class CharacterAdapter(
    private val onCharacterSelected: (CharacterModel) -> Unit
) : ItemViewBinder<CharacterModel, CharacterAdapter.CharacterViewHolder>() {

    /**
     * Created on first use and shared by all holders of this adapter; the pattern writes dates
     * with Chinese year, month and day markers.
     */
    private val dateFormat by lazy {
        SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
    }

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): CharacterViewHolder {
        val binding = TimbreCategoryContentBinding2.inflate(layoutInflater, parent, false)
        return CharacterViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CharacterViewHolder, item: CharacterModel) {
        holder.bindModel(item)
    }

    inner class CharacterViewHolder(
        private val binding: TimbreCategoryContentBinding2
    ) : RecyclerView.ViewHolder(binding.root) {

        private val avatarOptions by lazy {
            ImageLoaderOptions.Builder()
                .centerCrop()
                .roundedCorners(RoundedCornersTransformation.CornerType.ALL, DensityUtils.dpToPx(16.0f))
                .build()
        }

        /**
         * No bind resets these views, so hiding them here holds for every reuse of the holder.
         */
        init {
            binding.flTimbrePlayMask.visibility = View.GONE
            binding.clTimbreOperation.visibility = View.GONE
            binding.ivLanraRex.visibility = View.GONE
            binding.root.setOnClickListener { onItemClick(it) }
        }

        fun bindModel(model: CharacterModel) {
            // The click listener reads the model from this tag, so it must be set on every bind
            // for a recycled row to report its current item.
            binding.root.tag = model
            binding.nameText.text = model.name
            binding.descText.text = buildSubtitle(model)
            // A whitespace-only portrait URL falls back to avatarUrl, e.g. " " trims to empty and
            // avatarUrl is shown.
            val avatarUrl = model.portraitAvatarUrl.trim().takeIf { it.isNotEmpty() } ?: model.avatarUrl
            ImageLoader2.getInstance().displayImage(avatarUrl, binding.image, avatarOptions)
        }

        /**
         * Returns the first non-blank of signature, creation date and joined tag names; e.g. a
         * blank signature, createTime 0 and tags A and B give "A · B".
         */
        private fun buildSubtitle(model: CharacterModel): String {
            val signature = model.signature.formatSignature()
            if (signature.isNotBlank()) {
                return signature
            }
            val createTime = model.createTime.formatTime()
            if (createTime.isNotBlank()) {
                return createTime
            }
            return model.tags.joinToString(separator = " · ") { it.name }
        }

        private fun String.formatSignature(): String {
            val value = trim()
            if (value.isEmpty()) return ""
            return "@$value"
        }

        /**
         * Zero, negative and unformattable times give "", so the subtitle falls through to tags.
         */
        private fun Long.formatTime(): String {
            if (this <= 0L) return ""
            return runCatching { dateFormat.format(Date(this)) }.getOrDefault("")
        }

        private fun onItemClick(view: View) {
            if (FastClickGuard.isFastDoubleClick(view)) {
                return
            }
            val model = view.tag as? CharacterModel ?: return
            onCharacterSelected(model)
        }
    }
}

// The binding's views under the names of their view ids, which this adapter reads them by.
private val TimbreCategoryContentBinding2.flTimbrePlayMask get() = playMaskLayout
private val TimbreCategoryContentBinding2.clTimbreOperation get() = operationLayout
private val TimbreCategoryContentBinding2.ivLanraRex get() = editIcon
