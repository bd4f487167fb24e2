package com.app.yitong.ui.fragment

import android.os.Bundle
import com.app.yitong.R
import com.app.yitong.ui.base.BaseFragment

/**
 * 课程评论: the API has no 评论 call yet, so this page only shows its empty state.
 */
class CourseCommentFragment : BaseFragment() {

    companion object {
        fun newInstance(termCourseId: String?, studentChooseId: String?, actId: String?): CourseCommentFragment {
            val fragment = CourseCommentFragment()
            val args = Bundle()
            args.putString("TermCourseId", termCourseId)
            args.putString("StudentChooseId", studentChooseId)
            args.putString("ActId", actId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun setLayoutResId(): Int = R.layout.fragment_course_comment

    override fun initView() {
    }

    override fun initData() {
    }
}
