// 替身（stand-in）：SDK 配置，无法获取原包；只含初始化超时。
package com.bytedance.ttgame.core

/**
 * SDK 配置
 */
class SdkConfig {
    /**
     * 初始化超时（毫秒），0 表示使用默认值
     */
    var gsdkInitTimeout: Long = 0L
}
