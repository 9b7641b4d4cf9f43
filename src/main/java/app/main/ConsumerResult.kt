/*
 * Holds the outcome of a log-file query; the constructor is private, so instances come only from
 * the companion build function.
 */
package app.main

import org.json.JSONObject

/**
 * 日志消费结果
 *
 * @property success 是否成功
 * @property message 错误信息，成功时为空
 * @property data 附加数据
 */
class ConsumerResult private constructor(val success: Boolean, val message: String, val data: JSONObject?) {
    companion object {
        /**
         * 构建消费结果
         */
        fun build(success: Boolean, message: String, data: JSONObject?): ConsumerResult =
            ConsumerResult(success, message, data)
    }
}
