/*
 * Loads a reading act's content for the ids passed as extras and renders it as HTML. Once the
 * content has arrived, it asks the view model to save the study record. A successful save posts
 * refresh_catalogue on LiveEventBus, and a 401 from either call logs the user out.
 */
package com.app.yitong.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import com.app.yitong.R
import com.app.yitong.ui.base.BaseVMActivity
import com.app.yitong.util.LogoutUtils
import com.app.yitong.vm.ReadingViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 阅读活动: shows the act's reading content, then saves the study record once.
 */
class ReadingActivity : BaseVMActivity<ReadingViewModel>() {

    /**
     * Extras are read lazily on first use, and a missing extra gives null.
     */
    private val mActId by lazy { intent.extras?.getString("ActId") }
    private val mStudentChooseId by lazy { intent.extras?.getString("StudentChooseId") }
    private val mActName by lazy { intent.extras?.getString("ActName") }
    private val titleBar by lazy { findViewById<CommonTitleBar>(R.id.titleBar) }
    private val tvContent by lazy { findViewById<TextView>(R.id.tvContent) }
    /**
     * Set on the first successful load so that any later success post does not save the record
     * again.
     */
    private var isSaved = false

    companion object {
        fun startActivity(context: Context, actId: String?, studentChooseId: String?, actName: String?) {
            val intent = Intent(context, ReadingActivity::class.java)
            intent.putExtra("ActId", actId)
            intent.putExtra("StudentChooseId", studentChooseId)
            intent.putExtra("ActName", actName)
            context.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_reading

    override fun initVM() = getViewModel<ReadingViewModel>()

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.centerTextView.text = mActName.orEmpty()
        titleBar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }
    }

    override fun initData() {
        mViewModel.getReadActInfo(mActId, mStudentChooseId)
    }

    override fun startObserve() {
        mViewModel.mReadInfoStatus.observe(this, Observer {
            // Every post either shows or hides the dialog, so success and error posts close it.
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            it.showSuccess?.apply {
                // A null content renders as empty text, and plain text also passes through the
                // HTML parser.
                tvContent.text = HtmlCompat.fromHtml(content.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
                // Saving only follows a successful load, so no record is written for content that
                // failed to load.
                if (!isSaved) {
                    isSaved = true
                    mViewModel.saveStudyRead(mActId, mStudentChooseId)
                }
            }
            it.showError?.apply { showToast(this) }
            // The 401 check is separate from showError, so the toast and the logout can both
            // happen.
            if (it.errorCode == 401) {
                // 登录失效
                LogoutUtils.logOut()
            }
        })

        // Only the save's end and error states are handled here; this observer shows no dialog.
        mViewModel.mSaveStatus.observe(this, Observer {
            if (it.showEnd) {
                // the catalogue behind reloads to show the new progress
                LiveEventBus.get("refresh_catalogue", Boolean::class.java).post(true)
            }
            it.showError?.apply { showToast(this) }
            if (it.errorCode == 401) {
                LogoutUtils.logOut()
            }
        })
    }
}
