package com.evvelor.lpble.constants

import android.content.Context
import java.io.File

object Constant {
    /** A manual collection, started by the user on the dashboard. */
    const val TYPE_MANUAL = 0

    /** Seconds of ECG that one collection records. */
    const val COLLECT_DURATION = 30

    object Dir {
        /**
         * Both paths stay empty until initDir has run.
         */
        var er1RawDir = ""
        var er1PdfDir = ""
    }

    /** Puts the recordings and report PDFs in the app's own files. */
    fun initDir(context: Context) {
        // getExternalFilesDir returns null when shared storage is not available; internal filesDir
        // is used in that case.
        val root = context.getExternalFilesDir(null) ?: context.filesDir
        Dir.er1RawDir = File(root, "er1/raw").absolutePath
        Dir.er1PdfDir = File(root, "er1/pdf").absolutePath
    }
}
