/*
 * A thin adapter over LogManager.log that callers reach through the companion instance; every
 * record goes out at one fixed level, whatever its type.
 */
package app.main

import com.bytedance.ttgame.main.internal.IMainInternalService.LogLevel
import org.json.JSONObject

/**
 * 通用日志监控
 * 把监控记录写入 SDK 日志
 */
class CommonLogMonitor {

    companion object {
        /**
         * 共享实例
         */
        val instance: CommonLogMonitor = CommonLogMonitor()
    }

    /**
     * 以 INFO 级别记录监控日志，类型作为标签，JSON 作为消息
     *
     * @param logType 日志类型
     * @param log 日志内容
     */
    fun monitorCommonLog(logType: String, log: JSONObject) {
        // The status that LogManager.log returns is not passed back, so the caller cannot tell
        // whether the line was written.
        LogManager.log(LogLevel.INFO, logType, log.toString())
    }
}
