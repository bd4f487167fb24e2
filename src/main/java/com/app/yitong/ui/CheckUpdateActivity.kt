/*
 * Fetches the latest release details, shows its name and notes, downloads its APK on demand with
 * FileDownloader and hands the finished file to the installer. initData requests the release with
 * Constants.needToken cleared, and the observer stores the result in mVersionBean, which downLoad
 * needs; a tap before that arrives only shows the error toast. The update button and the progress
 * row swap visibility: cancel, pause, warn and error bring the button back, while completion only
 * hides the row.
 */
package com.app.yitong.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.app.yitong.R
import com.app.yitong.app.Constants
import com.app.yitong.data.bean.VersionBean
import com.app.yitong.ext.getApiDomain
import com.app.yitong.ui.base.BaseVMActivity
import com.app.yitong.vm.CheckUpdateViewModel
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File
import java.math.BigDecimal
import kotlin.math.roundToInt

class CheckUpdateActivity : BaseVMActivity<CheckUpdateViewModel>() {
    private val titleBar by lazy { findViewById<CommonTitleBar>(R.id.titleBar) }
    private val tv_version by lazy { findViewById<TextView>(R.id.tv_version) }
    private val tv_version_new by lazy { findViewById<TextView>(R.id.tv_version_new) }
    private val tvVersionContent by lazy { findViewById<TextView>(R.id.tvVersionContent) }
    private val tvUpdate by lazy { findViewById<TextView>(R.id.tvUpdate) }
    private val llProgress by lazy { findViewById<LinearLayout>(R.id.llProgress) }
    private val progressBar by lazy { findViewById<ProgressBar>(R.id.progressBar) }
    private val ivCancel by lazy { findViewById<ImageView>(R.id.ivCancel) }

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }

        tv_version.text = "当前版本: ${AppUtils.getAppVersionName()}"
        // Hides the button before downLoad runs; downLoad restores it itself if it cannot start.
        tvUpdate.setOnClickListener {
            llProgress.visibility = View.VISIBLE
            tvUpdate.visibility = View.GONE
            downLoad()
        }
        // pauseAll pauses every FileDownloader task in the process, not only this one, and the
        // paused callback then resets the same views again.
        ivCancel.setOnClickListener {
            llProgress.visibility = View.GONE
            tvUpdate.visibility = View.VISIBLE
            FileDownloader.getImpl().pauseAll()
        }
    }

    override fun initData() {
        Constants.needToken = false
        mViewModel.getUpdate()

    }

    override fun startObserve() {
        mViewModel.mUpdateModel.observe(this, Observer {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            it.showSuccess?.run {
                Constants.needToken = true
                dismissProgressDialog()
                initVersion(this)
            }
            it.showError?.run {
                Constants.needToken = true
                dismissProgressDialog()
                showToast(this)
            }
        })
    }

    /**
     * Null until the first successful response; only downLoad reads it.
     */
    private var mVersionBean: VersionBean? = null

    private fun initVersion(versionBean: VersionBean) {
        mVersionBean = versionBean
        tvVersionContent.text = versionBean.versionContent
        tv_version_new.text = "已有新版本：${versionBean.versionName}"


    }

    private fun downLoad() {
        val apiDomain = getApiDomain()
        // The name comes from the server's version name, e.g. "2.1.0" gives 2.1.0.apk saved under
        // Constants.downLoadPath.
        val apkName = "${mVersionBean?.versionName}" + ".apk"
        val apkPath = "${Constants.downLoadPath}/$apkName"
        // Rejects a missing release and any name whose path does not end in that exact file name,
        // e.g. versionName "a/b" gives a/b.apk but File reports b.apk.
        if (mVersionBean == null || File(apkPath).name != apkName) {
            showToast("下载出错，请稍后重试")
            llProgress.visibility = View.GONE
            tvUpdate.visibility = View.VISIBLE
            return
        }

        // Sends the API domain as the Referer header and writes straight to apkPath.
        FileDownloader.getImpl().create(mVersionBean?.downUrl)
            .addHeader("Referer", apiDomain)
            .setPath(apkPath)
            .setCallbackProgressTimes(500)
            .setListener(object : FileDownloadListener() {
                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                }

                override fun warn(task: BaseDownloadTask) {
                    showToast("下载出错，请稍后重试")
                    llProgress.visibility = View.GONE
                    tvUpdate.visibility = View.VISIBLE
                }

                override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

                    // Rounds the fraction to two places before scaling, so the bar moves in whole
                    // percents: 1234 of 5000 bytes gives 0.2468, then 0.25, then 25 of max 100.
                    val divide = soFarBytes.toDouble().div(totalBytes)
                    val doubleValue = BigDecimal(divide).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
                    progressBar.max = 100
                    progressBar.progress = (doubleValue * 100).roundToInt()

                }

                // Reached after ivCancel calls pauseAll, so the views are reset here a second
                // time.
                override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    llProgress.visibility = View.GONE
                    tvUpdate.visibility = View.VISIBLE

                }

                override fun error(task: BaseDownloadTask, e: Throwable?) {
                    showToast("下载出错，请稍后重试")
                    llProgress.visibility = View.GONE
                    tvUpdate.visibility = View.VISIBLE


                }

                // Leaves tvUpdate hidden and passes the path the task wrote to
                // AppUtils.installApp.
                override fun completed(task: BaseDownloadTask?) {
                    llProgress.visibility = View.GONE
                    ToastUtils.showShort("下载成功")
                    AppUtils.installApp(task?.targetFilePath)

                }
            }).start()
    }

    override fun initVM() = getViewModel<CheckUpdateViewModel>()

    override fun setLayoutId(): Int = R.layout.activity_check_update
}
