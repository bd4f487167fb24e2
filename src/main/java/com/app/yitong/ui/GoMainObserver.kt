package com.app.yitong.ui

import androidx.lifecycle.Observer
import com.app.yitong.app.Constants
import com.app.yitong.data.db.CollegeConverter
import com.app.yitong.ext.setApiDomain
import com.app.yitong.ext.setH5Url
import com.app.yitong.ext.setMajorLevel
import com.app.yitong.ext.setMajorName
import com.app.yitong.ext.setMajorStatus
import com.app.yitong.ext.setOrgName
import com.app.yitong.util.LogoutUtils
import me.jessyan.retrofiturlmanager.RetrofitUrlManager

/**
 * 学员端登录 之 根据院校专业列表判断是否进入选择专业 or 获取token
 */
class GoMainObserver(private val activity: WelcomeActivity) : Observer<String> {
    /**
     * A null or empty list, or one that holds no college, logs the user out. Several colleges, or one college with zero or
     * several majors, sends the user to pick a major. Only one college with exactly one major goes
     * straight to the token request.
     */
    override fun onChanged(colleges: String?) {
        if (colleges.isNullOrEmpty()) {
            LogoutUtils.logOut()
        } else {
            val college = CollegeConverter().stringToObject(colleges)
            if (college.isEmpty()) {
                LogoutUtils.logOut()
            } else if (college.size > 1) {
                setMajorStatus(true)
                //跳转选择专业页面
                SelectEduProjectActivity.startActivity(activity, 1)
                activity.finish()
            } else {
                if (college[0].majorList.isNullOrEmpty() || college[0].majorList.size > 1) {
                    setMajorStatus(true)
                    //跳转选择专业页面
                    SelectEduProjectActivity.startActivity(activity, 1)
                    activity.finish()
                } else {
                    val student = college[0].majorList[0]
                    // Each value is stored only when non-empty, so an earlier stored value is kept
                    // otherwise.
                    if (!college[0].apiDomain.isNullOrEmpty()) setApiDomain(college[0].apiDomain!!)
                    if (!college[0].orgName.isNullOrEmpty()) setOrgName(college[0].orgName!!)
                    if (!student.majorLevel.isNullOrEmpty()) setMajorLevel(student.majorLevel)
                    if (!student.majorName.isNullOrEmpty()) setMajorName(student.majorName)
                    if (!student.h5Url.isNullOrEmpty()) setH5Url(student.h5Url)
                    setMajorStatus(false)
                    // Registers this college's apiDomain under the "apiDomain" name in
                    // RetrofitUrlManager before getToken is called.
                    RetrofitUrlManager.getInstance().putDomain("apiDomain", college[0].apiDomain)
                    Constants.needToken = false
                    activity.mViewModel.getToken(college[0].userId, student.studentEnrollId)
                }
            }
        }
    }
}
