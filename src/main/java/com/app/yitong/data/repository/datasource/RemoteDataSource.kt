/*
 * Wraps the app's remote API calls and turns their responses into ResultData values. Each public
 * suspend function passes a private request function to safeApiCall and returns whatever that
 * produces. Each private function builds a request body or passes the query values directly. It
 * then gets the service from a new RetrofitClient and maps the response's own code field: 200
 * becomes Success carrying the response data, and any other value becomes ErrorMessage carrying
 * code and msg. The class keeps no fields, so calls share no state and need no particular order.
 */
package com.app.yitong.data.repository.datasource

import com.app.yitong.data.api.RetrofitClient
import com.app.yitong.data.bean.ChapterBean
import com.app.yitong.data.bean.ReadInfoBean
import com.app.yitong.data.bean.User
import com.app.yitong.data.bean.UserInfo
import com.app.yitong.data.bean.UserToken
import com.app.yitong.data.bean.VersionBean
import com.app.yitong.data.bean.VideoInfoBean
import com.app.yitong.data.bean.base.ResultData
import com.app.yitong.data.bean.body.ForgetPassWordBody
import com.app.yitong.data.bean.body.LoginBody
import com.app.yitong.data.bean.body.SaveStudyReadBody
import com.app.yitong.data.bean.body.SaveVideoBody
import com.app.yitong.data.bean.body.UserTokenBody
import com.app.yitong.util.safeApiCall

/**
 * Holds no state, so one instance can serve any number of callers, or a new one can be made per
 * use.
 */
class RemoteDataSource {
    /**
     * The request runs inside the safeApiCall lambda, so callers receive the ResultData that
     * safeApiCall yields rather than calling the request directly.
     */
    suspend fun login(username: String?, password: String?):
            ResultData<User> = safeApiCall{requestLogin(username, password)}

    /**
     * Sends the nullable username and password unchanged in a LoginBody, so any null checks have
     * to happen before this call.
     */
    private suspend fun requestLogin(username: String?, password: String?): ResultData<User> {
        val body = LoginBody(username, password)
        // A new RetrofitClient is constructed for this request, and the same pattern repeats in
        // every request function below.
        val response = RetrofitClient().service.login(body)
        // Success is decided by the code field inside the response body, not by a separate
        // transport status; for example, code 401 comes back as ErrorMessage(401, msg).
        return if (response.code == 200) ResultData.Success(response.data)
        else ResultData.ErrorMessage(response.code, response.msg)
    }

    // 1 获取用户token
    suspend fun getUserToken(userId: String?,
                             studentEnrollId: String?
    ):ResultData<UserToken> = safeApiCall{requestUserToken(userId, studentEnrollId)}

    private suspend fun requestUserToken(userId: String?,
                             studentEnrollId: String?
    ):ResultData<UserToken>{
        // Sends both identifiers in the request body; this differs from the chapter and info
        // lookups, which pass their identifiers as call arguments.
        val body = UserTokenBody(userId, studentEnrollId)
        val response = RetrofitClient().service.getUserToken(body)
        return if (response.code == 200) ResultData.Success(response.data)
        else ResultData.ErrorMessage(response.code, response.msg)
    }

    // 2 获取用户基本信息
    suspend fun getUserInfo(
    ):ResultData<UserInfo> = safeApiCall{requestUserInfo()}

    private suspend fun requestUserInfo(
    ):ResultData<UserInfo>{
        // Takes no arguments, so the service call itself must identify the user.
        val response = RetrofitClient().service.getUserInfo()
        return if (response.code == 200) ResultData.Success(response.data) else ResultData.ErrorMessage(response.code, response.msg)
    }

    // 3 获取章节列表
    suspend fun getChapterActList(termCourseId: String?,
                                  studentChooseId: String?
    ):ResultData<List<ChapterBean>> = safeApiCall{requestChapterActList(termCourseId, studentChooseId)}

    private suspend fun requestChapterActList(termCourseId: String?,
                                  studentChooseId: String?
    ):ResultData<List<ChapterBean>>{
        val response = RetrofitClient().service.getChapterActList(termCourseId, studentChooseId)
        // A null list becomes empty and null entries are dropped, so callers get a non-null list;
        // for example, [a, null, b] yields [a, b].
        return if (response.code == 200) ResultData.Success(response.data.orEmpty().filterNotNull()) else ResultData.ErrorMessage(response.code, response.msg)
    }

    // 4 获取作业信息
    suspend fun getVideoActInfo(actId: String?,
                                studentChooseId: String?
    ):ResultData<VideoInfoBean?> = safeApiCall{requestVideoActInfo(actId, studentChooseId)}

    private suspend fun requestVideoActInfo(actId: String?,
                                studentChooseId: String?
    ):ResultData<VideoInfoBean?>{
        val response = RetrofitClient().service.getVideoActInfo(actId, studentChooseId)
        // The result type allows a null VideoInfoBean, so a code-200 response with no data is
        // still a Success.
        return if (response.code == 200) ResultData.Success(response.data) else ResultData.ErrorMessage(response.code, response.msg)
    }

    // 5 保存视频进度
    suspend fun saveVideoProgress(actId: String?,
                                  studentChooseId: String?,
                                  videoTime: Int,
                                  videoAllTime: Int
    ):ResultData<Any?> = safeApiCall{requestVideoProgress(actId, studentChooseId, videoTime, videoAllTime)}

    private suspend fun requestVideoProgress(actId: String?,
                                             studentChooseId: String?,
                                             videoTime: Int,
                                             videoAllTime: Int
    ):ResultData<Any?>{
        // The SaveVideoBody constructor receives studentChooseId first and actId second, the
        // reverse of this function's parameter order; videoTime and videoAllTime are passed as
        // given.
        val body = SaveVideoBody(studentChooseId, actId, videoTime, videoAllTime)
        val response = RetrofitClient().service.saveVideoProgress(body)
        return if (response.code == 200) ResultData.Success(response.data) else ResultData.ErrorMessage(response.code, response.msg)
    }

    // 6 获取学习内容
    suspend fun getReadActInfo(actId: String?,
                               studentChooseId: String?
    ):ResultData<ReadInfoBean> = safeApiCall{requestReadActInfo(actId, studentChooseId)}

    private suspend fun requestReadActInfo(actId: String?,
                               studentChooseId: String?
    ):ResultData<ReadInfoBean>{
        val response = RetrofitClient().service.getReadActInfo(actId, studentChooseId)
        return if (response.code == 200) ResultData.Success(response.data) else ResultData.ErrorMessage(response.code, response.msg)
    }

    // 7 保存学习阅读记录
    suspend fun saveStudyRead(actId: String?,
                              studentChooseId: String?
    ):ResultData<Any?> = safeApiCall{requestSaveStudyRead(actId, studentChooseId)}

    private suspend fun requestSaveStudyRead(actId: String?,
                                             studentChooseId: String?
    ):ResultData<Any?>{
        // SaveStudyReadBody takes actId before studentChooseId, unlike SaveVideoBody.
        val body = SaveStudyReadBody(actId, studentChooseId)
        val response = RetrofitClient().service.saveStudyRead(body)
        return if (response.code == 200) ResultData.Success(response.data) else ResultData.ErrorMessage(response.code, response.msg)
    }

    /**
     * Asks the server for version information and returns it as a VersionBean inside ResultData.
     */
    suspend fun checkUpdate(

    ) : ResultData<VersionBean> = safeApiCall { requestCheckUpdate() }


    private suspend fun requestCheckUpdate() : ResultData<VersionBean> {

        val response = RetrofitClient().service.getUpdate()

        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }

    }

    /**
     * Sends the account to the SMS-code endpoint; the result type is Any?, so callers can rely
     * only on Success versus ErrorMessage.
     */
    suspend fun getSmsCode(account:String?) : ResultData<Any?> = safeApiCall { requestSmsCode(account) }

    private suspend fun requestSmsCode(account: String?) : ResultData<Any?> {

        val response = RetrofitClient().service.getSmsCode(account)

        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    /**
     * All four values go into a single ForgetPassWordBody, so the SMS code from getSmsCode is
     * submitted in the same request as the new password.
     */
    suspend fun forgetPassword(userName:String?,
                               password:String?,
                               smsCode:String?,
                               phone : String?) : ResultData<Any?> = safeApiCall { requestForgetPassword(userName,password,smsCode,phone) }

    private suspend fun requestForgetPassword(userName: String?,
                                              password: String?,
                                              smsCode: String?,
                                              phone: String?) : ResultData<Any?> {

        // Arguments keep the same order as the parameters: userName, password, smsCode, phone.
        val body = ForgetPassWordBody(userName,password,smsCode,phone)

        val response = RetrofitClient().service.forgetPassword(body)

        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


}
