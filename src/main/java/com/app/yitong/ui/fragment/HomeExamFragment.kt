/*
 * Shows the exam list web page inside a pull-to-refresh container and connects it with native
 * code. initView sets up the web view and loads the page from the H5 base address and the token.
 * It loads the page again when a refresh_main event arrives. The page drives the app through the
 * Phone bridge. Through it the page can reload, open links in CustomWebActivity, log out, receive
 * the token, and switch pull-to-refresh on or off through the shared refreshFlag. The web client
 * opens every http/https navigation in a new activity instead of the current view, and the chrome
 * client unblocks images and ends the refresh spinner once progress reaches 100.
 */
package com.app.yitong.ui.fragment

import android.graphics.Bitmap
import android.webkit.JavascriptInterface
import androidx.lifecycle.Observer
import com.app.yitong.R
import com.app.yitong.ext.getH5Url
import com.app.yitong.ext.getToken
import com.app.yitong.ui.CustomWebActivity
import com.app.yitong.ui.base.BaseFragment
import com.app.yitong.util.LogoutUtils
import com.app.yitong.view.CustomWebView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ThreadUtils
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class HomeExamFragment : BaseFragment() {

    /**
     * Set by the page through disableRefresh and openRefresh; while it is false the scroll
     * listener leaves the refresh switch alone, so the page's choice holds.
     */
    private var refreshFlag = true
    /**
     * Looked up on first use, which needs the fragment's view to exist, so these fields can only
     * be touched from initView onward.
     */
    private val refreshLayout by lazy { requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) }
    private val webView by lazy { requireView().findViewById<CustomWebView>(R.id.webView) }

    override fun setLayoutResId(): Int = R.layout.fragment_home_exam

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init()
        BarUtils.addMarginTopEqualStatusBarHeight(refreshLayout)
        // Pulling down reloads the current page; the spinner is stopped in CustomerWebChromeClient
        // once progress reaches 100.
        refreshLayout.setOnRefreshListener {
            webView.reload()
        }
        refreshLayout.setEnableLoadMore(false)
        // Pull-to-refresh is allowed only while the page is at the top: a scroll of 0 enables it,
        // a scroll of 120 disables it.
        webView.setOnScrollListener { scroll ->
            if (refreshFlag) {
                if (scroll <= 0) {
                    refreshLayout.setEnableRefresh(true)
                } else {
                    refreshLayout.setEnableRefresh(false)
                }
            }
        }
        webView.webViewClient = CustomerWebClient()
        webView.webChromeClient = CustomerWebChromeClient()
        webView.setOnLongClickListener {
            //返回false，不消费长按事件，交由webview自身处理
            return@setOnLongClickListener false
        }
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.defaultTextEncodingName = "UTF-8"
        // Image requests wait until onProgressChanged reports 100, where this is switched back to
        // false.
        webView.settings.blockNetworkImage = true
        webView.settings.setAllowFileAccessFromFileURLs(false)
        webView.settings.setAllowUniversalAccessFromFileURLs(false)
        // Exposes CustomWebApp to page scripts under the name Phone, which is how the page calls
        // doRefresh, needToken and the other bridge methods.
        webView.addJavascriptInterface(CustomWebApp(), "Phone")
        // With base B and token T the address is B/#/app-exam-list?token=T, so the token reaches
        // the page in the query of the hash route.
        val url = getH5Url() + "/#/app-exam-list?token=" + getToken()

        webView.loadUrl(url)

        // Bound to this fragment's lifecycle; the address is rebuilt rather than reloaded, because
        // reload would keep the old one.
        LiveEventBus.get("refresh_main",Boolean::class.java).observe(this, Observer {
            // 切换项目后地址和 token 都已变化
            webView.loadUrl(getH5Url() + "/#/app-exam-list?token=" + getToken())
        })
    }

    override fun initData() {
    }

    /**
     * Bridge methods are called from page scripts off the main thread, so every view action here
     * is posted with ThreadUtils.runOnUiThread.
     */
    inner class CustomWebApp {

        @JavascriptInterface
        fun doRefresh() {
            ThreadUtils.runOnUiThread { webView.reload() }
        }

        @JavascriptInterface
        fun goSecondWeb(url: String) {
            ThreadUtils.runOnUiThread { CustomWebActivity.startActivity(requireContext(), url) }
        }

        @JavascriptInterface
        fun goNativeWeb(url: String) {
            ThreadUtils.runOnUiThread { CustomWebActivity.startActivity(requireContext(), url) }
        }

        @JavascriptInterface
        fun tokenOverdue() {
            ThreadUtils.runOnUiThread { LogoutUtils.logOut() }
        }

        @JavascriptInterface
        fun needToken() {
            // Calls the page's setToken function with the current token wrapped in single quotes;
            // nothing happens unless the page defines setToken.
            ThreadUtils.runOnUiThread { webView.loadUrl("javascript:setToken('${getToken()}')") }
        }

        @JavascriptInterface
        fun needUserInfo() {
            ThreadUtils.runOnUiThread { webView.loadUrl("javascript:setUserInfo('${getToken()}')") }
        }

        @JavascriptInterface
        fun goLogin() {
            ThreadUtils.runOnUiThread { LogoutUtils.logOut() }
        }

        @JavascriptInterface
        fun disableRefresh() {
            // Cleared first so that later scroll events cannot turn refresh back on.
            refreshFlag = false
            ThreadUtils.runOnUiThread { refreshLayout.setEnableRefresh(false) }
        }

        @JavascriptInterface
        fun openRefresh() {
            // Turns refresh on at once even if the page is not at the top; later scroll events
            // then apply the top-only rule again.
            refreshFlag = true
            ThreadUtils.runOnUiThread { refreshLayout.setEnableRefresh(true) }
        }

    }

    inner class CustomerWebClient : WebViewClient() {
        override fun onPageStarted(web: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(web, url, favicon)
        }

        override fun onPageFinished(web: WebView?, url: String?) {
            super.onPageFinished(web, url)
        }

        /**
         * Null or empty addresses get the default handling, http/https addresses open in
         * CustomWebActivity, and anything else, such as a tel: link, is dropped; returning true
         * keeps the current page in place for every non-empty address.
         */
        override fun shouldOverrideUrlLoading(
            web: WebView?,
            url: String?,
        ): Boolean {
            if (shouldInterceptUrl(url)) {
                return super.shouldOverrideUrlLoading(web, url)
            }
            //如果是正常网页
            if (isValidUrl(url)) {
                //跳转详情webview页面
                CustomWebActivity.startActivity(requireContext(),url!!)
            }
            //返回true，拦截掉所有的网页加载
            return true
        }

        override fun shouldOverrideUrlLoading(
            web: WebView?,
            request: WebResourceRequest?,
        ): Boolean {
            // Follows the same rules as the string overload; a null request turns into the text
            // "null", which is neither empty nor http, so it is dropped.
            if (shouldInterceptUrl(request?.url.toString())) {
                return super.shouldOverrideUrlLoading(web, request)
            }
            //如果是正常网页
            if (isValidUrl(request?.url.toString())) {
                //跳转详情webview页面
                CustomWebActivity.startActivity(requireContext(),request?.url.toString())
            }
            return true
        }
    }



    inner class CustomerWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(webView: WebView?, newProgress: Int) {
            super.onProgressChanged(webView, newProgress)
            // Checking view keeps requireView from being reached after the fragment's view is
            // gone; the views are looked up again here instead of through the lazy fields.
            if(newProgress==100 && view != null){
                //加载图片
                requireView().findViewById<CustomWebView>(R.id.webView).settings.blockNetworkImage = false
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
                    // The spinner is ended, reported as success, only when a pull started it.
                    if (isRefreshing) finishRefresh(true)
                }
            }
        }

        override fun onReceivedTitle(webView: WebView?, s: String?) {
            super.onReceivedTitle(webView, s)

        }
    }

    /**
     * 是否为http/https网页地址
     */
    fun isValidUrl(url: String?): Boolean {
        if (url == null || url.isEmpty()) {
            return false
        }
        return url.startsWith("http://") || url.startsWith("https://")
    }

    /**
     * 空地址交由默认处理
     */
    fun shouldInterceptUrl(url: String?): Boolean {
        if (url == null || url.isEmpty()) {
            return true
        }
        return false
    }
}
