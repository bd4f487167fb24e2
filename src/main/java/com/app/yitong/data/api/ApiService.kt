/*
 * Declares the app's Retrofit endpoints as suspend functions, each returning a YiTongResponse
 * wrapper. Requests without a Domain-Name header go to HostUrl. Requests tagged apiDomain are sent
 * by RetrofitUrlManager to the URL registered under that name. Login, SMS code, password reset and
 * the version check use the /student_api prefix on HostUrl, while the token, user, chapter, video
 * and reading calls go to the apiDomain host.
 */
package com.app.yitong.data.api

import com.app.yitong.data.bean.ChapterBean
import com.app.yitong.data.bean.ReadInfoBean
import com.app.yitong.data.bean.User
import com.app.yitong.data.bean.UserInfo
import com.app.yitong.data.bean.UserToken
import com.app.yitong.data.bean.VersionBean
import com.app.yitong.data.bean.VideoInfoBean
import com.app.yitong.data.bean.base.YiTongResponse
import com.app.yitong.data.bean.body.ForgetPassWordBody
import com.app.yitong.data.bean.body.LoginBody
import com.app.yitong.data.bean.body.SaveStudyReadBody
import com.app.yitong.data.bean.body.SaveVideoBody
import com.app.yitong.data.bean.body.UserTokenBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit generates the implementation. Because these calls are suspend functions returning the
 * body type, a non-2xx status throws an exception instead of returning a response.
 */
interface ApiService {

    /**
     * 登录
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * The leading slash makes the path absolute, so only the host of the base URL is kept.
     */
    @POST("/student_api/yt/student/api/appLogin")
    suspend fun login(@Body body: LoginBody): YiTongResponse<User>

    /**
     * 选择专业之后 获取 userToken
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "Domain-Name: apiDomain"
    )
    /**
     * This call carries the apiDomain tag, so it goes to a different host than the untagged login
     * call above it.
     */
    @POST("/yt/student/api/chooseMajor")
    suspend fun getUserToken(@Body body: UserTokenBody): YiTongResponse<UserToken>

    /**
     * 获取用户信息
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "Domain-Name: apiDomain"
    )
    @GET("/yt/student/userInfo")
    suspend fun getUserInfo(): YiTongResponse<UserInfo>


    /**
     * 获取章节活动列表
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "Domain-Name: apiDomain"
    )
    @GET("/yt/student/act/getChapterActList")
    suspend fun getChapterActList(
        @Query("termCourseId") termCourseId: String?,
        @Query("studentChooseId") studentChooseId: String?
    ):
            YiTongResponse<List<ChapterBean?>?>

    /**
     * 获取用户验证码
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * The payload type is left open with a star projection, so callers can read only the wrapper's
     * own fields. The same applies to the reset-password call and both save calls.
     */
    @GET("/student_api/yt/student/api/getUserNoSmsCode")
    suspend fun getSmsCode(@Query("userNo") userNo: String?): YiTongResponse<*>

    /**
     * 忘记密码
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    @POST("/student_api/yt/student/api/resetPassword")
    suspend fun forgetPassword(@Body body: ForgetPassWordBody): YiTongResponse<*>


    /**
     * 检测最新版本
     */
    @GET("/student_api/yt/student/api/getAppVersionInfo")
    suspend fun getUpdate(
        @Query("appCode") appCode: String = "ytykt",
        @Query("appType") appType: Int? = 1
    ): YiTongResponse<VersionBean>

    /**
     * 视频模块的接口
     *  获取视频模块的数据
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "Domain-Name: apiDomain"
    )
    /**
     * Unlike the reading info call, this declares the payload itself as nullable, and it follows
     * the same null-query rule as the chapter list.
     */
    @GET("/yt/student/video/queryById")
    suspend fun getVideoActInfo(
        @Query("actId") actId: String?,
        @Query("studentChooseId") studentChooseId: String?
    ): YiTongResponse<VideoInfoBean?>

    /**
     *  保存视频模块的数据
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "Domain-Name: apiDomain"
    )
    /**
     * Gson serializes the body to JSON because the Scalars converter handles only strings and
     * primitives.
     */
    @POST("/yt/student/video/save")
    suspend fun saveVideoProgress(@Body body: SaveVideoBody): YiTongResponse<*>

    /**
     *  获取阅读活动信息
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "Domain-Name: apiDomain"
    )
    @GET("/yt/student/act/getActReadInfo")
    suspend fun getReadActInfo(
        @Query("actId") actId: String?,
        @Query("studentChooseId") studentChooseId: String?
    ): YiTongResponse<ReadInfoBean>


    /**
     *  保存阅读学习记录
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
        "Domain-Name: apiDomain"
    )
    @POST("/yt/student/act/saveStudyRead")
    suspend fun saveStudyRead(@Body body: SaveStudyReadBody): YiTongResponse<*>


}
