// Stand-in for the PRDownloader library, which no registry here serves: only the members the app
// calls. It downloads over HTTP on a background thread and calls back on the main thread.
package com.downloader

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import java.net.URL
import kotlin.concurrent.thread

class Error

interface OnDownloadListener {
    fun onDownloadComplete()
    fun onError(error: Error?)
}

object PRDownloader {
    /** Raised by cancelAll(), which drops the callbacks of older downloads. */
    private var generation = 0

    fun download(url: String, dirPath: String, fileName: String) = Request(url, File(dirPath, fileName))

    /**
     * Only later callbacks are dropped and running threads still write their files, unlike
     * PRDownloader, whose cancelAll cancels the downloads.
     */
    fun cancelAll() {
        generation++
    }

    class Request(private val url: String, private val file: File) {
        fun build() = this

        fun start(listener: OnDownloadListener) {
            val started = generation
            thread {
                val error = try {
                    URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                    null
                } catch (e: IOException) {
                    Error()
                }
                Handler(Looper.getMainLooper()).post {
                    if (started != generation) return@post
                    if (error == null) listener.onDownloadComplete() else listener.onError(error)
                }
            }
        }
    }
}
