/*
 * Collects a file's bytes, which arrive in chunks, into a buffer sized up front, with index
 * counting the bytes filled so far.
 */
package com.welsanex.blepro.ble.cmd

import com.welsanex.blepro.utils.LepuBleLog

class Er2File(val model: Int, val name: String, val size: Int, private val userId: String) {

    var fileName = name
    var fileSize = size
    var content = ByteArray(size)

    var index = 0

    fun addContent(bytes: ByteArray) {
        // Ignore further data once the whole file has been received
        if (index >= fileSize || index >= content.size) {
            return
        }
        // The copy is clamped to the space left: with size 10 and index 8, a 5-byte chunk copies 2
        // bytes and drops the other 3.
        val length = minOf(bytes.size, fileSize - index, content.size - index)
        System.arraycopy(bytes, 0, content, index, length)
        index += length
        LepuBleLog.d("Er2File,bytes size = ${bytes.size}, index = $index")
    }
}
