package app.main

import org.json.JSONObject

/**
 * 日志文件消费者接口
 * 由日志收集模块调用，获取指定时间区间内的日志文件
 */
interface LogConsumer {

    /**
     * 查询指定时间范围内的日志文件列表
     *
     * @param beginTime 开始时间戳（秒）
     * @param endTime 结束时间戳（秒）
     * @param broker 扩展参数
     * @return 日志文件路径列表，可能为 null
     */
    fun fetchLogFiles(beginTime: Long, endTime: Long, broker: JSONObject): List<String>?

    /**
     * 打包最近一次查询的结果
     */
    fun buildResult(): ConsumerResult
}
