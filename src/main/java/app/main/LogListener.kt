package app.main

/**
 * 日志监听器接口
 * 用于处理不同级别的日志消息
 *
 * 该接口支持多种日志级别：
 * - 警告级别 (WARN)
 * - 错误级别 (ERROR)
 * - 调试级别 (DEBUG)
 * - 信息级别 (INFO)
 */
interface LogListener {
    /**
     * 警告级别日志
     *
     * @param tag 日志标签
     * @param msg 日志消息内容
     */
    fun warn(tag: String, msg: String)

    /**
     * 错误级别日志
     *
     * @param tag 日志标签
     * @param msg 日志消息内容
     */
    fun error(tag: String, msg: String)

    /**
     * 调试级别日志
     *
     * @param tag 日志标签
     * @param msg 日志消息内容
     */
    fun debug(tag: String, msg: String)

    /**
     * 信息级别日志
     *
     * @param tag 日志标签
     * @param msg 日志消息内容
     */
    fun info(tag: String, msg: String)
}
