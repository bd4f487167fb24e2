/*
 * Shows the stored colleges and their majors so the user can pick one, then runs the same token
 * and info chain as login. The Type extra passed to startActivity changes both ends of the screen.
 * Type 1 hides the back button and finishes by opening MainActivity. Type 2 shows the back button
 * and finishes by posting refresh_main. Confirming a pick stores its settings, registers its
 * domain, clears Constants.needToken and requests a token; token success calls getInfo, whose
 * observer navigates.
 */
package com.app.yitong.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.SuperButton
import com.app.yitong.R
import com.app.yitong.app.Constants
import com.app.yitong.data.db.CollegeConverter
import com.app.yitong.data.db.UserCase
import com.app.yitong.ext.setApiDomain
import com.app.yitong.ext.setH5Url
import com.app.yitong.ext.setMajorLevel
import com.app.yitong.ext.setMajorName
import com.app.yitong.ext.setMajorStatus
import com.app.yitong.ext.setOrgName
import com.app.yitong.ui.adapter.SelectEduProjectAdapter
import com.app.yitong.ui.base.BaseVMActivity
import com.app.yitong.util.LogoutUtils
import com.app.yitong.vm.SelectEduProjectViewModel
import com.blankj.utilcode.util.ActivityUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SelectEduProjectActivity : BaseVMActivity<SelectEduProjectViewModel>() {
    private val titleBar by lazy { findViewById<CommonTitleBar>(R.id.titleBar) }
    private val recycleView by lazy { findViewById<RecyclerView>(R.id.recycleView) }
    private val sbSelect by lazy { findViewById<SuperButton>(R.id.sbSelect) }

    companion object {
        /**
         * The type is passed in the Bundle under "Type"; LoginActivity passes 1.
         */
        fun startActivity(context: Context, type: Int) {
            val intent = Intent(context, SelectEduProjectActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("Type", type)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * Read lazily from the extras. A missing key gives 0 and missing extras give null, and either
     * value matches neither branch below, so the back button keeps its layout state and info
     * success only finishes.
     */
    private val mType: Int? by lazy { intent?.extras?.getInt("Type") }

    private val mAdapter: SelectEduProjectAdapter by lazy { SelectEduProjectAdapter() }

    override fun setLayoutId(): Int {
        return R.layout.activity_select_edu_project
    }

    override fun initVM(): SelectEduProjectViewModel {
        return getViewModel<SelectEduProjectViewModel>()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Type 1 hides the left title-bar button; type 2 shows it and finishes this screen when it
        // is tapped.
        if (mType == 1) {
            titleBar.leftImageButton.visibility = View.GONE
        } else if (mType == 2) {
            titleBar.leftImageButton.visibility = View.VISIBLE
            titleBar.setListener { _, action, _ ->
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        }

        recycleView.adapter = mAdapter

        // Every emission recomputes the major status and replaces the adapter's list.
        UserCase().getUserCollegeList().observe(
            this, Observer {
                if (it.isNullOrEmpty()) {
                    return@Observer
                }
                val objectList = CollegeConverter().stringToObject(it)
                // This is the same rule as initEdu: more than one college, or one college without
                // exactly one major, sets the status to true; one college with one major sets it
                // to false.
                if (objectList.size > 1) {
                    setMajorStatus(true)
                } else {
                    val majorList = objectList[0].majorList
                    val hasOneMajor = !(majorList.isNullOrEmpty()) && majorList.size == 1
                    if (hasOneMajor) {
                        setMajorStatus(false)
                    } else {
                        setMajorStatus(true)
                    }
                }
                mAdapter.setList(objectList)
            }
        )

        sbSelect.setOnClickListener {
            // checked is the selected major, and checkedUserId identifies the college it belongs
            // to.
            val item = mAdapter.checked
            if (item == null) {
                showToast("请先选择教育项目")
                return@setOnClickListener
            }
            // The pick's settings are stored and its domain registered before the token request,
            // as login does.
            val college = mAdapter.data.first { it.userId == mAdapter.checkedUserId && item in it.majorList }
            if (!college.apiDomain.isNullOrEmpty()) setApiDomain(college.apiDomain)
            if (!college.orgName.isNullOrEmpty()) setOrgName(college.orgName)
            if (!item.majorLevel.isNullOrEmpty()) setMajorLevel(item.majorLevel)
            if (!item.majorName.isNullOrEmpty()) setMajorName(item.majorName)
            if (!item.h5Url.isNullOrEmpty()) setH5Url(item.h5Url)
            RetrofitUrlManager.getInstance().putDomain("apiDomain", college.apiDomain)
            // needToken is false only while the token request runs. The mTokenStatus observer
            // resets it on end or error.
            Constants.needToken = false
            // The token is requested with the college's userId and the picked major's
            // studentEnrollId, as login does.
            mViewModel.getToken(mAdapter.checkedUserId, item.studentEnrollId)
        }

        // A true edu_select event enables the button only when a major is checked; nothing here
        // disables it again.
        LiveEventBus.get("edu_select", Boolean::class.java).observe(
            this, Observer {
                if (it && mAdapter.checked != null) {
                    sbSelect.isEnabled = true
                }
            }
        )
    }

    override fun initData() {
    }

    override fun startObserve() {
        mViewModel.apply {
            mTokenStatus.observe(
                this@SelectEduProjectActivity,
                Observer {
                    if (it.showLoading) {
                        showProgressDialog("正在加载中")
                    } else {
                        dismissProgressDialog()
                    }

                    if (it.showEnd) {
                        dismissProgressDialog()
                        // These are the same needToken resets as on the login screen, on success
                        // and on error.
                        Constants.needToken = true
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
                this@SelectEduProjectActivity,
                Observer {
                    if (it.showLoading) {
                        showProgressDialog("正在加载中")
                    } else {
                        dismissProgressDialog()
                    }

                    if (it.showEnd) {
                        dismissProgressDialog()
                        // Type 1 opens MainActivity and type 2 posts true on refresh_main for
                        // whichever screen listens; in both cases this screen then finishes.
                        if (mType == 1) {
                            ActivityUtils.startActivity(MainActivity::class.java)
                        } else if (mType == 2) {
                            LiveEventBus.get("refresh_main", Boolean::class.java).post(true)
                        }
                        finish()
                    }

                    it.showError?.let { e ->
                        dismissProgressDialog()
                        showToast(e)
                    }

                    // A 401 logs out even after the error message has been shown.
                    if (it.errorCode == 401) {
                        LogoutUtils.logOut()
                    }
                }
            )
        }
    }
}
