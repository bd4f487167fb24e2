package com.app.yitong

import com.app.yitong.ext.getToken
import com.app.yitong.ui.ReadingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import schoolserver.SchoolServer.ReadSave

class ReadingTest : CourseScreens() {

    /** Job 10: a reading act chosen in the catalogue shows its content, the server records it read, the catalogue shows it done. */
    @Test
    fun readingActShowsItsContentAndIsRecordedRead() {
        val course = open("a5001")
        row(course, "1.2 计算机的组成").performClick()
        val reading = follow(ReadingActivity::class.java)
        waitFor("the content") { screen(reading).contains("计算机由运算器、控制器、存储器、输入设备和输出设备五大部分组成。") }
        assertTrue(screen(reading).contains("1.2 计算机的组成"))
        waitFor("the record") { server.readSaves.isNotEmpty() }
        assertEquals(ReadSave(getToken(), "sc4001", "a5002"), server.readSaves[0])
        waitFor("the catalogue to show it read") { progress(course, "1.2 计算机的组成") == "已完成" }
    }
}
