package com.app.yitong.ui.fragment

import android.os.Bundle
import com.app.yitong.R
import com.app.yitong.ui.base.BaseFragment

/**
 * 课程笔记: the API has no 笔记 call yet, so this page only shows its empty state.
 */
class CourseNoteFragment : BaseFragment() {

    companion object {
        fun newInstance(termCourseId: String?, studentChooseId: String?, actId: String?): CourseNoteFragment {
            val fragment = CourseNoteFragment()
            val args = Bundle()
            args.putString("TermCourseId", termCourseId)
            args.putString("StudentChooseId", studentChooseId)
            args.putString("ActId", actId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun setLayoutResId(): Int = R.layout.fragment_course_note

    override fun initView() {
    }

    override fun initData() {
    }
}
