/*
 * Downloads the OBB from MainActivity.ObbUrl on a worker thread and reports progress on a bar and
 * a text line built in code. onCreate works out the target file from the package name and
 * versionCode and creates a main-looper Handler. It then sets the shared MainActivity.IsDownLoad
 * flag and starts the thread. download posts a ProgressModel after every chunk and one final
 * model, and showProgress draws each model on the UI thread. The flag is cleared only for a whole
 * download, and onDestroy moves the file aside while the flag is still set.
 */
package com.dravofen.fspop.g;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// OBB下载界面: MainActivity.CutActivity1 opens it. It downloads MainActivity.ObbUrl into the OBB
// file that MainActivity.DownLoadObb checks, shows the progress, and closes once the file is whole.
public class TestActivity extends Activity {
    private static final String TAG = "ORIGING";

    private ProgressBar mProgressBar;
    private TextView mProgressText;
    private File mObbFile;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The horizontal style gives a determinate bar, and the maximum of 100 matches the percent
        // that showProgress computes.
        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressText = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mProgressBar);
        layout.addView(mProgressText);
        setContentView(layout);

        String packname = getPackageName();
        try {
            // For package com.x with versionCode 12, this gives <external
            // storage>/Android/obb/com.x/main.12.com.x.obb.
            mObbFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/obb/" + packname,
                    "main." + getPackageManager().getPackageInfo(packname, 0).versionCode + "." + packname + ".obb");
        } catch (PackageManager.NameNotFoundException e) {
            // Finishing here comes before the Handler, the flag and the thread, so IsDownLoad
            // keeps its value and mObbFile stays null, which onDestroy checks.
            finish();
            return;
        }
        // Views may only be touched on the main thread, so every ProgressModel from the worker
        // thread comes through this Handler in msg.obj.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                showProgress((ProgressModel) msg.obj);
            }
        };
        // The flag is set before the thread starts, so onDestroy treats the file as incomplete
        // until download proves it whole.
        MainActivity.IsDownLoad = true;
        new Thread() {
            public void run() {
                download();
            }
        }.start();
    }

    private void download() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(MainActivity.ObbUrl).openConnection();
            // Asking for no compression keeps the bytes read equal to the Content-Length, so the
            // comparison after the loop can hold.
            conn.setRequestProperty("Accept-Encoding", "identity");
            // getContentLength gives -1 when the server sends no length, and that value is kept
            // here as a long.
            long length = conn.getContentLength();
            mObbFile.getParentFile().mkdirs();
            long read = 0;
            // FileOutputStream truncates any earlier file of this name. Try-with-resources closes
            // both streams even when a read or write throws.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(mObbFile)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    read += n;
                    // One message goes out per chunk of at most 8192 bytes, always with done
                    // false.
                    mHandler.obtainMessage(0, new ProgressModel(read, length, false)).sendToTarget();
                }
            }
            // With length 1000 and read 1000, whole is true. If the stream ends at 600, whole is
            // false and the flag stays set. With an unknown length of -1, any byte count counts as
            // whole.
            boolean whole = length < 0 || read == length;
            if (whole) {
                MainActivity.IsDownLoad = false;
            }
            // The final model carries done=whole, so the screen closes only for a whole file and
            // otherwise stays on the last count.
            mHandler.obtainMessage(0, new ProgressModel(read, length, whole)).sendToTarget();
        } catch (IOException e) {
            // On an IOException no final message is sent, so the activity stays open and
            // IsDownLoad stays true.
            Log.e(TAG, "OBB download failed", e);
        }
    }

    private void showProgress(ProgressModel progress) {
        long length = progress.getContentLength();
        // 4096 of 16384 bytes gives 409600 / 16384 = 25. A length of zero or -1 shows 0.
        int percent = length > 0 ? (int) (progress.getCurrentBytes() * 100 / length) : 0;
        mProgressBar.setProgress(percent);
        mProgressText.setText(percent + "% (" + progress.getCurrentBytes() + " / " + length + ")");
        if (progress.isDone()) {
            // Finishing leads to onDestroy, which keeps the file because a whole download has
            // already cleared IsDownLoad.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 下载未完成时, 把不完整的文件移开 (as MainActivity.DownLoadonDestroy does)
        if (MainActivity.IsDownLoad && mObbFile != null && mObbFile.exists()) {
            // Renaming to "laji" in the same directory removes the expected OBB name, so a partial
            // file is not taken for a whole one.
            mObbFile.renameTo(new File(mObbFile.getParent(), "laji"));
        }
    }
}
