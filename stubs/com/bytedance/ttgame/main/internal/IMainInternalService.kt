// 替身（stand-in）：主模块内部服务接口，无法获取原包；只含被调用的日志级别。
package com.bytedance.ttgame.main.internal

interface IMainInternalService {
    /**
     * 日志级别
     */
    enum class LogLevel { DEBUG, INFO, WARN, ERROR }
}
