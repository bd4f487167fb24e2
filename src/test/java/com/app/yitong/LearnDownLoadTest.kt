/*
 * Opens LearnDownLoadActivity for files served by the test server and checks the file-type icon,
 * the shown name and the button text before and after a download. The downloaded file is compared
 * byte for byte with what the server sends. Opening the screen again for the same file shows the
 * open action, which starts an ACTION_VIEW intent with the server's content type and a URI from
 * the app's file provider. A missing file toasts and puts the screen back to its download state.
 */
package com.app.yitong

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.app.yitong.app.Constants
import com.app.yitong.ui.LearnDownLoadActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

class LearnDownLoadTest : DownloadTest() {

    private fun open(name: String, type: String, url: String): LearnDownLoadActivity {
        LearnDownLoadActivity.startActivity(app, name, type, url)
        return follow(LearnDownLoadActivity::class.java)
    }

    @Test
    fun pdfAndZipDownloadAndOpenWithAnotherApp() {
        for ((file, type, icon) in listOf(Triple("computer-basics.pdf", "PDF", R.mipmap.pdf), Triple("course-materials.zip", "ZIP", R.mipmap.zip))) {
            val url = "${server.url}/files/$file"
            val page = open("资料", type, url)
            if (type == "PDF") runDownloadService()
            assertEquals(icon, shadowOf(page.findViewById<ImageView>(R.id.ivFileType).drawable).createdFromResId)
            // The shown name is the given name plus the extension of the file in the URL, for
            // example 资料.pdf.
            assertEquals("资料.${file.substringAfter('.')}", text(page, R.id.tvName))
            assertEquals("下载", text(page, R.id.sbDownLoad))
            page.findViewById<View>(R.id.sbDownLoad).performClick()
            waitRunning("the download") { text(page, R.id.sbDownLoad) == "用其他应用打开" }
            assertArrayEquals(URL(url).readBytes(), File(Constants.downLoadPath, text(page, R.id.tvName)).readBytes())

            val again = open("资料", type, url)
            assertEquals("用其他应用打开", text(again, R.id.sbDownLoad))
            again.findViewById<View>(R.id.sbDownLoad).performClick()
            val view = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(URL(url).openConnection().contentType, view.type)
            assertEquals("com.app.yitong.fileprovider", view.data?.authority)
        }
    }

    @Test
    fun missingFileToastsAndResets() {
        val page = open("资料", "PDF", "${server.url}/files/missing.pdf")
        runDownloadService()
        page.findViewById<View>(R.id.sbDownLoad).performClick()
        waitForToastRunning("下载出错，请稍后重试")
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.sbDownLoad).visibility)
        assertEquals("下载", text(page, R.id.sbDownLoad))
        assertEquals(View.INVISIBLE, page.findViewById<View>(R.id.tvStatus).visibility)
    }
}
