/*
 * Shows one file's name, type icon and processing status in a card that starts hidden until a
 * caller makes it visible. bindData chooses the icon by comparing the file type with PDF. It then
 * maps uploadStatus, or extractStatus when uploadStatus is 6, to a status string and shows or
 * hides the progress bar. Status codes that match no branch leave the previous text and progress
 * visibility unchanged.
 */
package com.ralrotec.ivoice.files.views.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralrotec.ivoice.files.R
import com.ralrotec.ivoice.files.database.model.FileType
import com.dorvinia.cylavik.lzlogan.Logz
import databinding.ReadFileProgressBinding
import density.DensityUtils
import app.media.task.ExtractionFileEntity
import app.common.ResourceUtils

class ReadFileProgressLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated in init and attached directly to this layout, so it is available to every method
     * after construction.
     */
    val binding: ReadFileProgressBinding

    /**
     * Initializes the component
     */
    init {
        binding = ReadFileProgressBinding.inflate(LayoutInflater.from(context), this, true)

        this.visibility = GONE
        adjustMargins()
    }

    /**
     * Updates only the name and leaves the icon, status and progress bar as they were.
     */
    fun setFileName(fileName: String) {
        binding.tvFileName.text = fileName
    }


    fun bindData(data: ExtractionFileEntity) {
        binding.tvFileName.text = data.fileName
        binding.ivFileIcon.setImageResource(
            if (data.fileType == FileType.PDF.getType()) R.drawable.icon_pdf_files else R.drawable.icon_txt_file
        )
        Logz.Companion.tag("ReadFileProgressLayout").i("render:${data.fileName} ${data.extractStatus}")
        // Upload status 6 shows the extraction state, other values show the upload state
        if (data.uploadStatus == 6) {
            // Values -1, 1 and 2 show the progress bar with the same text, while 0, 3 and 4 hide
            // it, each with its own text. Any other value changes nothing.
            when (data.extractStatus) {
                -1 -> {
                    showProgress()
                    binding.tvStatus.text = ResourceUtils.getString4(R.string.text_files_readfileprogresslayout_text_002)
                }

                0 -> {
                    hideProgress()
                    binding.tvStatus.text = ResourceUtils.getString4(R.string.text_files_readfileprogresslayout_text_001)

                }

                1, 2 -> {
                    showProgress()
                    binding.tvStatus.text = ResourceUtils.getString4(R.string.text_files_readfileprogresslayout_text_002)

                }

                3 -> {
                    hideProgress()
                    binding.tvStatus.text = ResourceUtils.getString4(R.string.text_files_readfileprogresslayout_text_003)

                }

                4 -> {
                    hideProgress()
                    binding.tvStatus.text = ResourceUtils.getString4(R.string.text_files_readfileprogresslayout_text_004)

                }
            }
        } else if (data.uploadStatus == 3 || data.uploadStatus == 2) {
            showProgress()
            binding.tvStatus.text = ResourceUtils.getString4(R.string.text_files_readfileprogresslayout_text_005)

        } else if (data.uploadStatus == 1) {
            hideProgress()
            binding.tvStatus.text = ResourceUtils.getString4(R.string.text_files_readfileprogresslayout_text_006)

        } else if (data.uploadStatus == 4) {
            hideProgress()
            binding.tvStatus.text = ResourceUtils.getString4(R.string.text_files_readfileprogresslayout_text_007)

        } else if (data.uploadStatus == 5 || data.uploadStatus == 0) {
            hideProgress()
            binding.tvStatus.text = ResourceUtils.getString4(R.string.text_files_readfileprogresslayout_text_008)

        }
    }

    fun adjustMargins() {
        val params = binding.layoutContent.layoutParams
        // Margins are applied only for FrameLayout params. Any other params type is reassigned
        // unchanged.
        if (params is FrameLayout.LayoutParams) {
            params.marginStart = DensityUtils.dp(16f)
            params.marginEnd = params.marginStart
            // Sets left and right to the 16dp start and end values, top to 0 and bottom to 14dp.
            params.setMargins(
                params.marginStart,
                0,
                params.marginEnd,
                DensityUtils.dp(14f)
            )
        }
        // Reassigning the params makes the view request a new layout so the changed margins take
        // effect.
        binding.layoutContent.layoutParams = params
    }

    fun showProgress() {
        binding.progressBar.visibility = VISIBLE
    }

    fun hideProgress() {
        binding.progressBar.visibility = GONE
    }

    companion object
}
