/*
 * Shows a course's chapter and activity tree, which the view model loads using the term-course and
 * student-choose ids from the arguments, and keeps one activity marked as being learned. An
 * activity is picked either by a tap or by a "video_next" bus event. Picking marks it, stores its
 * id in lateActId and Constants.clickAct, and posts "act_click" and "refresh_act". A
 * "refresh_catalogue" event reloads the list and restores the mark from lateActId. The actId
 * passed at creation is used once, after the first non-empty load, to mark, scroll to and announce
 * that activity.
 */
package com.app.yitong.ui.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.app.yitong.R
import com.app.yitong.app.Constants
import com.app.yitong.data.bean.ActBean
import com.app.yitong.data.bean.body.ActInfo
import com.app.yitong.ui.adapter.CourseCatalogueAdapter
import com.app.yitong.ui.base.BaseVMFragment
import com.app.yitong.util.DoubleClickUtil
import com.app.yitong.util.LogoutUtils
import com.app.yitong.vm.CourseCatalogueViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 课程目录
 */
class CourseCatalogueFragment : BaseVMFragment<CourseCatalogueViewModel>() {

    companion object {
        /**
         * Stores the ids under the keys that the lazy fields and initView read back; any of them
         * may be null.
         */
        fun newInstance(termCourseId: String?, studentChooseId: String?, actId: String?): CourseCatalogueFragment {
            val fragment = CourseCatalogueFragment()
            val args = Bundle()
            args.putString("TermCourseId", termCourseId)
            args.putString("StudentChooseId", studentChooseId)
            args.putString("ActId", actId)
            fragment.arguments = args
            return fragment
        }
    }

    private val mTermCourseId: String? by lazy { requireArguments().getString("TermCourseId") }
    private val mStudentChooseId: String? by lazy { requireArguments().getString("StudentChooseId") }
    /**
     * Last activity marked by tap, by next-video or by the initial actId, reapplied after a
     * refresh reloads the list.
     */
    private var lateActId: String? = null
    private val mAdapter: CourseCatalogueAdapter by lazy { CourseCatalogueAdapter() }
    private var mActId: String? = null     //只有刚进学习中心带进来的actId才可以进行定位滚动
    private var isRefresh = false          //是否为刷新目录,用于刷新选中项


    override fun setLayoutResId(): Int = R.layout.fragment_course_catalogue

    override fun initView() {
        mActId = requireArguments().getString("ActId")

        //设置错误页面
        val loading = requireView().findViewById<LoadingLayout>(R.id.loading)
        loading.setErrorText("服务器好像出了点问题，请稍后再试")
        loading.setRetryText("加载失败，请点我重试")
        loading.setRetryListener {
            loading.showLoading()
            initData()
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            if (DoubleClickUtil.isFastClick()) {
                val node = mAdapter.getItem(position)
                if (node is ActBean) {
                    lateActId = node.actId
                    mAdapter.setLearning(node.actId)
                    LiveEventBus.get("act_click", ActInfo::class.java).post(ActInfo(node.actId, node.actName, node.actType))
                    Constants.clickAct = node.actId
                    LiveEventBus.get("refresh_act", Boolean::class.java).post(true)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        LiveEventBus.get("refresh_catalogue", Boolean::class.java).observe(this, Observer {
            isRefresh = true
            initData()
        })

        LiveEventBus.get("video_next", Boolean::class.java).observe(this, Observer {
            // learning is the marked row's index. With 10 rows and learning 8, row 9 is picked,
            // while learning 9 shows the toast. If the next row is not an ActBean, nothing
            // happens.
            val index = mAdapter.learning
            if (index < mAdapter.data.size - 1) {
                val node = mAdapter.getItem(index + 1)
                if (node is ActBean) {
                    lateActId = node.actId
                    mAdapter.setLearning(node.actId)
                    LiveEventBus.get("act_click", ActInfo::class.java).post(ActInfo(node.actId, node.actName, node.actType))
                    Constants.clickAct = node.actId
                    LiveEventBus.get("refresh_act", Boolean::class.java).post(true)
                }
            } else {
                showToast("已经是最后一个活动")
            }
        })
    }

    override fun initData() {
        mViewModel.getChapterActList(mTermCourseId, mStudentChooseId)
    }

    override fun startObserve() {
        mViewModel.mCatalogueStatus.observe(this, Observer {
            it.showSuccess?.apply {
                if (isEmpty()) {
                    requireView().findViewById<LoadingLayout>(R.id.loading).showEmpty()
                } else {
                    this.forEach { node -> node.isExpanded = true }
                    mAdapter.setList(this)
                    requireView().findViewById<LoadingLayout>(R.id.loading).showContent()
                    // setList replaced the data, so after a refresh the mark is restored from
                    // lateActId and the flag is cleared.
                    if (isRefresh) {
                        isRefresh = false
                        mAdapter.setLearning(lateActId)
                    }
                    // Runs for the creation-time actId only once, since mActId is set to null at
                    // the end, so later refreshes neither scroll nor repost act_click.
                    if (!mActId.isNullOrEmpty()) {
                        lateActId = mActId
                        val index = mAdapter.setLearning(mActId)
                        val node = mAdapter.getItem(index) as ActBean
                        // Index 10 scrolls to row 7, leaving three rows of the previous section
                        // above it; indexes of 3 or less scroll to the row itself.
                        val scrollIndex = if (index > 3) index - 3 else index //往上多滚三个，看到上节末尾
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager?.scrollToPosition(scrollIndex) //跳转至 课程目录 当前位置
                        Constants.clickAct = node.actId //修改点击act
                        LiveEventBus.get("act_click", ActInfo::class.java).post(ActInfo(node.actId, node.actName, node.actType))
                        mActId = null
                    }
                }
            }
            it.showError?.apply {
                showToast(this)
                requireView().findViewById<LoadingLayout>(R.id.loading).showError()
            }
            it.errorCode?.apply {
                // Only a 401 error code logs the user out; other codes get no handling here.
                if (it.errorCode == 401) {
                    LogoutUtils.logOut()
                }
            }
        })
    }

    override fun initVM(): CourseCatalogueViewModel = getViewModel()
}
