// 替身（stand-in）：SDK 监控后端，无法获取原包；只把事件名和 JSON 写入 android.util.Log。
package com.bytedance.ttgame.sdk.module.core.internal.monitor

import android.util.Log
import org.json.JSONObject

object SdkMonitorManager {
    private const val TAG = "SdkMonitorManager"

    fun monitorEvent(serviceName: String, category: JSONObject, metric: JSONObject, extra: JSONObject) {
        Log.i(TAG, "$serviceName $category $metric $extra")
    }

    fun monitorCommonLog(logType: String, log: JSONObject) {
        Log.i(TAG, "$logType $log")
    }
}
