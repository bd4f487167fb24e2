// Stand-in for the school's file storage: makes the bytes of the files the stand-in school server serves
// (update apk, learning material, lesson videos), deterministically, from the file name.
package schoolserver

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.Locale
import java.util.Random
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

internal object SchoolFiles {

    private const val ZIP_TIME = 1_672_531_200_000L // 2023-01-01, so the bytes never change

    /** The file's bytes by its extension; [videoSeconds] is the length written into a video's header. */
    fun make(name: String, title: String, videoSeconds: Int): ByteArray? = when (name.substringAfterLast('.')) {
        "pdf" -> pdf(name)
        "zip" -> zip(listOf("README.txt" to "$title\n".toByteArray(), "data/${name.substringBefore('.')}.bin" to noise(name, 160 * 1024)))
        "apk" -> zip(listOf("AndroidManifest.xml" to "<manifest package=\"com.app.yitong\"/>\n".toByteArray(), "classes.dex" to noise(name, 96 * 1024)))
        "mp4" -> mp4(videoSeconds)
        else -> null
    }

    private fun noise(seed: String, size: Int) = ByteArray(size).also { Random(seed.hashCode().toLong()).nextBytes(it) }

    private fun zip(entries: List<Pair<String, ByteArray>>): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            for ((path, bytes) in entries) {
                val entry = ZipEntry(path)
                entry.time = ZIP_TIME
                entry.method = ZipEntry.STORED
                entry.size = bytes.size.toLong()
                entry.crc = CRC32().apply { update(bytes) }.value
                zip.putNextEntry(entry)
                zip.write(bytes)
                zip.closeEntry()
            }
        }
        return out.toByteArray()
    }

    /** A one-page PDF showing the file name, with a correct cross-reference table. */
    private fun pdf(name: String): ByteArray {
        val text = "BT /F1 18 Tf 72 720 Td ($name) Tj ET"
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${text.length} >>\nstream\n$text\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        )
        val sb = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, body ->
            sb.length.also { sb.append("${i + 1} 0 obj\n$body\nendobj\n") }
        }
        val xref = sb.length
        sb.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { sb.append(String.format(Locale.ROOT, "%010d 00000 n \n", it)) }
        sb.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return sb.toString().toByteArray(Charsets.US_ASCII)
    }

    /** An MP4 header (ftyp + moov/mvhd) that carries the video's duration; it has no tracks. */
    private fun mp4(seconds: Int): ByteArray {
        val ftyp = box("ftyp", "isom".toByteArray() + ByteBuffer.allocate(4).putInt(512).array() + "isommp41".toByteArray())
        val mvhd = ByteBuffer.allocate(100)
        mvhd.putInt(0).putInt(0).putInt(0) // version + flags, creation and modification time
        mvhd.putInt(1000).putInt(seconds * 1000) // timescale (ms), duration
        mvhd.putInt(0x00010000).putShort(0x0100).put(ByteArray(10)) // rate, volume, reserved
        intArrayOf(0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000).forEach { mvhd.putInt(it) } // matrix
        mvhd.put(ByteArray(24)).putInt(2) // pre-defined, next track id
        return ftyp + box("moov", box("mvhd", mvhd.array()))
    }

    private fun box(type: String, body: ByteArray): ByteArray =
        ByteBuffer.allocate(8 + body.size).putInt(8 + body.size).put(type.toByteArray()).put(body).array()
}
