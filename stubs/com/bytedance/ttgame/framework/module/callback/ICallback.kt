// 替身（stand-in）：框架的回调接口，无法获取原包。
package com.bytedance.ttgame.framework.module.callback

/**
 * 通用结果回调
 */
interface ICallback<T> {
    fun onSuccess(result: T?)

    fun onFailed(result: T?)
}
