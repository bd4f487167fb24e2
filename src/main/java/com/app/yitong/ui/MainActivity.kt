/*
 * Hosts the two home tabs, exam and me, in a ViewPager2 that only the DslTabLayout moves. The
 * activity itself loads and observes nothing.
 */
package com.app.yitong.ui

import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.app.yitong.R
import com.app.yitong.ui.adapter.AppViewPagerAdapter
import com.app.yitong.ui.base.BaseVMActivity
import com.app.yitong.ui.fragment.HomeExamFragment
import com.app.yitong.ui.fragment.HomeMeFragment
import com.app.yitong.vm.MainViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 首页：考试、我的
 */
class MainActivity : BaseVMActivity<MainViewModel>() {

    private val viewPager by lazy { findViewById<ViewPager2>(R.id.viewPager) }
    private val tabLayout by lazy { findViewById<DslTabLayout>(R.id.tabLayout) }

    override fun setLayoutId(): Int = R.layout.activity_main

    override fun initVM() = getViewModel<MainViewModel>()

    override fun initView(savedInstanceState: Bundle?) {
        // Tab order follows this list: position 0 is the exam page and position 1 is the me page.
        viewPager.adapter = AppViewPagerAdapter(this, listOf(HomeExamFragment(), HomeMeFragment()))
        // the exam page is a web page: its swipes belong to it, the tabs switch the pages
        viewPager.isUserInputEnabled = false
        // The delegate links tab clicks and page changes to each other.
        tabLayout.setupViewPager(ViewPager2Delegate(viewPager, tabLayout))
    }

    override fun initData() {
    }

    override fun startObserve() {
    }
}
