package app.main

import android.text.TextUtils
import app.wrapper.common_business.applog_global.TeaAgent
import app.wrapper.core.common_monitor.CoreMonitor
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.util.CountDownTimer
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager
import org.json.JSONObject
import timber.log.Timber

/**
 * SDK 初始化管理器
 * 负责管理 SDK 初始化流程的状态、超时控制和监控上报
 */
class SdkInitializer {

    /**
     * With the default 30000 ms timeout and a 2000 ms tick, the timer checks for a server device
     * id about 15 times before onFinish runs.
     */
    companion object {
        /**
         * 日志标签
         */
        const val INIT_TAG: String = "gsdk_init"

        /**
         * 默认超时时间（毫秒）
         * 如果配置未指定，使用此默认值
         */
        const val DEFAULT_TIMEOUT_MS: Long = 30000L

        /**
         * 定时检查间隔（毫秒）
         * 每隔此时长检查一次初始化是否完成
         */
        const val TICK_INTERVAL_MS: Long = 2000L

        /**
         * 监控事件名称 - 游戏调试监控
         */
        private const val GAME_DEBUG_MONITOR_EVENT: String = "game_debug_monitor"

        /**
         * 监控事件名称 - 初始化结果
         */
        private const val INIT_RESULT_EVENT: String = "init_result_status"

        /**
         * 初始化状态标志
         * 使用 @Volatile 确保多线程可见性
         */
        @Volatile
        private var initializing = false

        /**
         * 获取初始化状态
         * @return 当前是否正在初始化
         */
        fun isInitializing(): Boolean = initializing

        /**
         * 设置初始化状态
         * @param value 初始化状态值
         */
        fun setInitializing(value: Boolean) {
            initializing = value
        }

        /**
         * 执行 SDK 初始化
         * 此方法会启动一个倒计时（时长取配置值，为 0 时使用 DEFAULT_TIMEOUT_MS），如果在超时前未完成初始化，则报错
         *
         * @param sdkConfig SDK 配置，包含初始化超时时长
         * @param callback 初始化回调
         * @param runCallback 为 true 时直接回调成功结果，否则交给 InitResultDispatcher 处理
         */
        fun init(sdkConfig: SdkConfig, callback: ICallback<SdkInitResult>?, runCallback: Boolean) {
            // ========== 阶段 1: 检查并发初始化 ==========
            if (isInitializing()) {
                // 如果已经在初始化中，返回错误并上报监控
                val result = SdkInitResult()
                // A second call while a timer is running fails with this code. The running timer
                // and the flag are left as they are, so the first call still gets its own result.
                result.code = -901004
                result.message = if (isCnFlavor())
                    "正在初始化中，请勿重复初始化"
                else
                    "Initializing, please do not repeat initialization"
                Timber.tag(INIT_TAG).e("初始化失败,请勿重复初始化")
                callback?.onFailed(result)
                reportStatus(1, result.code)
                return
            }

            // ========== 阶段 2: 启动初始化倒计时定时器 ==========
            // The flag is set before the timer starts, so a first tick on the timer's own thread
            // cannot run before it. It is cleared only by the timer callbacks, on success in
            // onTick or on timeout in onFinish.
            setInitializing(true)
            // 创建一个定时器，如果超时未完成初始化，则报错
            object : CountDownTimer(
                if (sdkConfig.gsdkInitTimeout.toInt() == 0)
                    DEFAULT_TIMEOUT_MS
                else
                    sdkConfig.gsdkInitTimeout,
                TICK_INTERVAL_MS
            ) {
                /**
                 * 定时检查初始化状态
                 * 每 TICK_INTERVAL_MS 毫秒检查一次，如果 serverDeviceId 不为空，则认为初始化成功
                 */
                override fun onTick(millisUntilFinished: Long) {
                    // 检查 serverDeviceId 是否为空
                    if (TextUtils.isEmpty(TeaAgent.getServerDeviceId())) {
                        // 尚未初始化完成，继续等待
                        return
                    }

                    // ========== 初始化成功 ==========
                    Timber.tag(INIT_TAG).d("初始化已经成功,定时检查结束，返回初始化结果")

                    // 根据 runCallback 决定回调方式
                    if (runCallback) {
                        // 直接回调，返回成功结果
                        callback?.onSuccess(buildResult(0, TeaAgent.getServerDeviceId(), ""))
                    } else {
                        // 交给 InitResultDispatcher 处理
                        callback?.let { InitResultDispatcher.dispatch(TeaAgent.getServerDeviceId(), it) }
                    }

                    // 清理定时器和状态
                    cancel()
                    // cancel() runs before the flag is cleared, so no later tick or onFinish
                    // reports a second result. Clearing the flag lets the next init start a new
                    // timer.
                    setInitializing(false)
                    reportStatus(0, 0)
                }

                /**
                 * 超时处理
                 * 当定时器时长耗尽后触发此回调
                 */
                override fun onFinish() {
                    // This object only carries the code and message. The callback receives a fresh
                    // result from buildResult with an empty device id.
                    val result = SdkInitResult()

                    // At timeout, a missing network is reported as -901003 instead of the plain
                    // timeout code -901002.
                    if (!NetworkChecker.isNetworkAvailable()) {
                        // 网络连接异常
                        result.code = -901003
                        result.message = if (isCnFlavor())
                            "请检查您的网络连接，然后重试"
                        else
                            "Please check your network connection, please try again"
                        Timber.tag(INIT_TAG).e("请检查您的网络连接，然后重试")
                    } else {
                        // SDK 初始化超时
                        result.code = -901002
                        result.message = if (isCnFlavor())
                            "初始化失败，超时请重试"
                        else
                            "init timeout"
                        Timber.tag(INIT_TAG).e("初始化失败,定时检查停止")
                    }

                    // 上报失败状态
                    reportStatus(1, result.code)
                    // 清理初始化状态
                    setInitializing(false)
                    // 执行失败回调
                    callback?.onFailed(buildResult(result.code, "", result.message))
                }
            }.start()

            // ========== 阶段 3: 记录计时器已启动 ==========
            Timber.tag(INIT_TAG).d("初始化检查，计时器开始")
        }

        /**
         * 构建初始化结果对象
         *
         * @param code 错误码或成功码
         * @param did server_device_id，成功时为设备 ID，失败时为空字符串
         * @param msg 错误信息，失败时包含错误描述，成功时为空字符串
         * @return 初始化结果对象
         */
        fun buildResult(code: Int, did: String, msg: String): SdkInitResult? {
            // Never returns null despite the nullable return type.
            return SdkInitResult().apply {
                this.code = code
                deviceId = did
                message = msg
            }
        }

        /**
         * 上报初始化状态
         *
         * 上报内容：
         * - status: 初始化状态（0 = 成功，1 = 失败）
         * - error_code: 错误代码（0 = 成功）
         *
         * 上报目标：
         * - init_result_status: 初始化结果事件
         * - game_debug_monitor: 游戏调试监控
         *
         * @param status 初始化状态（0 = 成功，1 = 失败）
         * @param errorCode 错误代码（0 = 无错误）
         */
        fun reportStatus(status: Int, errorCode: Int) {
            // Any exception from the monitors is swallowed, so reporting never changes the init
            // outcome. If one call throws, the later calls in this block are skipped.
            try {
                // 构建监控参数
                val params = JSONObject().apply {
                    put("status", status)
                    put("error_code", errorCode)
                }

                // 上报初始化结果事件
                CoreMonitor.monitorEvent(INIT_RESULT_EVENT, params, JSONObject(), JSONObject())
                // The same payload goes to both monitor backends under the same event name.
                SdkMonitorManager.monitorEvent(INIT_RESULT_EVENT, params, JSONObject(), JSONObject())

                // 向游戏调试监控上报
                CommonLogMonitor.instance.monitorCommonLog(GAME_DEBUG_MONITOR_EVENT, params)
                SdkMonitorManager.monitorCommonLog(GAME_DEBUG_MONITOR_EVENT, params)
            } catch (e: Exception) {
                // 忽略上报异常
            }
        }
    }
}
