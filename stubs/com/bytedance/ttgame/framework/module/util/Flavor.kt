// 替身（stand-in）：框架的渠道判断，无法获取原包；渠道取自系统属性 app.flavor，未设置时为 cn。
package com.bytedance.ttgame.framework.module.util

/**
 * 当前构建是否为中国渠道
 */
fun isCnFlavor(): Boolean = System.getProperty("app.flavor", "cn") == "cn"
