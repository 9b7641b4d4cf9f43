/*
 * Checks connectivity through the Application that LogManager stores, so it cannot see a network
 * before LogManager.init runs.
 */
package app.main

import android.content.Context
import android.net.ConnectivityManager

/**
 * 网络状态检查
 */
object NetworkChecker {

    /**
     * 当前是否有可用网络
     * 通过 LogManager.init 保存的 Application 获取 ConnectivityManager
     *
     * @return 存在活动网络时返回 true
     */
    fun isNetworkAvailable(): Boolean {
        // The manager is null before init or when the service is not a ConnectivityManager, and
        // the check then reports no network.
        val manager = LogManager.application?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetwork != null
    }
}
