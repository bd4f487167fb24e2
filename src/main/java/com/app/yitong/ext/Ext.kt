/*
 * Kotlin helpers for views, contexts and strings. Click throttling keeps its state on each view in
 * two view tags. clickWithTrigger or withTrigger writes the delay. On each click, the listener
 * compares the current time with the last accepted click time before running the block. The other
 * helpers wrap theme and resource lookup, visibility, inflation, Glide image loading and lenient
 * parsing of strings to numbers.
 */
package com.app.yitong.ext

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.app.yitong.R
import com.app.yitong.app.GlideApp
import com.bumptech.glide.RequestBuilder

/**
 * Resolves the theme attribute into this TypedValue, following references, and returns the
 * resource id it ends on. Any earlier contents of the TypedValue are overwritten.
 */
fun TypedValue.resourceId(resId: Int, theme : Resources.Theme): Int {
    theme.resolveAttribute(resId, this, true)
    return this.resourceId
}

/**
 * Only stores the delay and adds no listener. The delay is read on every click, so it affects only
 * clicks handled by the clickWithTrigger listener.
 */
fun <T : View> T.withTrigger(delay: Long = 600): T {
    triggerDelay = delay
    return this
}

fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener { block(it as T) }

fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    triggerDelay = time
    setOnClickListener {
        if (clickEnable()) {
            block(it as T)
        }
    }
}

/**
 * The -601 default lets the first click pass: with the 600 default delay, the current time minus
 * -601 is always at least 600.
 */
private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(1123460103) != null) getTag(1123460103) as Long else -601
    set(value) {
        setTag(1123460103, value)
    }

private var <T : View> T.triggerDelay: Long
    get() = if (getTag(1123461123) != null) getTag(1123461123) as Long else 600
    set(value) {
        setTag(1123461123, value)
    }

/**
 * A click passes only if at least triggerDelay ms have passed since the last accepted click, and
 * only accepted clicks reset the timer. With delay 600, clicks at 1000, 1400 and 1700 are accepted
 * at 1000 and 1700.
 */
private fun <T : View> T.clickEnable(): Boolean {
    var flag = false
    val currentClickTime = System.currentTimeMillis()
    if (currentClickTime - triggerLastTime >= triggerDelay) {
        flag = true
        triggerLastTime = currentClickTime
    }
    return flag
}


/**
 * 布局填充，可执行添加到viewGroup中
 */
fun ViewGroup.inflate(
    layoutId: Int,
    attachToRoot: Boolean = true
): View {
    // A layoutId of -1 returns the group itself without inflating. With attachToRoot true, the
    // inflater also returns the group rather than the new child.
    return if (layoutId == -1 ) this else LayoutInflater.from(context).inflate(layoutId,this,attachToRoot)
}


fun View.dimen(resource: Int): Int {
    return context.dimen(resource)
}

fun Context.dimen(resource: Int): Int {
    return resources.getDimensionPixelSize(resource)
}

fun Context.color(colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}

fun View.color(colorRes: Int): Int {
    return context.color(colorRes)
}

fun View.visible(isVisible: Boolean) {
    this.visibility = if (isVisible) View.VISIBLE else View.GONE
}


/**
 * Unlike visible, hiding here keeps the view's space in the layout.
 */
fun View.inVisible(isVisible: Boolean) {
    this.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
}

/**
 * Glide加载图片，使用applicationContext
 */
fun ImageView.load(url: String?, block: RequestBuilder<Drawable>.() -> Unit) {
    // Uses the application context, so the request follows the app's lifecycle rather than the
    // Activity's. The caller's block runs after the default placeholder and error image are set,
    // so it can override them.
    GlideApp.with(context.applicationContext).load(url)
        .placeholder(R.mipmap.icon_default)//默认图本地加载
        .error(R.mipmap.icon_default)
        .apply(block)
        .into(this)
}

fun Context.toBoolean(value: Any?): Boolean{
    // Matching is exact and case-sensitive: "y", "true", "1" and Int 1 give true, while "Y",
    // "TRUE" or Long 1L give false.
    return  value == "y" || value == 1 ||  value == "true" ||  value == "1"
}

/***************字符串转数字 扩展方法*/

fun String?.toDoubleOrZero(): Double{
    // Null and unparseable text such as "abc" both give zero, so a stored zero can't be told apart
    // from a failed parse.
    if(this == null){
        return 0.0
    }
    return this.toDoubleOrNull()?: 0.0
}

fun String?.toFloatOrZero(): Float{
    if(this == null){
        return 0f
    }
    return this.toFloatOrNull()?: 0f
}

/**
 * "1.5".toIntOrZero() gives 0 because the whole string must parse as an integer.
 */
fun String?.toIntOrZero(): Int{
    if(this == null){
        return 0
    }
    return this.toIntOrNull()?: 0
}

fun String?.toLongOrZero(): Long{
    if(this == null){
        return 0
    }
    return this.toLongOrNull()?: 0
}
