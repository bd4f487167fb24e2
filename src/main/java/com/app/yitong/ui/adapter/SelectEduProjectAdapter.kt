package com.app.yitong.ui.adapter

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioButton
import com.app.yitong.R
import com.app.yitong.data.bean.UserCollege
import com.app.yitong.data.bean.UserMajor
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 选择教育项目: one row per college (orgName) holding one radio button per major.
 */
class SelectEduProjectAdapter : BaseQuickAdapter<UserCollege, BaseViewHolder>(R.layout.item_select_edu_project) {

    /**
     * The picked major and its college's userId; null until a pick.
     */
    var checked: UserMajor? = null
    var checkedUserId: String? = null

    override fun convert(holder: BaseViewHolder, item: UserCollege) {
        holder.setText(R.id.tvOrgName, item.orgName)
        val majors = holder.getView<LinearLayout>(R.id.llMajors)
        majors.removeAllViews()
        item.majorList.forEach { major ->
            val button = LayoutInflater.from(majors.context)
                .inflate(R.layout.item_select_edu_project_major, majors, false) as RadioButton
            button.text = if (major.majorLevel.isNullOrEmpty()) major.majorName else "${major.majorName}（${major.majorLevel}）"
            button.isChecked = checked == major && checkedUserId == item.userId
            button.setOnClickListener { pick(item, major) }
            majors.addView(button)
        }
    }

    /**
     * Remembers the pick; the screen stores its settings when the choice is confirmed.
     */
    private fun pick(college: UserCollege, major: UserMajor) {
        checked = major
        checkedUserId = college.userId
        notifyDataSetChanged()
        LiveEventBus.get("edu_select", Boolean::class.java).post(true)
    }
}
