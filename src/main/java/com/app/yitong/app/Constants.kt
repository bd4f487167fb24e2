package com.app.yitong.app

import java.io.File

object Constants {

    /**
     * While true, HeaderInterceptor sends the stored token; the token request itself runs with false.
     */
    var needToken = true

    /**
     * RSA public key (X.509, base64) that passwords are encrypted with.
     */
    const val key =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9MA1GcajvoaIOKg1nCFVcpn7IKJHG6aCglsWxAJnTOToFSs8ugl4RjsEjWx6UwVJutpClzB1B9LxuRHpeockBbQO58YeANaavuUC/oE2fLqES9xJae11SGNaQsvEs4xKbYDVnAAqSHRwvjtUrYfPhrIVFSokfRTa0l4+AGb3CmwIDAQAB"

    /**
     * 下载目录: the app-private external "download" dir (internal files dir when there is none).
     */
    val downLoadPath: String
        get() {
            val context = MyApplication.CONTEXT
            return (context.getExternalFilesDir("download") ?: File(context.filesDir, "download")).absolutePath
        }

    /**
     * The act last clicked in the course catalogue.
     */
    var clickAct: String? = null
}
