/*
 * Holds one process-wide LogConsumer slot that LogManager fills and readers poll.
 */
package app.main

/**
 * 日志文件消费者注册表
 * 保存当前的日志文件消费者，供日志收集模块使用
 */
object LogConsumerRegistry {

    /**
     * 当前注册的消费者，未注册时为 null
     */
    @Volatile
    var consumer: LogConsumer? = null
        /**
         * Outside code can read the slot but only change it through register.
         */
        private set

    /**
     * 注册日志文件消费者，替换之前注册的消费者
     *
     * @param consumer 日志文件消费者
     */
    fun register(consumer: LogConsumer) {
        this.consumer = consumer
    }
}
