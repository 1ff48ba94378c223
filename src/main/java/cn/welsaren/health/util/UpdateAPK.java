/*
 * Downloads the file at url on a background thread while a horizontal progress dialog that cannot
 * be cancelled is shown, and writes it to SAVE_FILE. On success, the UI thread dismisses the
 * dialog and opens this package's unknown-sources setting with request code 10001. Any exception
 * during the request or the write is logged, dismisses the dialog and shows a "下载失败" toast.
 * showDownloadDialog must be called on the UI thread, since it builds and shows the dialog.
 */
package cn.welsaren.health.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new version to /sdcard/AT_UP_APK/apkName.apk with a progress dialog, then asks
 * for the right to install it (request 10001); the activity installs it on the answer.
 */
public class UpdateAPK {

    /** /sdcard/AT_UP_APK/, where the activity installs it from */
    public static final String SAVE_DIR = Environment.getExternalStorageDirectory() + "/AT_UP_APK/";
    /**
     * Every download overwrites this same file.
     */
    public static final String SAVE_FILE = SAVE_DIR + "apkName.apk";

    private final Activity activity;
    private final String url;
    private ProgressDialog progressDialog;

    public UpdateAPK(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void showDownloadDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("正在下载");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(this::download).start();
    }

    private void download() {
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            // contentLength is -1 when the size is unknown; the progress is then never updated and
            // stays at 0.
            long total = response.body().contentLength();
            // If the folder cannot be made, FileOutputStream throws and the catch below reports
            // the failure.
            new File(SAVE_DIR).mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(SAVE_FILE)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // done is a long, so done * 100 cannot overflow. Example: 2,500,000 of
                        // 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25 percent.
                        final int percent = (int) (done * 100 / total);
                        activity.runOnUiThread(() -> progressDialog.setProgress(percent));
                    }
                }
            }
            activity.runOnUiThread(() -> {
                progressDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 10001);
            });
        } catch (Exception e) {
            LogE.LogE("下载失败 " + e);
            activity.runOnUiThread(() -> {
                progressDialog.dismiss();
                Y_Toast.ToastOne("下载失败");
            });
        }
    }
}
