package copywriting

/**
 * 模板创建数据类
 * Data class for template creation item
 *
 * @property id 模板ID
 * @property name 模板名称
 * @property coverUrl 封面 URL
 * @property coverRes 封面 resId
 * @property previewVideoUrl 模板预览视频 URL
 * @property effectParams 效果参数
 * @property applyType 适用类型
 */
data class TemplateCreateItem(
    val id: Long,
    val name: String,
    val coverUrl: String = "",
    val coverRes: Int = 0,
    val previewVideoUrl: String = "",
    val effectParams: String = "",
    val applyType: String = "",
)
