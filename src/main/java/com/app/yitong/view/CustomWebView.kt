package com.app.yitong.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView

/**
 * The app's web view. Its inner view (system or X5) reports scrolling through onScrollChanged,
 * which is passed on to the listener as the vertical scroll position.
 */
class CustomWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    private var onScroll: ((Int) -> Unit)? = null

    fun setOnScrollListener(listener: (Int) -> Unit) {
        onScroll = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScroll?.invoke(t)
    }
}
