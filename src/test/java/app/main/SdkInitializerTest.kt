/*
 * Drives SdkInitializer on Robolectric's paused main looper, where advance moves simulated time so
 * countdown ticks and the finish callback fire. Recorder turns each callback into a string, so
 * tests can assert both order and count. Setup resets the LogManager singleton, the initializing
 * flag and the device ID, because all of them live for the whole process.
 */
package app.main

import android.app.Application
import android.net.ConnectivityManager
import android.os.Looper
import app.wrapper.common_business.applog_global.TeaAgent
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.callback.ICallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SdkInitializerTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** 记录回调结果，形如 "success 0 did" */
    private class Recorder : ICallback<SdkInitResult> {
        val results = mutableListOf<String>()
        override fun onSuccess(result: SdkInitResult?) {
            results += "success ${result?.code} ${result?.deviceId}"
        }
        override fun onFailed(result: SdkInitResult?) {
            results += "failed ${result?.code} ${result?.message}"
        }
    }

    private val recorder = Recorder()

    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Before
    fun setUp() {
        resetLogManager()
        LogManager.init(app)
        SdkInitializer.setInitializing(false)
        TeaAgent.deviceId = ""
    }

    @After
    fun tearDown() {
        System.clearProperty("app.flavor")
        TeaAgent.deviceId = ""
    }

    @Test
    fun successOnTickAfterDeviceIdArrives() {
        // Both runCallback values must each end in exactly one success.
        for (runCallback in listOf(true, false)) {
            recorder.results.clear()
            SdkInitializer.init(SdkConfig(), recorder, runCallback)
            advance(1)
            // With no device ID, a 1 s advance gives no result and the run stays busy.
            assertTrue(recorder.results.isEmpty())
            assertTrue(SdkInitializer.isInitializing())

            TeaAgent.deviceId = "did-1"
            advance(2)
            // The ID is picked up on a tick within two seconds of being set.
            assertEquals(listOf("success 0 did-1"), recorder.results)
            assertFalse(SdkInitializer.isInitializing())
            // Advancing 40 s, past the 30 s default timeout, adds nothing, so success ended the
            // countdown.
            advance(40)
            assertEquals(1, recorder.results.size)
            // Clears the ID so the next round starts without one.
            TeaAgent.deviceId = ""
        }

        // 无回调且交给分发器时，成功后同样结束计时并清除标志
        SdkInitializer.init(SdkConfig(), null, false)
        TeaAgent.deviceId = "did-0"
        advance(1)
        // With a null callback, success still ends the countdown and clears the flag.
        assertFalse(SdkInitializer.isInitializing())
    }

    @Test
    fun timeoutUsesConfiguredOrDefaultTimeoutAndFlavourMessage() {
        SdkInitializer.init(SdkConfig().apply { gsdkInitTimeout = 5000 }, recorder, true)
        advance(4)
        assertTrue(recorder.results.isEmpty())
        advance(2)
        // With a 5000 ms timeout there is nothing at 4 s and a failure by 6 s: code -901002 with
        // the cn message.
        assertEquals(listOf("failed -901002 初始化失败，超时请重试"), recorder.results)
        assertFalse(SdkInitializer.isInitializing())

        System.setProperty("app.flavor", "global")
        // A gsdkInitTimeout of 0 falls back to 30 s, so there is nothing at 29 s and a failure by
        // 31 s, with the English message for the global flavor.
        SdkInitializer.init(SdkConfig(), recorder, true)
        advance(29)
        assertEquals(1, recorder.results.size)
        advance(2)
        assertEquals("failed -901002 init timeout", recorder.results[1])
    }

    @Test
    fun noNetworkAtTimeout() {
        // No active network at timeout turns the failure into -901003.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        SdkInitializer.init(SdkConfig(), recorder, true)
        advance(31)
        assertEquals(listOf("failed -901003 请检查您的网络连接，然后重试"), recorder.results)
    }

    @Test
    fun repeatedInitFailsAtOnceAndFirstKeepsItsResult() {
        val second = Recorder()
        SdkInitializer.init(SdkConfig(), recorder, true)
        SdkInitializer.init(SdkConfig(), second, true)
        // A second init while the first is running fails at once, before any looper advance, with
        // -901004.
        assertEquals(listOf("failed -901004 正在初始化中，请勿重复初始化"), second.results)

        TeaAgent.deviceId = "did-2"
        advance(2)
        assertEquals(listOf("success 0 did-2"), recorder.results)
        // The first run's success sends nothing more to the second caller.
        assertEquals(1, second.results.size)
    }

    @Test
    fun eachOutcomeReachesTheMonitors() {
        // The first run times out at 2 s. The second starts with the ID already set and succeeds
        // within 1 s.
        SdkInitializer.init(SdkConfig().apply { gsdkInitTimeout = 2000 }, recorder, true)
        advance(3)
        TeaAgent.deviceId = "did-3"
        SdkInitializer.init(SdkConfig(), recorder, true)
        advance(1)

        // Status 1 with the error code marks the timeout; status 0 with code 0 marks the success.
        for (status in listOf("""{"status":1,"error_code":-901002}""", """{"status":0,"error_code":0}""")) {
            assertTrue(ShadowLog.getLogsForTag("CoreMonitor").any { it.msg.contains(status) })
            // Each outcome reaches SdkMonitorManager exactly twice and lands in the SDK log at
            // INFO under game_debug_monitor.
            assertEquals(2, ShadowLog.getLogsForTag("SdkMonitorManager").count { it.msg.contains(status) })
            assertTrue(logText(app).contains("I/game_debug_monitor: $status"))
        }
    }
}
