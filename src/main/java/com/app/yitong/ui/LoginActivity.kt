/*
 * Runs the login screen: it collects an account and password, keeps the login button enabled only
 * while both are non-empty, saves the account, and sends it with the RSA-encrypted password to
 * LoginViewModel. Three observers chain the flow. Login success marks the user logged in and calls
 * initEdu, which reads the stored college list. initEdu either hands over to
 * SelectEduProjectActivity with type 1, or applies the single college and major, registers its
 * domain and requests a token. Token success triggers getInfo, and info success opens
 * MainActivity; Constants.needToken is shared state that is cleared only around the token request.
 */
package com.app.yitong.ui

import android.os.Bundle
import android.text.Editable
import android.widget.TextView
import androidx.lifecycle.Observer
import com.allen.library.SuperButton
import com.app.yitong.R
import com.app.yitong.app.Constants
import com.app.yitong.data.db.CollegeConverter
import com.app.yitong.data.db.UserCase
import com.app.yitong.ext.setApiDomain
import com.app.yitong.ext.setH5Url
import com.app.yitong.ext.setLoginState
import com.app.yitong.ext.setMajorLevel
import com.app.yitong.ext.setMajorName
import com.app.yitong.ext.setMajorStatus
import com.app.yitong.ext.setOrgName
import com.app.yitong.ui.base.BaseVMActivity
import com.app.yitong.util.LogoutUtils
import com.app.yitong.util.RSAUtils
import com.app.yitong.vm.LoginViewModel
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.gyf.immersionbar.ImmersionBar
import com.tencent.mmkv.MMKV
import com.xw.repo.XEditText
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import org.koin.androidx.viewmodel.ext.android.getViewModel

/*
 * 登录界面
 */
class LoginActivity : BaseVMActivity<LoginViewModel>() {
    /**
     * Each view is looked up by findViewById on first access, not when the activity is
     * constructed.
     */
    private val etAccount by lazy { findViewById<XEditText>(R.id.etAccount) }
    private val etPassWord by lazy { findViewById<XEditText>(R.id.etPassWord) }
    private val sbLogin by lazy { findViewById<SuperButton>(R.id.sbLogin) }
    private val tvQuestion by lazy { findViewById<TextView>(R.id.tvQuestion) }

    /**
     * These flags record whether each field is non-empty, and the login button is enabled only
     * when both are true.
     */
    private var isFullAccount: Boolean = false
    private var isFullPassWord: Boolean = false

    override fun setLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initVM(): LoginViewModel {
        return getViewModel<LoginViewModel>()
    }

    override fun initView(savedInstanceState: Bundle?) {

        // 修改状态栏颜色
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init()

        // The account saved by the last login attempt prefills the field. The flag is set directly
        // because the change listener is attached only after this.
        val account = SPUtils.getInstance().getString("LoginAccount")
        if (account.isNotEmpty()) {
            isFullAccount = true
            etAccount.setTextEx(account)
        }

        // 设置EditText输入框监听
        etAccount.onXTextChangeListener = object : XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // For example, typing an account while the password is still empty sets
                // isFullAccount to true and isFullPassWord stays false, so the button stays
                // disabled.
                isFullAccount = s != null && s.isNotEmpty()
                sbLogin.isEnabled = isFullAccount && isFullPassWord
            }
        }

        // 设置EditText输入框监听
        etPassWord.onXTextChangeListener = object : XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                isFullPassWord = s != null && s.isNotEmpty()
                sbLogin.isEnabled = isFullAccount && isFullPassWord
            }
        }

        // Opens the password screen with type 1.
        tvQuestion.setOnClickListener {
            ForgetPassWordActivity.startActivity(this, 1)
        }

        sbLogin.setOnClickListener {
            // The fields are checked again on click instead of relying only on the button's
            // enabled state; the first message asks for a phone number.
            if (etAccount.textEx.isEmpty()) {
                showToast("请输入手机号")
                return@setOnClickListener
            }

            if (etPassWord.textEx.isEmpty()) {
                showToast("请输入密码")
                return@setOnClickListener
            }

            // The account is saved before the request is sent, so it is prefilled next time even
            // if this login fails.
            SPUtils.getInstance().put("LoginAccount", etAccount.textEx)

            // Only the password is encrypted, with RSAUtils and Constants.key; the account is sent
            // as typed.
            mViewModel.login(
                etAccount.textEx,
                RSAUtils.encrypt(Constants.key, etPassWord.textEx)
            )
        }

        // The expired-session flag is shown once and then cleared, so reopening this screen does
        // not repeat the message.
        if (MMKV.defaultMMKV().getBoolean("login_timeout", false)) {
            showToast("登录信息已过期，请重新登录")
            MMKV.defaultMMKV().putBoolean("login_timeout", false)
        }
    }

    override fun initData() {
    }

    override fun startObserve() {
        mViewModel.apply {
            // Every status object here follows the same pattern: showLoading shows a progress
            // dialog, and any other state dismisses it before showEnd and showError are handled.
            mLoginStatus.observe(
                this@LoginActivity,
                Observer {
                    if (it.showLoading) {
                        showProgressDialog("正在登录中")
                    } else {
                        dismissProgressDialog()
                    }

                    if (it.showEnd) {
                        dismissProgressDialog()
                        showToast("登录成功")
                        // The login state is set before routing, because initEdu may finish this
                        // activity.
                        setLoginState(true)
                        initEdu()
                    }

                    it.showError?.let { e ->
                        dismissProgressDialog()
                        showToast(e)
                    }
                }
            )

            mTokenStatus.observe(
                this@LoginActivity,
                Observer {
                    if (it.showLoading) {
                        showProgressDialog("正在加载中")
                    } else {
                        dismissProgressDialog()
                    }

                    if (it.showEnd) {
                        dismissProgressDialog()
                        // The token is requested with needToken false. It is set back to true on
                        // both success and error.
                        Constants.needToken = true
                        // The info request runs only after the token succeeded; its observer
                        // decides whether the main screen opens.
                        mViewModel.getInfo()
                    }

                    it.showError?.let { e ->
                        Constants.needToken = true
                        dismissProgressDialog()
                        showToast(e)
                    }
                }
            )

            mInfoStatus.observe(
                this@LoginActivity,
                Observer {
                    if (it.showLoading) {
                        showProgressDialog("正在加载中")
                    } else {
                        dismissProgressDialog()
                    }

                    if (it.showEnd) {
                        dismissProgressDialog()
                        // MainActivity is started and login is finished, so back does not return
                        // here.
                        ActivityUtils.startActivity(MainActivity::class.java)
                        finish()
                    }

                    it.showError?.let { e ->
                        dismissProgressDialog()
                        showToast(e)
                    }

                    // The 401 check is separate from showError, so a 401 both shows the error
                    // message and logs out.
                    if (it.errorCode == 401) {
                        LogoutUtils.logOut()
                    }
                }
            )
        }
    }

    /**
     * Routing runs when the stored college list emits. With more than one college, or one college
     * without exactly one major, the user picks on the selection screen. With one college and one
     * major, that major is applied and a token is fetched. A null or empty string does nothing; a list
     * that holds no college logs out.
     */
    private fun initEdu() {
        // getUserCollegeList returns an observable bound to this activity's lifecycle, and the
        // routing below reruns on every emission.
        val list = UserCase().getUserCollegeList()

        list.observe(
            this, {
                if (it.isNullOrEmpty()) {
                    return@observe
                }
                // The stored string is parsed into the list of colleges, each carrying its
                // majorList.
                val objectList =
                    CollegeConverter().stringToObject(it)
                if (objectList.isEmpty()) {
                    LogoutUtils.logOut()
                } else if (objectList.size > 1) {
                    // setMajorStatus(true) records that a choice is needed. Type 1 makes the
                    // selection screen hide its back button and open MainActivity when it is done.
                    setMajorStatus(true)
                    SelectEduProjectActivity.startActivity(this, 1)
                    finish()
                } else {
                    val college = objectList[0]
                    val majorList = college.majorList
                    // For example, one college with two majors falls to the else branch and goes
                    // to selection; with exactly one major, that major is applied here.
                    if (!(majorList.isNullOrEmpty()) && majorList.size == 1) {
                        val data = majorList[0]
                        // Each setting is written only when non-empty; an empty field leaves
                        // whatever was stored before untouched by this code.
                        if (!college.apiDomain.isNullOrEmpty()) {
                            setApiDomain(college.apiDomain)
                        }
                        if (!college.orgName.isNullOrEmpty()) {
                            setOrgName(college.orgName)
                        }
                        if (!data.majorLevel.isNullOrEmpty()) {
                            setMajorLevel(data.majorLevel)
                        }
                        if (!data.majorName.isNullOrEmpty()) {
                            setMajorName(data.majorName)
                        }
                        if (!data.h5Url.isNullOrEmpty()) {
                            setH5Url(data.h5Url)
                        }
                        setMajorStatus(false)
                        // The college's domain is registered under the name "apiDomain" with
                        // RetrofitUrlManager before the token request is issued.
                        RetrofitUrlManager.getInstance().putDomain(
                            "apiDomain",
                            college.apiDomain
                        )
                        Constants.needToken = false
                        // The token is requested with the college's userId and the chosen major's
                        // studentEnrollId.
                        mViewModel.getToken(college.userId, data.studentEnrollId)
                    } else {
                        setMajorStatus(true)
                        SelectEduProjectActivity.startActivity(this, 1)
                        finish()
                    }
                }
            }
        )
    }
}
