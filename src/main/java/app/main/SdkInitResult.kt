/*
 * Mutable result bean: until its fields are set it reads as success, code 0, with no device ID.
 */
package app.main

/**
 * SDK 初始化结果
 *
 * @property code 结果码，0 表示成功
 * @property message 错误信息，成功时为空
 * @property deviceId server_device_id，失败时为空
 */
class SdkInitResult {
    var code: Int = 0
    var message: String = ""
    var deviceId: String = ""
}
