package com.cyvavik.umovandroid.util

import android.content.Context
import android.net.Uri
import android.os.Environment
import java.io.File

/**
 * File reading and writing for the photo editor and the label printer.
 */
object FileUtils {

    /**
     * Label file waiting to be printed, for tasks that do not sync after finishing. "" when none.
     */
    var filePathToPrintIfNecessary: String = ""

    fun convertUriToByteArray(context: Context, uri: Uri): ByteArray {
        return context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
    }

    /**
     * Writes the content to <storage>/<directory>/<fileName><extension>, creating the directory,
     * and returns the file's path.
     */
    fun saveFileInStorageAndReturnPath(fileName: String, content: String, directory: String, extension: String): String {
        val folder = File(Environment.getExternalStorageDirectory(), directory)
        folder.mkdirs()
        val file = File(folder, fileName + extension)
        file.writeText(content)
        return file.absolutePath
    }
}
