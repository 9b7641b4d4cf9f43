// 替身（stand-in）：框架的倒计时器，无法获取原包；交给 android.os.CountDownTimer 完成。
package com.bytedance.ttgame.framework.module.util

/**
 * 倒计时器，每 countDownInterval 毫秒回调 onTick，时长耗尽后回调 onFinish
 */
abstract class CountDownTimer(millisInFuture: Long, countDownInterval: Long) {

    private val timer = object : android.os.CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) = this@CountDownTimer.onTick(millisUntilFinished)
        override fun onFinish() = this@CountDownTimer.onFinish()
    }

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    fun start(): CountDownTimer {
        timer.start()
        return this
    }

    fun cancel() = timer.cancel()
}
