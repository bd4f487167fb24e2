/*
 * Initialises the app-wide libraries once when the process starts, registers the Koin modules, and
 * keeps the application context in a static field for code that has no Context of its own.
 */
package com.app.yitong.app

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils
import com.liulishuo.filedownloader.FileDownloader
import com.qw.soul.permission.SoulPermission
import com.tencent.mmkv.MMKV
import com.tencent.smtt.sdk.QbSdk
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class MyApplication : Application() {

    companion object {
        /**
         * Set first thing in onCreate; because it is lateinit, reading it before then throws.
         */
        lateinit var CONTEXT: Context
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = this
        MMKV.initialize(this)
        Utils.init(this)
        FileDownloader.setup(this)
        // Use the system WebView: no X5 core is loaded.
        QbSdk.forceSysWebView()
        SoulPermission.getInstance().init(this)
        startKoin {
            androidContext(this@MyApplication)
            modules(repositoryModule, viewModelModule)
        }
    }
}
