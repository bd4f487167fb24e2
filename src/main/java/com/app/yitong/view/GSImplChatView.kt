package com.app.yitong.view

import android.content.Context
import android.util.AttributeSet
import com.gensee.view.GSChatView

/**
 * The live class chat view.
 */
class GSImplChatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : GSChatView(context, attrs)
