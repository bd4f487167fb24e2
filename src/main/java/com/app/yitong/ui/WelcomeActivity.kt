/*
 * Routes the user at launch. Without a login it opens LoginActivity; otherwise it watches the
 * stored college list through GoMainObserver. The token and info observers run in a chain: when
 * the token call ends, needToken is set back to true and the info call starts. When the info call
 * ends, MainActivity opens and this screen finishes.
 */
package com.app.yitong.ui

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.app.yitong.R
import com.app.yitong.app.Constants
import com.app.yitong.data.db.UserCase
import com.app.yitong.ext.getLoginState
import com.app.yitong.ui.base.BaseVMActivity
import com.app.yitong.util.LogoutUtils
import com.app.yitong.vm.WelcomeViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 启动页: not logged in -> LoginActivity; logged in -> the stored college list decides (GoMainObserver).
 */
class WelcomeActivity : BaseVMActivity<WelcomeViewModel>() {

    override fun setLayoutId(): Int = R.layout.activity_welcome

    override fun initVM(): WelcomeViewModel = getViewModel<WelcomeViewModel>()

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        if (!getLoginState()) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            // The return keeps the college-list observer from being attached after finish.
            return
        }
        UserCase().getUserCollegeList().observe(this, GoMainObserver(this))
    }

    override fun startObserve() {
        mViewModel.mTokenStatus.observe(this, Observer {
            if (it.showLoading) {
                showProgressDialog("正在加载中")
            } else {
                dismissProgressDialog()
            }
            if (it.showEnd) {
                // The token request ran without the token header; later requests send it again.
                Constants.needToken = true
                // Info is requested only after the token call has finished.
                mViewModel.getInfo()
            }
            // An error also restores needToken, so later requests do not go out without the
            // header.
            it.showError?.let { e ->
                Constants.needToken = true
                showToast(e)
            }
        })

        mViewModel.mInfoStatus.observe(this, Observer {
            if (it.showLoading) {
                showProgressDialog("正在加载中")
            } else {
                dismissProgressDialog()
            }
            if (it.showEnd) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
            it.showError?.let { e ->
                showToast(e)
            }
            // A 401 on the info call logs the user out, while a token error only shows a toast.
            if (it.errorCode == 401) {
                LogoutUtils.logOut()
            }
        })
    }
}
