/*
 * Runs the screen for resetting or changing a password: four text fields, a verification-code
 * request and a submit button that calls the view model. Each field's listener updates its own
 * filled flag and re-enables the button only when all four flags are true. Tapping the code label
 * asks the view model for an SMS code, and the countdown starts only after the code LiveData
 * reports success. Submitting sends the password RSA-encrypted with Constants.key and closes the
 * screen when the change LiveData reports success.
 */
package com.app.yitong.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.allen.library.SuperButton
import com.app.yitong.R
import com.app.yitong.app.Constants
import com.app.yitong.ui.base.BaseVMActivity
import com.app.yitong.util.ListModel
import com.app.yitong.util.RSAUtils
import com.app.yitong.vm.ForgetPassWordViewModel
import com.blankj.utilcode.util.ActivityUtils
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.xw.repo.XEditText
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * @Description 忘记密码
 */
class ForgetPassWordActivity : BaseVMActivity<ForgetPassWordViewModel>() {
    private val titleBar by lazy { findViewById<CommonTitleBar>(R.id.titleBar) }
    private val etAccount by lazy { findViewById<XEditText>(R.id.etAccount) }
    private val etPhone by lazy { findViewById<XEditText>(R.id.etPhone) }
    private val etCode by lazy { findViewById<XEditText>(R.id.etCode) }
    private val etPassWord by lazy { findViewById<XEditText>(R.id.etPassWord) }
    private val tvGetCode by lazy { findViewById<TextView>(R.id.tvGetCode) }
    private val sbReset by lazy { findViewById<SuperButton>(R.id.sbReset) }

    /**
     * Each flag is true only while its field holds at least one character; together they gate
     * sbReset.
     */
    private var isFullAccount: Boolean = false  //是否输入了账号
    private var isFullPassWord: Boolean = false  //是否输入了密码
    private var isFullPhone: Boolean = false  //是否输入了电话
    private var isFullCode: Boolean = false  //是否输入了验证码
    /**
     * Read from the "Type" extra written by startActivity; it is null when the intent has no
     * extras.
     */
    private val mType: Int? by lazy { intent.extras?.getInt("Type") }
    /**
     * Holds the countdown for re-requesting a code; null when no countdown is pending or running.
     */
    private var timer : Timer?= null

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Only types 1 and 2 set a title; any other value, or null, leaves the title from the
        // layout.
        when(mType){
            1 -> titleBar.centerTextView.text = "忘记密码"
            2 -> titleBar.centerTextView.text = "修改密码"
        }
        titleBar.setListener { _, action, _ ->
            if(action == CommonTitleBar.ACTION_LEFT_BUTTON){
                finish()
            }
        }
        etAccount.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                isFullAccount = s != null && s.isNotEmpty()
                // The same four-flag check is repeated in every field listener, so the button
                // reflects whichever field changed last.
                sbReset.isEnabled = isFullAccount && isFullPassWord && isFullPhone && isFullCode
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        etPhone.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                isFullPhone = s != null && s.isNotEmpty()
                sbReset.isEnabled = isFullAccount && isFullPassWord && isFullPhone && isFullCode
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        etCode.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                isFullCode = s != null && s.isNotEmpty()
                sbReset.isEnabled = isFullAccount && isFullPassWord && isFullPhone && isFullCode
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        etPassWord.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                isFullPassWord = s != null && s.isNotEmpty()
                sbReset.isEnabled = isFullAccount && isFullPassWord && isFullPhone && isFullCode
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        tvGetCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The label text acts as the lock: while the countdown text is shown, taps are
                // ignored.
                if(tvGetCode.text.toString() == "获取验证码"){
                    // Only the account is checked here, and only the account is sent for the code.
                    if (!isFullAccount) {
                        Toast.makeText(this@ForgetPassWordActivity, "请输入账号", Toast.LENGTH_SHORT).show()
                    } else {
                        // The timer is built here but started only when mCodeModel reports
                        // showEnd. If the request fails, it stays unstarted and the next tap
                        // replaces it.
                        timer = Timer(60000, 1000)
                        mViewModel.getSmsCode(etAccount.textEx)
                    }
                }

            }
        })
        sbReset.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The password is encrypted before it leaves the screen; the other three values
                // are sent as typed.
                mViewModel.forgetPassword(etAccount.textEx, RSAUtils.encrypt(Constants.key, etPassWord.textEx), etCode.textEx, etPhone.textEx)
            }

        })



    }

    override fun startObserve() {
        mViewModel.mCodeModel.observe(this, object : Observer<ListModel<Int>> {
            override fun onChanged(t: ListModel<Int>) {
                // showLoading opens the progress dialog, and any other state closes it, so showEnd
                // and showError also close it.
                if (t.showLoading) {
                    showProgressDialog("正在发送中")
                } else {
                    dismissProgressDialog()
                }
                if (t.showEnd) {
                    dismissProgressDialog()
                    showToast("发送短信成功，请注意查收")
                    // Starting here rather than on tap means a failed send never locks the label.
                    timer?.start()
                }
                t.showError?.let {
                    dismissProgressDialog()
                    showToast(it)
                }
            }
        })
        mViewModel.mChangeModel.observe(this, object : Observer<ListModel<Int>> {
            override fun onChanged(t: ListModel<Int>) {
                if (t.showLoading) {
                    showProgressDialog("正在修改中")
                } else {
                    dismissProgressDialog()
                }
                if (t.showEnd) {
                    dismissProgressDialog()
                    showToast("修改密码成功")
                    // The screen closes only after a reported success.
                    finish()
                }
                t.showError?.let {
                    dismissProgressDialog()
                    showToast(it)
                }
            }
        })
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks from writing to tvGetCode after the activity is gone.
        timer?.cancel()
        timer = null
    }
    override fun initVM(): ForgetPassWordViewModel = getViewModel<ForgetPassWordViewModel>()

    override fun setLayoutId(): Int = R.layout.activity_forget_password

    companion object {
        /**
         * The type is passed as the "Type" extra, which mType reads lazily.
         */
        fun startActivity(context: Context, type : Int) {
            val intent = Intent(context,ForgetPassWordActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("Type",type)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }
    /**
     * Inner class, so its callbacks can reach the activity's timer field and tvGetCode.
     */
    inner class Timer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval){
        override fun onFinish() {
            // The field is cleared so onDestroy has nothing left to cancel.
            timer?.cancel()
            timer = null
            // Restoring this exact text reopens the gate checked in the tvGetCode click handler.
            tvGetCode.text = "获取验证码"
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors the remaining time, for example 45500 ms shows 45 seconds.
            tvGetCode.text = "${millisUntilFinished / 1000}秒后重新获取"
        }

    }
}
