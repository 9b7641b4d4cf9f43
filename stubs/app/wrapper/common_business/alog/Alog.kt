// 替身（stand-in）：原生 alog 日志库，无法获取原包；在应用 files 目录下做真实的文件日志：
// 日志先进缓冲区，flush 时追加到日志目录中当前的 .hot 文件，目录总大小不超过 maxSize。
package app.wrapper.common_business.alog

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日志配置
 */
class AlogConfig private constructor(val maxSize: Int, val debug: Boolean, private val logDir: String) {

    /**
     * 日志目录
     */
    fun getLogDir(): String = logDir

    class Builder(private val context: Context) {
        private var maxSize = 0
        private var debug = false

        fun setMaxSize(maxSize: Int) = apply { this.maxSize = maxSize }

        fun setDebug(debug: Boolean) = apply { this.debug = debug }

        fun build() = AlogConfig(maxSize, debug, File(context.filesDir, "alog").path)
    }
}

object AlogLogger {
    private var config: AlogConfig? = null
    private val buffer = ArrayList<String>()
    private var current: File? = null

    @Volatile
    private var debug = false

    /**
     * 按配置准备日志目录，目录可用时返回 true
     */
    fun init(config: AlogConfig): Boolean = synchronized(buffer) {
        this.config = config
        current = null
        debug = config.debug
        val dir = File(config.getLogDir())
        dir.isDirectory || dir.mkdirs()
    }

    /**
     * 打开时每行日志同时输出到 android.util.Log
     */
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun d(tag: String, msg: String) = write(Log.DEBUG, "D", tag, msg)

    fun i(tag: String, msg: String) = write(Log.INFO, "I", tag, msg)

    fun w(tag: String, msg: String) = write(Log.WARN, "W", tag, msg)

    fun e(tag: String, msg: String) = write(Log.ERROR, "E", tag, msg)

    private fun write(priority: Int, level: String, tag: String, msg: String) {
        if (debug) Log.println(priority, tag, msg)
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(System.currentTimeMillis()))
        synchronized(buffer) { buffer.add("$time $level/$tag: $msg") }
    }

    /**
     * 把缓冲的日志追加到当前 .hot 文件，再按 maxSize 从最旧的文件开始删除
     */
    fun flush() {
        synchronized(buffer) {
            val config = config
            if (config == null || buffer.isEmpty()) return
            val file = current?.takeIf { it.exists() } ?: File(config.getLogDir(), "${System.currentTimeMillis() / 1000}.hot")
            current = file
            file.parentFile?.mkdirs()
            file.appendText(buffer.joinToString("\n", postfix = "\n"))
            buffer.clear()
            val files = logFiles().sortedBy { it.lastModified() }
            var total = files.sumOf { it.length() }
            for (old in files) {
                if (total <= config.maxSize) break
                total -= old.length()
                old.delete()
            }
        }
    }

    /**
     * 含有 [beginTime, endTime]（秒）内日志的文件路径
     */
    fun getLogFiles(beginTime: Long, endTime: Long): List<String> = synchronized(buffer) {
        logFiles().filter { (it.name.substringBefore('.').toLongOrNull() ?: 0L) <= endTime && it.lastModified() / 1000 >= beginTime }
            .map { it.path }
    }

    private fun logFiles(): List<File> {
        val dir = File(config?.getLogDir() ?: return emptyList())
        return dir.listFiles { f -> f.name.endsWith(".hot") }.orEmpty().toList()
    }
}
