// 替身（stand-in）：日志上报，无法获取原包；先刷新日志，再挑出时间区间内写过的文件，
// 以写入 android.util.Log 代替上传。
package app.wrapper.core.common_monitor

import android.util.Log
import org.json.JSONObject
import java.io.File

/**
 * 上报前刷新日志的回调
 */
interface FlushCallback {
    fun flushLogs()
}

object AlogReporter {
    private const val TAG = "AlogReporter"

    /**
     * 上报 logDir 中最后写入时间在 [beginTime, endTime]（秒）内的日志文件
     */
    fun report(logDir: String, beginTime: Long, endTime: Long, scene: String,
               flushCallback: FlushCallback, extra: JSONObject?) {
        flushCallback.flushLogs()
        val files = File(logDir).listFiles()?.filter { it.lastModified() / 1000 in beginTime..endTime }.orEmpty()
        Log.i(TAG, "upload scene=$scene files=${files.size} extra=$extra")
        files.forEach { Log.i(TAG, "upload ${it.name} ${it.length()}") }
    }
}
