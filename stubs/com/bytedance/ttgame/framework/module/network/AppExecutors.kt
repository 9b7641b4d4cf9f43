// 替身（stand-in）：框架的线程池，无法获取原包，这里用真实的后台线程池代替。
package com.bytedance.ttgame.framework.module.network

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * 应用线程池
 */
class AppExecutors private constructor() {

    private val networkIO: Executor = Executors.newCachedThreadPool()

    /**
     * 网络（后台）线程池
     */
    fun networkIO(): Executor = networkIO

    companion object {
        private val instance = AppExecutors()

        @JvmStatic
        fun getInstance(): AppExecutors = instance
    }
}
