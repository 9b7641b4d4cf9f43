// 替身（stand-in）：核心监控后端，无法获取原包；只把事件名和 JSON 写入 android.util.Log。
package app.wrapper.core.common_monitor

import android.util.Log
import org.json.JSONObject

object CoreMonitor {
    fun monitorEvent(serviceName: String, category: JSONObject, metric: JSONObject, extra: JSONObject) {
        Log.i("CoreMonitor", "$serviceName $category $metric $extra")
    }
}
