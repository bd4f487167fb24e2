/*
 * Base for activities with a view model. onCreate sets the layout, creates mViewModel through
 * initVM, then runs initView, startObserve and initData in that order: mViewModel is set before
 * any of them reads it, and observers are in place before data loading starts. The class also
 * keeps one progress dialog that the user cannot cancel, created on first use and reused after.
 */
package com.app.yitong.ui.base

import android.app.ProgressDialog
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.app.yitong.vm.base.BaseViewModel

abstract class BaseVMActivity<VM : BaseViewModel> : AppCompatActivity() {

    lateinit var mViewModel: VM

    private var progressDialog: ProgressDialog? = null

    abstract fun setLayoutId(): Int

    abstract fun initVM(): VM

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    abstract fun startObserve()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        mViewModel = initVM()
        initView(savedInstanceState)
        startObserve()
        initData()
    }

    open fun showProgressDialog(msg: String) {
        // Reuses the dialog kept from an earlier call, so repeated calls only change its message.
        val dialog = progressDialog ?: ProgressDialog(this).also {
            it.setCancelable(false)
            progressDialog = it
        }
        dialog.setMessage(msg)
        // Not shown again while visible, and never once the activity is finishing.
        if (!dialog.isShowing && !isFinishing) dialog.show()
    }

    open fun dismissProgressDialog() {
        progressDialog?.let { if (it.isShowing) it.dismiss() }
    }

    open fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    open fun showErrorTip(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }

    override fun onDestroy() {
        // Dismissed before super so that the dialog does not outlive its activity.
        dismissProgressDialog()
        super.onDestroy()
    }
}
