/*
 * Describes one voice level: its number, display name, price in points and icon URL.
 */
package fm.lizhi.ralrotec.vip.idl.points.bean

import com.zentezo.quasafen.lthrift.Struct

data class TimbrePriceLevelBean(
    /** 音色等级 */
    var level: Int,
    /** 等级名称 */
    var levelName: String,
    /** 该等级价格（积分） */
    var pointsPrice: Int,
    /** 等级图标 URL */
    var levelIconUrl: String
) : Struct
