package com.app.yitong.ui.adapter

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioButton
import com.app.yitong.R
import com.app.yitong.data.bean.UserCollege
import com.app.yitong.data.bean.UserMajor
import com.app.yitong.ext.setApiDomain
import com.app.yitong.ext.setH5Url
import com.app.yitong.ext.setMajorLevel
import com.app.yitong.ext.setMajorName
import com.app.yitong.ext.setOrgName
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import me.jessyan.retrofiturlmanager.RetrofitUrlManager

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
     * Stores the pick's settings and registers its domain, so the token request goes to its server.
     */
    private fun pick(college: UserCollege, major: UserMajor) {
        checked = major
        checkedUserId = college.userId
        if (!college.apiDomain.isNullOrEmpty()) setApiDomain(college.apiDomain)
        if (!college.orgName.isNullOrEmpty()) setOrgName(college.orgName)
        if (!major.majorLevel.isNullOrEmpty()) setMajorLevel(major.majorLevel)
        if (!major.majorName.isNullOrEmpty()) setMajorName(major.majorName)
        if (!major.h5Url.isNullOrEmpty()) setH5Url(major.h5Url)
        RetrofitUrlManager.getInstance().putDomain("apiDomain", college.apiDomain)
        notifyDataSetChanged()
        LiveEventBus.get("edu_select", Boolean::class.java).post(true)
    }
}
