package com.app.yitong.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * The video progress bar; while not seekable the user cannot drag it.
 */
class CustomVideoSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatSeekBar(context, attrs) {

    private var seekAble = true

    fun setSeekAble(seekAble: Boolean) {
        this.seekAble = seekAble
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Touches are swallowed without moving the thumb.
        if (!seekAble) {
            return true
        }
        return super.onTouchEvent(event)
    }
}
