package spans

import android.graphics.Typeface
import android.text.style.StyleSpan

/**
 * 高亮文本：输入的兑换码、协议中的免责声明以粗体显示。单独成类，便于按类型取出并移除。
 */
class HighlightSpan : StyleSpan(Typeface.BOLD)
