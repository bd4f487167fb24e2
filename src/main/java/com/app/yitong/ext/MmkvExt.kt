/*
 * Stores app settings and the signed-in user's data as key-value pairs in MMKV's default instance.
 * Each value has a private key constant, a setter and a getter that falls back to a default when
 * the key is absent. The token, domain, organization, major, H5 URL and user name values also have
 * a remover, which deletes the key so the getter returns its default again. The functions share no
 * in-memory state, and every call goes through MMKV.defaultMMKV(), so MMKV must be initialized
 * before the first call.
 */
package com.app.yitong.ext

import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import com.app.yitong.R
import com.tencent.mmkv.MMKV

private const val THEME = "theme"

/**
 * 主题
 */
fun setAppTheme(theme : Int){
    MMKV.defaultMMKV().putInt(THEME, theme)
}

fun getAppTheme(): Int{
    // The stored value is a style resource id. When nothing has been saved, R.style.AppTheme is
    // returned.
    return MMKV.defaultMMKV().getInt(THEME, R.style.AppTheme)
}

private const val KEY_NIGHT_MODE = "key_night_mode"

/**
 * 夜间模式标识
 */
fun setNightMode(theme : Int){
    MMKV.defaultMMKV().putInt(KEY_NIGHT_MODE, theme)
}

fun getNightMode(): Int{
    // Holds an AppCompatDelegate night mode constant and falls back to MODE_NIGHT_NO when unset.
    return MMKV.defaultMMKV().getInt(KEY_NIGHT_MODE, MODE_NIGHT_NO)
}

private const val SAVE_NIGHT_MODE = "save_night_mode"
/**
 * 记录最后保存的夜间模式标志
 */
fun saveLastNightMode(theme : Int){
    MMKV.defaultMMKV().putInt(SAVE_NIGHT_MODE, theme)
}

fun getLastNightMode(): Int{
    // Uses a key separate from getNightMode, so the current mode and the last saved mode can hold
    // different values.
    return MMKV.defaultMMKV().getInt(SAVE_NIGHT_MODE, MODE_NIGHT_NO)
}

private const val LOGIN_STATE = "login_state"

/**
 * 登录信息
 */
fun setLoginState(isLogin : Boolean){
    MMKV.defaultMMKV().putBoolean(LOGIN_STATE, isLogin)
}

fun getLoginState(): Boolean{
    // Reads false until setLoginState has stored a value.
    return MMKV.defaultMMKV().getBoolean(LOGIN_STATE, false)
}

private const val Authorization_Token = "authorization_token"

fun setToken(token : String) {
    MMKV.defaultMMKV().putString(Authorization_Token, token)
}

fun getToken(): String {
    // getString can yield null, so the elvis operator keeps the result non-null. A missing or
    // removed token reads as an empty string, not null.
    return MMKV.defaultMMKV().getString(Authorization_Token, "")?:""
}

fun removeToken() {
    // Deletes the key, after which getToken falls back to the empty default.
    MMKV.defaultMMKV().removeValueForKey(Authorization_Token)
}

private const val Api_Domain = "api_domain"

fun setApiDomain(apiDomain : String) {
    MMKV.defaultMMKV().putString(Api_Domain, apiDomain)
}

fun getApiDomain(): String {
    // Callers must test for an empty string, not null, to detect that no domain is stored.
    return MMKV.defaultMMKV().getString(Api_Domain, "")?:""
}

fun removeApiDomain() {
    MMKV.defaultMMKV().removeValueForKey(Api_Domain)
}

private const val Key_OrgName = "orgName"

fun setOrgName(orgName : String) {
    MMKV.defaultMMKV().putString(Key_OrgName, orgName)
}

fun getOrgName(): String {
    return MMKV.defaultMMKV().getString(Key_OrgName, "")?:""
}

fun removeOrgName() {
    MMKV.defaultMMKV().removeValueForKey(Key_OrgName)
}

private const val Key_MajorLevel = "majorLevel"

fun setMajorLevel(majorLevel : String) {
    MMKV.defaultMMKV().putString(Key_MajorLevel, majorLevel)
}

fun getMajorLevel(): String {
    return MMKV.defaultMMKV().getString(Key_MajorLevel, "")?:""
}

fun removeMajorLevel() {
    MMKV.defaultMMKV().removeValueForKey(Key_MajorLevel)
}

private const val Key_MajorName = "majorName"

fun setMajorName(majorName : String) {
    MMKV.defaultMMKV().putString(Key_MajorName, majorName)
}

fun getMajorName(): String {
    return MMKV.defaultMMKV().getString(Key_MajorName, "")?:""
}

fun removeMajorName() {
    MMKV.defaultMMKV().removeValueForKey(Key_MajorName)
}

private const val Key_H5Url = "h5Url"

fun setH5Url(h5Url : String) {
    MMKV.defaultMMKV().putString(Key_H5Url, h5Url)
}

fun getH5Url(): String {
    return MMKV.defaultMMKV().getString(Key_H5Url, "")?:""
}

fun removeH5Url() {
    MMKV.defaultMMKV().removeValueForKey(Key_H5Url)
}

private const val Key_MajorStatus = "majorStatus"

fun setMajorStatus(majorStatus : Boolean) {
    MMKV.defaultMMKV().putBoolean(Key_MajorStatus, majorStatus)
}

fun getMajorStatus(): Boolean {
    // Reads false both before any set and after removeMajorStatus.
    return MMKV.defaultMMKV().getBoolean(Key_MajorStatus, false)
}

fun removeMajorStatus() {
    MMKV.defaultMMKV().removeValueForKey(Key_MajorStatus)
}

private const val Key_UserName = "userName"
/**
 * Unlike the other string setters, this one accepts a nullable name.
 */
fun setUserName(userName : String?) {
    MMKV.defaultMMKV().putString(Key_UserName, userName)
}

fun getUserName(): String {
    // Returns an empty string when no name is stored or after removeUserName.
    return MMKV.defaultMMKV().getString(Key_UserName, "")?:""
}

fun removeUserName() {
    MMKV.defaultMMKV().removeValueForKey(Key_UserName)
}
