package app.main

import android.app.Application
import android.content.Context
import app.wrapper.common_business.alog.AlogConfig
import app.wrapper.common_business.alog.AlogLogger
import app.wrapper.core.common_monitor.AlogReporter
import app.wrapper.core.common_monitor.FlushCallback
import app.wrapper.core.common_monitor.MonitorService
import com.bytedance.ttgame.framework.module.network.AppExecutors
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.main.internal.IMainInternalService.LogLevel
import org.json.JSONObject
import timber.log.Timber
import java.io.File
import java.util.concurrent.Executor

/**
 * 日志管理器 - 负责日志系统的初始化、配置和注册
 *
 * 功能：
 * - 初始化日志系统（alog）
 * - 注册日志监听器
 * - 注册日志文件消费者
 * - 管理日志文件的处理和清理
 *
 * 使用方式：
 * ```
 * LogManager.init(context)  // 初始化日志管理器
 * ```
 */
object LogManager {

    private const val TAG: String = "LogManager"

    /**
     * 应用实例
     * 在 init() 方法中获取
     */
    var application: Application? = null

    /**
     * 日志配置实例
     * 初始化后可用
     */
    private var alogConfig: AlogConfig? = null

    /**
     * 初始化状态标志
     * 防止重复初始化
     */
    private var initialized: Boolean = false

    /**
     * 网络线程池executor
     * 用于异步执行日志处理和清理操作
     */
    private var executor: Executor = AppExecutors.getInstance().networkIO()

    /**
     * 初始化日志系统
     *
     * 这个方法主要做以下几件事：
     * 1. 创建日志配置实例并初始化 alog
     * 2. 在中国渠道注册日志监听器和日志文件消费者
     * 3. 调用 AlogLogger.setDebug(false)
     *
     * 使用 initialized 标志防止重复初始化
     *
     * @param context 应用上下文
     */
    fun init(context: Context) {
        // 获取 Application 实例
        application = context.applicationContext as Application

        // ========== 阶段 1: 创建并初始化 Logger ==========
        if (!initialized) {
            // 使用 Builder 模式创建配置实例，大小上限为 4MB
            alogConfig = AlogConfig.Builder(application!!)
                .setMaxSize(4 * 1024 * 1024)
                .setDebug(true)
                .build()

            // 使用该配置初始化 alog
            initialized = AlogLogger.init(alogConfig!!)
        }

        // ========== 阶段 2: 仅在中国渠道注册日志监听器 ==========
        if (isCnFlavor()) {
            // 将 listener 注册到 LogListenerRegistry
            LogListenerRegistry.register(object: LogListener {
                /**
                 * 处理警告级别日志
                 */
                override fun warn(tag: String, msg: String) {
                    // The code returned by log() is ignored, so messages sent before alog is
                    // initialized are dropped without notice.
                    log(LogLevel.WARN, tag, msg)
                }

                /**
                 * 处理错误级别日志
                 */
                override fun error(tag: String, msg: String) {
                    log(LogLevel.ERROR, tag, msg)
                }

                /**
                 * 处理调试级别日志
                 */
                override fun debug(tag: String, msg: String) {
                    log(LogLevel.DEBUG, tag, msg)
                }

                /**
                 * 处理信息级别日志
                 */
                override fun info(tag: String, msg: String) {
                    log(LogLevel.INFO, tag, msg)
                }
            })

            // 仅在中国渠道进行日志消费者注册
            registerConsumer()
        }
        // Runs on every init() call, whatever the flavor and whether alog init succeeded.
        AlogLogger.setDebug(false)
    }

    /**
     * 日志记录方法
     * 将日志级别映射到 alog 对应的记录函数
     *
     * @param level 日志级别
     * @param tag 日志标签
     * @param msg 日志消息
     * @return 0 记录成功，1 尚未初始化，2 没有对应的记录函数
     */
    fun log(level: LogLevel, tag: String, msg: String): Int {
        // Before alog init succeeds, every message is dropped with code 1. initialized only
        // becomes true when AlogLogger.init returned true, so a failed init is retried on the next
        // init() call.
        if (!initialized) return 1

        // 根据日志级别选择 alog 的记录函数
        val levelFunction: ((String, String) -> Unit)? = when (level) {
            LogLevel.DEBUG -> AlogLogger::d
            LogLevel.INFO -> AlogLogger::i
            LogLevel.WARN -> AlogLogger::w
            LogLevel.ERROR -> AlogLogger::e
        }

        // 执行级别对应的日志记录函数
        if (levelFunction != null) {
            // Every write is flushed at once, so log files read later by the reporter or the
            // consumer include the latest lines.
            levelFunction.invoke(tag, msg)
            // 写入后刷新日志
            AlogLogger.flush()
            return 0
        } else {
            return 2
        }
    }

    /**
     * 在线程池中异步处理日志目录
     *
     * 执行流程：
     * 1. 将日志目录交给 AlogReporter 处理，处理前刷新日志
     * 2. 删除日志目录中所有 .hot 文件
     *
     * @return 操作是否成功提交
     */
    fun scheduleLogCleanup(): Boolean {
        // 检查初始化状态和基本条件
        if (!initialized || alogConfig == null || MonitorService.getInstance() == null) return false

        // 在线程池中异步执行
        executor.execute {
            // 结束时间：当前时间（秒）+ 60 秒
            val endTime = System.currentTimeMillis() / 1000 + 60

            // ========== 第一步：交给 AlogReporter 处理日志目录 ==========
            AlogReporter.report(alogConfig!!.getLogDir(), 0L, endTime, "gm_dev_log", object :
                FlushCallback {
                // This callback is passed to the reporter with the range 0 to current seconds plus
                // 60; for example, a clock of 5,000,000 ms gives an end of 5,000 + 60 = 5,060.
                override fun flushLogs() {
                    // 刷新日志到磁盘
                    AlogLogger.flush()

                    // 等待一秒，确保日志写入完成
                    try {
                        // The sleep gives the flush a second to reach disk, and it blocks the
                        // network executor thread meanwhile.
                        Thread.sleep(1000)
                    } catch (e: Exception) {
                        Timber.tag(TAG).d(e.toString())
                    }
                }
            }, null)

            // ========== 第二步：物理删除日志文件 ==========
            // 获取日志目录中所有 .hot 文件
            val baseDir = File(alogConfig!!.getLogDir())
            // Deletion runs on the same thread after report() returns. Only .hot files are
            // removed, and when listFiles() returns null, as for a missing directory, nothing is
            // deleted.
            baseDir.listFiles()?.filter { it.name.endsWith(".hot") }?.forEach {
                it.delete()
            }
        }

        // True only means the task was queued, not that reporting or deletion succeeded.
        return true
    }

    /**
     * 注册日志文件消费者
     *
     * 该消费者负责：
     * - 查询和返回指定时间区间内的日志文件列表
     * - 缓存最近一次查询到的日志文件列表
     */
    private fun registerConsumer() {
        // The consumer keeps the last fetched list. fetchLogFiles with beginTime >= endTime
        // returns it unchanged (null before any valid fetch), and buildResult reports on that same
        // list.
        LogConsumerRegistry.register(object : LogConsumer {
            /**
             * 当前缓存的日志文件列表
             * 用于存储查询到的日志文件路径
             */
            private var list: List<String>? = null

            /**
             * 查询指定时间范围内的日志文件列表
             *
             * 执行流程：
             * 1. 验证时间范围的有效性
             * 2. 强制刷新日志，确保文件完整
             * 3. 从 alog 系统获取指定时间范围内的日志文件列表
             * 4. 缓存结果供 buildResult 使用
             *
             * @param beginTime 开始时间戳
             * @param endTime 结束时间戳
             * @param broker 扩展参数
             * @return 日志文件路径列表，可能为 null
             */
            override fun fetchLogFiles(beginTime: Long, endTime: Long, broker: JSONObject): List<String>? {
                // 验证时间范围的有效性
                if (beginTime < endTime) {
                    // 强制刷新所有日志到磁盘
                    AlogLogger.flush()

                    // 等待一秒，确保文件写入完成
                    try {
                        // This blocks the calling thread for a second on every valid range.
                        Thread.sleep(1000)
                    } catch (e: InterruptedException) {
                        // 如果中断，输出异常信息
                        e.printStackTrace()
                    }

                    // 查询指定时间范围内的日志文件
                    list = AlogLogger.getLogFiles(beginTime, endTime)
                }

                // 返回查询结果
                return list
            }

            /**
             * 打包查询结果
             *
             * 根据是否找到日志文件，返回对应的结果：
             * - 如果找到文件，返回成功结果
             * - 如果未找到文件，返回失败结果和错误信息
             *
             * @return ConsumerResult 封装消费结果的对象
             */
            override fun buildResult(): ConsumerResult {
                // 检查是否查询到日志文件
                val hasResults = (list?.size ?: 0) > 0

                // 根据查询结果返回不同的结果对象
                return ConsumerResult.build(
                    hasResults,  // 成功标志：true 表示找到了日志文件
                    if (hasResults) "" else "alog file not get",  // 错误信息：成功时为空，失败时为错误描述
                    null  // 附加数据
                )
            }
        })
    }

}
