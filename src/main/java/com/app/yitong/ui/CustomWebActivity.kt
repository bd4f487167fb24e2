/*
 * Shows the page named by the "Url" extra in a CustomWebView. It exposes a bridge object named
 * "Phone" that page scripts call to reload, open further pages, receive the token, log out, or
 * open the course, download and live screens. Each bridge method posts its work with
 * runOnUiThread, because the calls arrive off the UI thread. Network images stay blocked until
 * loading reaches 100 percent, and the title bar shows the page title.
 */
package com.app.yitong.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import androidx.appcompat.app.AppCompatActivity
import com.app.yitong.R
import com.app.yitong.ext.getToken
import com.app.yitong.util.LogoutUtils
import com.app.yitong.view.CustomWebView
import com.blankj.utilcode.util.ActivityUtils
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

/**
 * 网页：加载传入的地址；网页通过 "Phone" 打开课程、资料下载和直播页面
 */
class CustomWebActivity : AppCompatActivity() {

    companion object {
        /**
         * The context argument is not used here, because ActivityUtils starts the intent by
         * itself.
         */
        fun startActivity(context: Context, url: String) {
            val intent = Intent(context, CustomWebActivity::class.java)
            intent.putExtra("Url", url)
            ActivityUtils.startActivity(intent)
        }
    }

    private val titleBar by lazy { findViewById<CommonTitleBar>(R.id.titleBar) }
    private val webView by lazy { findViewById<CustomWebView>(R.id.webView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_web)
        titleBar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }
        // A plain WebViewClient keeps link navigation inside this view.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(web: WebView?, newProgress: Int) {
                super.onProgressChanged(web, newProgress)
                // 加载完成后加载图片
                if (newProgress == 100) webView.settings.blockNetworkImage = false
            }

            override fun onReceivedTitle(web: WebView?, title: String?) {
                super.onReceivedTitle(web, title)
                // Each title the page reports replaces the title bar text.
                titleBar.centerTextView.text = title
            }
        }
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.defaultTextEncodingName = "UTF-8"
        // Works together with onProgressChanged: images stay off until the page reports 100
        // percent.
        webView.settings.blockNetworkImage = true
        webView.settings.setAllowFileAccessFromFileURLs(false)
        webView.settings.setAllowUniversalAccessFromFileURLs(false)
        webView.addJavascriptInterface(WebBridge(), "Phone")
        webView.loadUrl(intent.getStringExtra("Url").orEmpty())
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    inner class WebBridge {

        @JavascriptInterface
        fun doRefresh() {
            runOnUiThread { webView.reload() }
        }

        /**
         * goSecondWeb and goNativeWeb both open the URL in a new CustomWebActivity on top of this
         * one.
         */
        @JavascriptInterface
        fun goSecondWeb(url: String) {
            runOnUiThread { CustomWebActivity.startActivity(this@CustomWebActivity, url) }
        }

        @JavascriptInterface
        fun goNativeWeb(url: String) {
            runOnUiThread { CustomWebActivity.startActivity(this@CustomWebActivity, url) }
        }

        /**
         * tokenOverdue and goLogin both end in LogoutUtils.logOut().
         */
        @JavascriptInterface
        fun tokenOverdue() {
            runOnUiThread { LogoutUtils.logOut() }
        }

        @JavascriptInterface
        fun needToken() {
            // Replies by calling the page's setToken function, with the token quoted as a
            // JavaScript string.
            runOnUiThread { webView.loadUrl("javascript:setToken('${getToken()}')") }
        }

        @JavascriptInterface
        fun needUserInfo() {
            // Calls setUserInfo with the token, the same value that needToken hands over.
            runOnUiThread { webView.loadUrl("javascript:setUserInfo('${getToken()}')") }
        }

        @JavascriptInterface
        fun goLogin() {
            runOnUiThread { LogoutUtils.logOut() }
        }

        /**
         * The three ids go unchanged to CourseDetailActivity.
         */
        @JavascriptInterface
        fun goCourseDetail(termCourseId: String, actId: String, studentChooseId: String) {
            runOnUiThread {
                CourseDetailActivity.startActivity(this@CustomWebActivity, termCourseId, actId, studentChooseId)
            }
        }

        /**
         * Opens LearnDownLoadActivity with the file's name, type and URL.
         */
        @JavascriptInterface
        fun goDownLoad(fileName: String, fileType: String, fileUrl: String) {
            runOnUiThread { LearnDownLoadActivity.startActivity(this@CustomWebActivity, fileName, fileType, fileUrl) }
        }

        @JavascriptInterface
        fun goLive(number: String, joinPwd: String) {
            // Opens LiveStreamingActivity with the given number and join password.
            runOnUiThread { LiveStreamingActivity.startActivity(this@CustomWebActivity, number, joinPwd) }
        }
    }
}
