/*
 * Appends each downloaded chunk to one raw file per model, userId, fileName and suffix, so
 * repeated calls build the file in arrival order. The folder is looked up by model in the service
 * helper's rawFolder, and nothing is written when none is mapped or the name resolves outside it.
 */
package com.welsanex.blepro.download

import android.text.TextUtils
import android.util.SparseArray
import com.welsanex.blepro.BleServiceHelper
import com.welsanex.blepro.utils.HexString
import com.welsanex.blepro.utils.LepuBleLog
import java.io.File
import java.io.RandomAccessFile

class DownloadHelper {
    companion object {
        private const val tag: String = "DownloadHelper"
        /**
         * 保存文件
         */
        fun writeFile(model: Int, userId: String, fileName: String, suffix: String, data: ByteArray) {
            val trimmedName = HexString.trimStr(fileName)
            val path = BleServiceHelper.getBleServiceHelper().rawFolder?.get(model)
            LepuBleLog.d(tag, "$path, $trimmedName, userId=$userId")
            if (TextUtils.isEmpty(path)) {
                LepuBleLog.d(tag, "保存路径有误")
                return
            }
            // The parts join with no separator, so "u1", "abc" and "dat" give "u1abc.dat".
            val file = File(path, userId + trimmedName + "." + suffix)
            // Comparing canonical paths catches names containing ".." that would resolve outside
            // path.
            if (!isInsideFolder(File(path), file)) {
                LepuBleLog.d(tag, "保存路径有误")
                return
            }
            LepuBleLog.d("raw 文件 model=$model, fileName = $fileName", if (file.exists()) "存在" else "不存在")
            if (!file.exists()) {
                file.parentFile.mkdirs()
                file.createNewFile()
            }
            // 追加写入到文件末尾
            val rf = RandomAccessFile(file, "rw")
            val fileLength = rf.length()
            LepuBleLog.d(tag, "已经存入的fileLength = $fileLength")
            // Seeking to the current end means a repeated download adds to earlier content rather
            // than replacing it.
            rf.seek(fileLength)
            rf.write(data)
            rf.close()
        }

        private fun isInsideFolder(folder: File, file: File): Boolean {
            val basePath = folder.canonicalPath
            // The trailing separator keeps "/raw2/f" from matching the base "/raw".
            val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            return file.canonicalPath.startsWith(prefix)
        }
    }
}
