/*
 * Formats a byte count in binary units with two decimals, using the largest unit the size reaches;
 * negative sizes print as 0B.
 */
package com.app.yitong.util

import java.util.Locale

object FileSizeUtils {

    private const val KB = 1024L
    private const val MB = KB * 1024
    private const val GB = MB * 1024

    fun getNetFileSizeDescription(size: Int): String = getNetFileSizeDescription(size.toLong())

    /**
     * 文件大小描述，如 512B、1.50KB、2.00MB
     */
    fun getNetFileSizeDescription(size: Long): String = when {
        size >= GB -> String.format(Locale.US, "%.2fGB", size.toDouble() / GB)
        // E.g. 1572864 is at least MB (1048576) but below GB, so it prints 1.50MB.
        size >= MB -> String.format(Locale.US, "%.2fMB", size.toDouble() / MB)
        size >= KB -> String.format(Locale.US, "%.2fKB", size.toDouble() / KB)
        else -> "${maxOf(size, 0L)}B"
    }
}
