/*
 * Stores and restores the last export settings in one private SharedPreferences file, kept apart
 * per scene. Each scene gets a key prefix from getSceneKey. saveSettings writes the format, aspect
 * ratio and style under that prefix plus a fixed suffix. loadSettings reads the same three keys
 * back and returns a model only when every value is in the allowed sets.
 */
package com.ralrotec.ivoice.works.utils

import android.content.Context
import android.content.SharedPreferences
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.works.model.ExportSettingsModel

/**
 *  合成/翻唱/配音 上次导出设置存取工具
 *
 */
object SynthesisFormatPreferenceHelper {

    /** 合法 format 值 */
    private val formats = setOf(0, 1)

    /** 合法 videoAspectRatio 值 */
    private val aspectRatios = setOf("vertical_3_4", "horizontal_4_3", "vertical_9_16", "horizontal_16_9")

    /** 合法 videoStyle 值 */
    private val videoStyles = setOf("only_title", "simple_white", "highlight", "lyric_scroll", "spring_festival_scroll")

    /** 场景 */
    enum class Scene { TEXT_SYNTHESIS, COVER_SING, DUBBING }

    /** SongApplyTypeEnum 转换为 Scene */
    fun toScene(mode: SongApplyTypeEnum): Scene = when (mode) {
        // No SongApplyTypeEnum value maps to TEXT_SYNTHESIS here, so that scene is reached only by
        // passing it directly.
        SongApplyTypeEnum.MUSIC -> Scene.COVER_SING
        SongApplyTypeEnum.DUBBING -> Scene.DUBBING
    }

    fun getSceneKey(scene: Scene) = when (scene) {
        Scene.TEXT_SYNTHESIS -> "text_synthesis_last_export"
        Scene.COVER_SING -> "cover_sing_last_export"
        Scene.DUBBING -> "dubbing_last_export"
    }

    fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("synthesis_format_prefs", Context.MODE_PRIVATE)
    }

    /**
     * 保存导出设置
     */
    fun saveSettings(context: Context, scene: Scene, settings: ExportSettingsModel) {
        // Values are stored as given, without the set checks, so invalid ones are rejected only
        // when loaded. The suffixes must match those read in loadSettings.
        getPreferences(context).edit()
            .putInt(getSceneKey(scene) + "_format", settings.format)
            .putString(getSceneKey(scene) + "_videoAspectRatio", settings.videoAspectRatio)
            .putString(getSceneKey(scene) + "_videoStyle", settings.videoStyle)
            .apply()
    }

    /** 读取导出设置，校验至所有字段合法；无效则 null */
    fun loadSettings(context: Context, scene: Scene): ExportSettingsModel? {
        val sp = getPreferences(context)
        val key = getSceneKey(scene)

        // -1 marks a missing entry and is outside formats, so a scene never saved yields null.
        val format = sp.getInt(key + "_format", -1)
        if (format !in formats) return null

        val videoAspectRatio = sp.getString(key + "_videoAspectRatio", null) ?: return null
        val videoStyle = sp.getString(key + "_videoStyle", null) ?: return null

        // A stored string outside the allowed sets, such as a style not listed, makes the whole
        // result null rather than a partly filled model.
        if (videoAspectRatio !in aspectRatios) return null
        if (videoStyle !in videoStyles) return null

        return ExportSettingsModel(
            format = format,
            videoAspectRatio = videoAspectRatio,
            videoStyle = videoStyle
        )
    }
}
