/*
 * Hands a success result to the main looper, so the callback runs on the main thread even when
 * dispatch is called from a background thread.
 */
package app.main

import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.framework.module.callback.ICallback

/**
 * 初始化结果分发器
 * 在主线程回调初始化成功结果
 */
object InitResultDispatcher {

    /**
     * 把成功结果投递到主线程回调
     *
     * @param deviceId server_device_id
     * @param callback 初始化回调
     */
    fun dispatch(deviceId: String, callback: ICallback<SdkInitResult>) {
        Handler(Looper.getMainLooper()).post {
            // The result is built on the main thread just before delivery, with code 0 for success
            // as SdkInitResult defines it.
            callback.onSuccess(SdkInitializer.buildResult(0, deviceId, ""))
        }
    }
}
