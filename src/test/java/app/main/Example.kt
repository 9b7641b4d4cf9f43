/*
 * Walks through the library's setup end to end under Robolectric. It initializes LogManager,
 * writes through the registered listener, reads the files back through the registered consumer and
 * schedules cleanup. It then runs SdkInitializer twice: once the device ID arrives, and once it
 * never does and the run times out. The main looper is paused, so timers and posted callbacks only
 * run when idleFor advances simulated time.
 */
package app.main

import android.app.Application
import android.os.Looper
import app.wrapper.common_business.applog_global.TeaAgent
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.callback.ICallback
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import timber.log.Timber
import java.io.File
import java.time.Duration

/**
 * 示例：调用方接入本库的步骤，在 Robolectric 下运行
 * mvn -B -ntp test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class Example {

    @Test
    fun run() {
        // Sends android.util.Log output, including the stub monitors' lines, to stdout.
        ShadowLog.stream = System.out
        Timber.plant(Timber.DebugTree())
        val app: Application = RuntimeEnvironment.getApplication()

        // 日志
        LogManager.init(app)
        // The listener is null when init registered none, and then these three lines are skipped.
        LogListenerRegistry.listener?.run {
            info("Example", "hello")
            warn("Example", "low memory")
            error("Example", "request failed")
        }
        // fetchLogFiles takes seconds, so a window of one minute either side of now covers the
        // files just written.
        val now = System.currentTimeMillis() / 1000
        // !! makes the example fail at once if init registered no consumer.
        val consumer = LogConsumerRegistry.consumer!!
        consumer.fetchLogFiles(now - 60, now + 60, JSONObject())?.forEach {
            println("log file $it:\n" + File(it).readText())
        }
        consumer.buildResult().let { println("buildResult success=${it.success} message='${it.message}'") }
        println("scheduleLogCleanup: ${LogManager.scheduleLogCleanup()}")

        // 初始化：设备 ID 到达
        val callback = object : ICallback<SdkInitResult> {
            override fun onSuccess(result: SdkInitResult?) = println("init success: code=${result?.code} did=${result?.deviceId}")
            override fun onFailed(result: SdkInitResult?) = println("init failed: code=${result?.code} ${result?.message}")
        }
        SdkInitializer.init(SdkConfig(), callback, true)
        // The ID is set after init returns, so the initializer only finds it on a later timer
        // tick.
        TeaAgent.deviceId = "7312345678901234567"
        // Advances simulated time by 2 s so the ticks run and the posted success callback is
        // delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        // 初始化：设备 ID 未到达，超时
        TeaAgent.deviceId = ""
        // The timeout is 10000 ms, so the 11 s advance that follows lets the countdown finish with
        // no ID and report a failure.
        SdkInitializer.init(SdkConfig().apply { gsdkInitTimeout = 10000 }, callback, true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        Thread.sleep(1500)
    }
}
