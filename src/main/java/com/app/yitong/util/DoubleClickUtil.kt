package com.app.yitong.util

object DoubleClickUtil {

    private const val MIN_DELAY_TIME = 500L

    private var lastClickTime = -MIN_DELAY_TIME

    /**
     * true when the click may go on: at least 500 ms after the last accepted click.
     */
    fun isFastClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime >= MIN_DELAY_TIME) {
            lastClickTime = currentTime
            return true
        }
        return false
    }
}
