/*
 * Turns server context beans into launch arguments for three creation screens: a template launch,
 * a music launch and a read launch. Each builder returns null when the action type is not accepted
 * or a required piece is missing or invalid, so callers get either complete arguments or none.
 * Character id, type and timbre are validated together in createCharacterArgs, and the music and
 * read paths share buildExportSettings to fix format, aspect ratio and subtitle style to known
 * values. A music launch for CHANGE_CHARACTER also carries either song or material arguments,
 * depending on the context's sourceType.
 */
package app.drasavo

import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.models.AfflatusTabBean
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.works.model.ExportSettingsModel
import com.ralrotec.ivoice.works.drasavo.DrasavoMaterialArgs
import com.ralrotec.ivoice.works.drasavo.DrasavoSongArgs
import fm.lizhi.ralrotec.content.idl.afflatus.bean.AfflatusTemplateBean
import fm.lizhi.ralrotec.content.idl.music.bean.MusicSongBean
import fm.lizhi.ralrotec.content.idl.synthesis.response.MusicDrasavoContextBean
import fm.lizhi.ralrotec.content.idl.synthesis.response.ReadDrasavoContextBean
import fm.lizhi.ralrotec.content.idl.synthesis.response.DrasavoContextBean

object DrasavoArgsMapper {

    /**
     * Within this object it is built only by createCharacterArgs, after each of the three values
     * has passed its check.
     */
    data class CharacterArgs(
        val characterId: Long,
        val characterType: String,
        val timbreId: Long,
    )

    /**
     * A template needs both a positive id and a non-blank video URL. Failing either gives null,
     * which in turn makes buildTemplateArgs return null.
     */
    fun toAfflatusTemplateModel(bean: AfflatusTemplateBean): AfflatusTemplateModel? {
        return if (bean.id > 0 && bean.videoUrl.isNotBlank()) AfflatusTemplateModel.fromTemplateBean(bean) else null
    }

    /**
     * All or nothing: a null value, a non-positive id or a blank type gives null for the whole
     * result. For example, (5, "x", 0) gives null because the timbre 0 fails its check.
     */
    fun createCharacterArgs(characterId: Long?, characterType: String?, timbreId: Long?): CharacterArgs? {
        val safeCharacterId = characterId?.takeIf { it > 0 } ?: return null
        val safeCharacterType = characterType?.takeIf { it.isNotBlank() } ?: return null
        val safeTimbreId = timbreId?.takeIf { it > 0 } ?: return null
        return CharacterArgs(
            characterId = safeCharacterId,
            characterType = safeCharacterType,
            timbreId = safeTimbreId,
        )
    }

    /**
     * Never fails and never returns null. For example, format 2, ratio "square" and a null style
     * give format 0, "vertical_3_4" and "only_title".
     */
    fun buildExportSettings(format: Int?, aspectRatio: String?, subtitleStyle: String?): ExportSettingsModel {
        // Unknown or missing styles fall back to "only_title"
        val resolvedSubtitleStyle = when (val style = subtitleStyle ?: "only_title") {
            "spring_festival_scroll",
            "simple_white",
            "lyric_scroll",
            "highlight",
            "only_title" -> style
            else -> "only_title"
        }
        // The format is 1 only when format is exactly 1, so null or any other value gives 0. An
        // unknown or missing ratio falls back to "vertical_3_4".
        return ExportSettingsModel(
            format = if (format == 1) 1 else 0,
            videoAspectRatio = when (val ratio = aspectRatio ?: "vertical_3_4") {
                "horizontal_4_3",
                "vertical_9_16",
                "vertical_3_4",
                "horizontal_16_9" -> ratio
                else -> "vertical_3_4"
            },
            videoStyle = resolvedSubtitleStyle,
        )
    }

    /**
     * A null bean, a null template context or an invalid template each give null.
     */
    fun buildTemplateArgs(bean: DrasavoContextBean?): AfflatusTemplateDrasavoLaunchArgs? {
        val template = toAfflatusTemplateModel(bean?.afflatusTemplateContext ?: return null) ?: return null
        // A template without tags gets a placeholder tab with an empty name and the negated
        // template id, so template 42 gets tab id -42.
        val tab = template.tags.firstOrNull() ?: AfflatusTabBean("", -template.id)
        return AfflatusTemplateDrasavoLaunchArgs(tab, template)
    }

    /**
     * Accepts three action types. Only CHANGE_CHARACTER fills songArgs or materialArgs; for the
     * other two, both stay null.
     */
    fun buildSongDrasavoArgs(actionType: String, bean: DrasavoContextBean?): MusicDrasavoLaunchArgs? {
        if (actionType != "CHANGE_CHARACTER" &&
            actionType != "CHANGE_SONG" &&
            actionType != "CHANGE_MATERIAL"
        ) return null

        val musicContext = bean?.musicContext ?: return null
        val characterArgs = musicCharacterArgs(musicContext) ?: return null
        val applyType = songApplyType(musicContext)
        // A sourceType of 0 means a song. A missing song, or one whose id is 0 or less, aborts the
        // whole launch with null.
        val songArgs = if (actionType == "CHANGE_CHARACTER" && musicContext.sourceType == 0) {
            musicContext.musicSong?.let(::buildSongArgs)?.takeIf { it.id > 0 } ?: return null
        } else null
        // Any other sourceType takes the material path. Values outside 1 to 3 make
        // buildMaterialArgs return null, so a sourceType of 4 aborts the launch.
        val materialArgs = if (actionType == "CHANGE_CHARACTER" && musicContext.sourceType != 0) {
            buildMaterialArgs(musicContext) ?: return null
        } else null

        // Only CHANGE_CHARACTER opens the character selector on its own.
        return MusicDrasavoLaunchArgs(
            characterId = characterArgs.characterId,
            characterType = characterArgs.characterType,
            selectedTimbreId = characterArgs.timbreId,
            exportSettings = buildExportSettings(
                format = musicContext.format,
                aspectRatio = musicContext.videoAspectRation,
                subtitleStyle = musicContext.subtitleStyle,
            ),
            pageSceneMode = applyType,
            songArgs = songArgs,
            materialArgs = materialArgs,
            autoOpenCharacterSelector = actionType == "CHANGE_CHARACTER",
        )
    }

    /**
     * Accepts only CHANGE_CHARACTER and CHANGE_TEXT. The character check runs before the text
     * check, so invalid character data returns null even for CHANGE_TEXT.
     */
    fun buildReadDrasavoArgs(actionType: String, bean: DrasavoContextBean?): ReadDrasavoLaunchArgs? {
        if (actionType != "CHANGE_CHARACTER" && actionType != "CHANGE_TEXT") return null

        val readContext = bean?.readContext ?: return null
        val characterArgs = readCharacterArgs(readContext) ?: return null
        val settings = buildExportSettings(
            format = readContext.format,
            aspectRatio = readContext.videoAspectRation,
            subtitleStyle = readContext.subtitleStyle,
        )
        // For CHANGE_CHARACTER, a null or blank detail text aborts the launch. CHANGE_TEXT always
        // gets an empty, non-null text, so it never aborts at this step.
        val content = resolveDetailText(readContext, actionType) ?: return null
        return ReadDrasavoLaunchArgs(
            characterId = characterArgs.characterId,
            characterType = characterArgs.characterType,
            selectedReadingTimbreId = characterArgs.timbreId,
            exportSettings = settings,
            detailText = content,
            autoOpenCharacterSelector = actionType == "CHANGE_CHARACTER",
        )
    }

    fun musicCharacterArgs(bean: MusicDrasavoContextBean): CharacterArgs? = createCharacterArgs(
        characterId = bean.characterId,
        characterType = bean.characterType,
        timbreId = bean.timbreId,
    )

    fun readCharacterArgs(bean: ReadDrasavoContextBean): CharacterArgs? = createCharacterArgs(
        characterId = bean.characterId,
        characterType = bean.characterType,
        timbreId = bean.timbreId,
    )

    fun resolveDetailText(bean: ReadDrasavoContextBean, actionType: String): String? {
        return if (actionType == "CHANGE_CHARACTER") {
            bean.detailText?.takeIf(String::isNotBlank)
        } else {
            ""
        }
    }

    /**
     * Only taskType 1 maps to DUBBING. Any other value, including 0, maps to MUSIC.
     */
    fun songApplyType(bean: MusicDrasavoContextBean): SongApplyTypeEnum =
        if (bean.taskType == 1) SongApplyTypeEnum.DUBBING else SongApplyTypeEnum.MUSIC

    fun buildMaterialArgs(bean: MusicDrasavoContextBean): DrasavoMaterialArgs? {
        // Only source types 1 to 3 describe a material
        val materialType = bean.sourceType.takeIf { it in 1..3 } ?: return null
        // The song may be absent, and then every song field below is null. A null or non-positive
        // materialCheckId becomes 0.
        val song = bean.musicSong
        return DrasavoMaterialArgs(
            materialCheckId = bean.materialCheckId?.takeIf { it > 0 } ?: 0L,
            sourceType = materialType,
            songName = song?.songName,
            singerName = song?.singerName,
            duration = song?.duration,
            coverUrl = song?.songCoverUrl,
            songUrl = song?.songUrl,
            songLyricUrl = song?.songLyricUrl,
        )
    }

    /**
     * Copies the fields without checking them. The positive-id check is done by its caller,
     * buildSongDrasavoArgs.
     */
    fun buildSongArgs(bean: MusicSongBean): DrasavoSongArgs = DrasavoSongArgs(
        id = bean.id,
        songName = bean.songName,
        singerName = bean.singerName,
        duration = bean.duration,
        coverUrl = bean.songCoverUrl,
        songUrl = bean.songUrl,
        songLyricUrl = bean.songLyricUrl,
    )
}
