// 替身（stand-in）：设备注册服务，无法获取原包；注册应答的设备 ID 写入 deviceId。
package app.wrapper.common_business.applog_global

object TeaAgent {
    /**
     * 注册服务分配的设备 ID，分配前为空
     */
    @Volatile
    var deviceId: String = ""

    fun getServerDeviceId(): String = deviceId
}
