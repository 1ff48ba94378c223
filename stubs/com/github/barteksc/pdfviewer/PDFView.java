/*
 * Stand-in for the PDF viewer view of com.github.barteksc.pdfviewer (its renderer is native code
 * built for Android, which does not load here): a plain view that opens the file, counts its
 * pages and shows the file's name and page count.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends TextView {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![s\\w])");

    private int pageCount;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        setGravity(Gravity.CENTER);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public class Configurator {
        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * Pages are counted at once here, while the library decodes in the background, so
         * getPageCount is set when load returns.
         */
        public void load() {
            pageCount = 0;
            try {
                Matcher m = PAGE.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
                while (m.find()) {
                    pageCount++;
                }
                setText(file.getName() + "\n" + pageCount + " 页");
            } catch (Exception e) {
                setText("无法打开 " + file.getName());
            }
        }
    }
}
