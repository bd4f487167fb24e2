package com.app.yitong.ui.base

import android.os.Bundle
import android.view.View
import com.app.yitong.vm.base.BaseViewModel

abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    /**
     * Replaces BaseFragment's order: the view model first, then views, observers and data.
     * (Fragment.onViewCreated itself does nothing.)
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mViewModel = initVM()
        initView()
        startObserve()
        initData()
    }
}
