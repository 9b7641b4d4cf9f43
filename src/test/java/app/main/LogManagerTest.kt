/*
 * Tests LogManager against real files in the test app's files directory. Log writes depend on a
 * successful init. A repeated init must not register the listener twice. The consumer filters
 * files by a time window, and scheduleLogCleanup reports and then deletes only the .hot files.
 * LogManager is a process-wide singleton, so each test first clears its private initialized flag
 * through reflection and then calls init again.
 */
package app.main

import android.app.Application
import app.wrapper.common_business.alog.AlogConfig
import com.bytedance.ttgame.main.internal.IMainInternalService.LogLevel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File

/** LogManager 是单例：每个测试前让它在新的测试应用上重新初始化 */
fun resetLogManager() {
    // setBoolean with a null receiver only works because initialized is a static field on the
    // LogManager class.
    LogManager::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
}

/** 日志目录 */
fun logDir(app: Application) = File(AlogConfig.Builder(app).build().getLogDir())

/** 日志目录中所有 .hot 文件的内容 */
fun logText(app: Application) =
    logDir(app).listFiles().orEmpty().filter { it.name.endsWith(".hot") }.joinToString("") { it.readText() }

@RunWith(RobolectricTestRunner::class)
class LogManagerTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetLogManager()

    @After
    fun tearDown() {
        // Removes any flavor a test set, so later tests fall back to cn.
        System.clearProperty("app.flavor")
    }

    @Test
    fun logWritesOnlyAfterSuccessfulInit() {
        // 日志目录的位置被文件占用时 alog 初始化失败
        logDir(app).apply { parentFile!!.mkdirs() }.writeText("")
        LogManager.init(app)
        // A return of 1 means the line was refused; it never turns up in the file later either.
        assertEquals(1, LogManager.log(LogLevel.ERROR, "T", "dropped"))

        logDir(app).delete()
        // Init runs again without a reset, so the failed init must have left initialized unset.
        LogManager.init(app)
        assertEquals(0, LogManager.log(LogLevel.WARN, "T", "hello"))
        val text = logText(app)
        // The line format comes from AlogLogger.write: level letter, slash, tag, colon, message.
        // Reading it right after log shows the line already reached the file.
        assertTrue(text, text.contains("W/T: hello"))
        assertFalse(text.contains("dropped"))
    }

    @Test
    fun registeredListenerWritesEachLevelOnceInCnOnly() {
        LogManager.init(app)
        // The second init on the same app must not add a second listener; otherwise each line
        // below would appear twice.
        LogManager.init(app)
        LogListenerRegistry.listener!!.run {
            warn("L", "w")
            error("L", "e")
            debug("L", "d")
            info("L", "i")
        }
        val text = logText(app)
        for (line in listOf("W/L: w", "E/L: e", "D/L: d", "I/L: i")) {
            // Splitting the text on a line and subtracting one counts its occurrences: one
            // occurrence gives two pieces.
            assertEquals(line, 1, text.split(line).size - 1)
        }

        System.setProperty("app.flavor", "global")
        val listener = LogListenerRegistry.listener
        val consumer = LogConsumerRegistry.consumer
        // Re-initializing under the global flavor must keep both registrations as the same
        // objects.
        LogManager.init(app)
        assertSame(listener, LogListenerRegistry.listener)
        assertSame(consumer, LogConsumerRegistry.consumer)
    }

    @Test
    fun registeredConsumerFetchesLoggedFiles() {
        LogManager.init(app)
        val consumer = LogConsumerRegistry.consumer!!
        // Before anything is logged, the query gives null rather than an empty list.
        assertNull(consumer.fetchLogFiles(5, 5, JSONObject()))
        assertEquals("alog file not get", consumer.buildResult().message)

        LogManager.log(LogLevel.INFO, "T", "line")
        val now = System.currentTimeMillis() / 1000
        val files = consumer.fetchLogFiles(now - 60, now + 60, JSONObject())!!
        // The result is every file in the log directory, in listing order.
        assertEquals(logDir(app).listFiles()!!.map { it.path }, files)
        consumer.buildResult().run {
            assertTrue(success)
            assertEquals("", message)
        }
        // With begin 10 after end 1, the very same list object comes back, which is the previous
        // result.
        assertSame(files, consumer.fetchLogFiles(10, 1, JSONObject()))

        // A window of 1 to 2 s after the epoch predates every file, so the list is empty and the
        // result fails.
        assertEquals(emptyList<String>(), consumer.fetchLogFiles(1, 2, JSONObject()))
        consumer.buildResult().run {
            assertFalse(success)
            assertEquals("alog file not get", message)
        }
    }

    @Test
    fun scheduleLogCleanupReportsThenDeletesHotFiles() {
        // Before init, nothing is scheduled and false is returned.
        assertFalse(LogManager.scheduleLogCleanup())

        LogManager.init(app)
        LogManager.log(LogLevel.INFO, "T", "line")
        // single asserts that one log call produced exactly one .hot file.
        val hot = logDir(app).listFiles()!!.single()
        // A file without the .hot suffix, which cleanup must leave in place.
        val other = File(logDir(app), "keep.txt").apply { writeText("x") }
        assertTrue(LogManager.scheduleLogCleanup())

        val deadline = System.currentTimeMillis() + 10_000
        // Deletion happens off the test thread, so this polls every 50 ms for up to 10 s.
        while (hot.exists() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertFalse(hot.exists())
        assertTrue(other.exists())
        val uploads = ShadowLog.getLogsForTag("AlogReporter").map { it.msg }
        // The reporter logs "upload name size" for each file it sends, so this shows the hot file
        // was reported.
        assertTrue(uploads.toString(), uploads.any { it.startsWith("upload ${hot.name} ") })
    }
}
