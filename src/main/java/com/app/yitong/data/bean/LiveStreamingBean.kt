package com.app.yitong.data.bean

/**
 * A change of the student's media in the live class: type 1 audio, 2 video (bits); isOpen whether it is on.
 */
data class LiveStreamingBean(val type: Int, val isOpen: Boolean)
