/*
 * The 我的 screen shows the logged-in student's name, college and major and links to project
 * switching, password change, about and logout. BaseVMFragment creates the view model, then
 * initView wires the clicks and a bus listener, startObserve binds the three LiveData to their
 * text views, and initData fills them. A refresh_main event on LiveEventBus reloads the values
 * after the project is switched.
 */
package com.app.yitong.ui.fragment

import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.Observer
import com.app.yitong.R
import com.app.yitong.ui.AboutUsActivity
import com.app.yitong.ui.ForgetPassWordActivity
import com.app.yitong.ui.SelectEduProjectActivity
import com.app.yitong.ui.base.BaseVMFragment
import com.app.yitong.util.LogoutUtils
import com.app.yitong.vm.HomeMeViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 我的：当前登录信息，切换项目、修改密码、关于我们、退出登录
 */
class HomeMeFragment : BaseVMFragment<HomeMeViewModel>() {

    /**
     * These lazy lookups first run inside the observers, when requireView already has this
     * fragment's view.
     */
    private val tvName by lazy { requireView().findViewById<TextView>(R.id.tvName) }
    private val tvOrgName by lazy { requireView().findViewById<TextView>(R.id.tvOrgName) }
    private val tvMajorName by lazy { requireView().findViewById<TextView>(R.id.tvMajorName) }

    override fun setLayoutResId(): Int = R.layout.fragment_home_me

    override fun initVM() = getViewModel<HomeMeViewModel>()

    override fun initView() {
        val view = requireView()
        view.findViewById<TextView>(R.id.tvSwitchProject).setOnClickListener {
            SelectEduProjectActivity.startActivity(requireContext(), 2)
        }
        view.findViewById<TextView>(R.id.tvChangePassword).setOnClickListener {
            ForgetPassWordActivity.startActivity(requireContext(), 2)
        }
        view.findViewById<TextView>(R.id.tvAboutUs).setOnClickListener {
            startActivity(Intent(requireContext(), AboutUsActivity::class.java))
        }
        view.findViewById<TextView>(R.id.tvLogout).setOnClickListener {
            // LogoutUtils closes every activity and opens login, so nothing after this click runs
            // on this screen.
            LogoutUtils.logOut()
        }
        // 切换项目后刷新
        LiveEventBus.get("refresh_main", Boolean::class.java).observe(viewLifecycleOwner, Observer {
            // Observed with viewLifecycleOwner, so the callback stops when this view is destroyed.
            // The event's Boolean value is ignored.
            mViewModel.loadUserInfo()
        })
    }

    override fun startObserve() {
        mViewModel.mUserName.observe(viewLifecycleOwner, Observer { tvName.text = it })
        mViewModel.mOrgName.observe(viewLifecycleOwner, Observer { tvOrgName.text = it })
        mViewModel.mMajorName.observe(viewLifecycleOwner, Observer { tvMajorName.text = it })
    }

    override fun initData() {
        mViewModel.loadUserInfo()
    }
}
