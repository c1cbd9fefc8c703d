/*
 * Holds export options as an immutable Serializable value whose defaults describe an uncustomized
 * export, with format, noise type and style index kept as plain integer codes.
 */
package com.ralrotec.ivoice.works.model

import app.common.ResourceUtils
import com.ralrotec.ivoice.works.R
import java.io.Serializable

data class ExportSettingsModel(
    val fileName: String = ResourceUtils.getString(R.string.text_works_exportsettingsmodel_text_001),
    val isFileNameCustomized: Boolean = false,
    val format: Int = 0,
    val videoAspectRatio: String = "vertical_3_4",
    val videoStyle: String = "only_title",
    val noiseType: Int = 0,
    val aiAudioIdentification: Boolean = false,
    val isVideoStyleCustomized: Boolean = false,
    val videoStyleIndex: Int = 0,
) : Serializable
