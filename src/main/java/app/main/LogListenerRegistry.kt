/*
 * Holds one process-wide LogListener slot; @Volatile makes a listener registered on one thread
 * visible to readers on other threads.
 */
package app.main

/**
 * 日志监听器注册表
 * 保存当前的日志监听器，SDK 其他模块通过它记录日志
 */
object LogListenerRegistry {

    /**
     * 当前注册的监听器，未注册时为 null
     */
    @Volatile
    var listener: LogListener? = null
        private set

    /**
     * 注册日志监听器，替换之前注册的监听器
     *
     * @param listener 日志监听器
     */
    fun register(listener: LogListener) {
        this.listener = listener
    }
}
