// 替身（stand-in）：监控服务，无法获取原包；只提供服务句柄。
package app.wrapper.core.common_monitor

class MonitorService private constructor() {
    companion object {
        private val instance = MonitorService()

        @JvmStatic
        fun getInstance(): MonitorService? = instance
    }
}
