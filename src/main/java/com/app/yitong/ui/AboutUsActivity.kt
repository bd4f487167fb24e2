/*
 * Shows the installed version name and asks the view model for the latest release, then compares
 * that release's version number with the installed version code to set a status line. initData
 * starts the request with Constants.needToken cleared, and the observer restores the flag once a
 * success or error arrives. The status line's text is the only record of the result, and tapping
 * it opens CheckUpdateActivity only while it holds the update-available text.
 */
package com.app.yitong.ui

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import com.app.yitong.R
import com.app.yitong.app.Constants
import com.app.yitong.data.bean.VersionBean
import com.app.yitong.ui.base.BaseVMActivity
import com.app.yitong.vm.AboutUsViewModel
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AboutUsActivity : BaseVMActivity<AboutUsViewModel>() {
    private val titleBar by lazy { findViewById<CommonTitleBar>(R.id.titleBar) }
    private val tv_version by lazy { findViewById<TextView>(R.id.tv_version) }
    private val tv_version_status by lazy { findViewById<TextView>(R.id.tv_version_status) }

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }
        tv_version.text = "当前版本: ${AppUtils.getAppVersionName()}"
        // Checks the shown text rather than a stored flag, so editing this string or the one in
        // initVersion without the other stops the tap from working.
        tv_version_status.setOnClickListener {
            if ("已有新版本，点击更新" == tv_version_status.text) {
                ActivityUtils.startActivity(CheckUpdateActivity::class.java)
            }
        }


    }

    override fun initData() {
        // Set back to true in both the success and the error branch of the observer below.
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

    private fun initVersion(versionBean: VersionBean) {
        // Any difference counts as an update, including a server number lower than the installed
        // code.
        if (AppUtils.getAppVersionCode() == versionBean.versionNumber) {
            tv_version_status.text = "当前是最新版本"
        } else {
            tv_version_status.text = "已有新版本，点击更新"
        }
    }

    override fun initVM() = getViewModel<AboutUsViewModel>()

    override fun setLayoutId(): Int = R.layout.activity_about_us
}
