/*
 * Compares two moments, either by their distance in milliseconds or by calendar day, and treats a
 * null on either side as a mismatch returning false.
 */
package app.common.util

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.util.Calendar
import java.util.Date

object DateUtils {

    /**
     * 判断两个时间的间隔是否小于指定毫秒数
     */
    fun isWithinMillis(date1: Date?, date2: Date?, milliseconds: Int): Boolean {
        BlockTracer2.enter(23751)
        val result = if (date1 != null && date2 != null) {
            // The difference is absolute, so argument order doesn't matter. The comparison is
            // strict: dates exactly 1000 ms apart with milliseconds = 1000 give false.
            Math.abs(date1.time - date2.time) < milliseconds
        } else {
            false
        }
        BlockTracer2.exit(23751)
        return result
    }

    fun isSameDay(cal1: Calendar?, cal2: Calendar?): Boolean {
        BlockTracer2.enter(23750)
        val result = if (cal1 != null && cal2 != null) {
            // Era is compared along with year so the same year number in different eras doesn't
            // match, and DAY_OF_YEAR then pins down the day within that year.
            cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
                    && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                    && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
        } else {
            false
        }
        BlockTracer2.exit(23750)
        return result
    }

    /**
     * 判断是否是同一天
     */
    fun isSameDay(date1: Date?, date2: Date?): Boolean {
        BlockTracer2.enter(23749)
        val result = if (date1 != null && date2 != null) {
            // Both calendars come from the default time zone, so the day boundary is local
            // midnight.
            val cal1 = Calendar.getInstance()
            cal1.time = date1
            val cal2 = Calendar.getInstance()
            cal2.time = date2
            isSameDay(cal1, cal2)
        } else {
            false
        }
        BlockTracer2.exit(23749)
        return result
    }
}
