/*
 * Offers an app update and installs it. checkUpdate compares a version number with the build's
 * VERSION_CODE and, if it is larger, shows a dialog with the update text. Accepting starts
 * downloadApk, which shows a blocking progress dialog and downloads on a new thread. That thread
 * reports progress, success and failure back to the main thread through mHandler, where the dialog
 * is updated and closed and the file is handed to the system installer.
 */
package cn.com.norberel.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.com.norberel.BuildConfig;

/**
 * 版本更新：服务器版本较新时提示更新，下载安装包后交给系统安装
 */
public class UpdateManager {

    private static final String APK_NAME = "norberel.apk";

    private final Context mContext;
    private final int serverVersionCode;
    private final String apkUrl;
    private final String content;
    /**
     * Bound to the main looper, so runnables posted here may touch dialogs and toasts no matter
     * which thread posts them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set on the main thread in downloadApk and afterwards used only in runnables posted to the
     * main thread.
     */
    private ProgressDialog progressDialog;

    public UpdateManager(Context context, int serverVersionCode, String apkUrl, String content) {
        this.mContext = context;
        this.serverVersionCode = serverVersionCode;
        this.apkUrl = apkUrl;
        this.content = content;
    }

    /**
     * 服务器版本号大于当前版本号时弹出更新提示
     */
    public void checkUpdate(int versionCode) {
        // Only a strictly larger number brings up the prompt; an equal number is treated as up to
        // date.
        if (versionCode > BuildConfig.VERSION_CODE) {
            showNoticeDialog();
        }
    }

    private void showNoticeDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage(content)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadApk();
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void downloadApk() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle("正在下载");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        // Not cancelable, so the dialog stays up until the download thread posts success or
        // failure.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Uses the app-specific external downloads folder, or the internal cache when that is
        // unavailable; the file name is fixed, so each download overwrites the last one.
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = mContext.getCacheDir();
        }
        final File apkFile = new File(dir, APK_NAME);
        // Network I/O runs off the main thread; an IOException, including a non-200 response,
        // closes the dialog and shows a failure toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(apkFile);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            installApk(apkFile);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /** 下载安装包；url 可以是完整地址，也可以是服务器上的路径 */
    private void download(File apkFile) throws IOException {
        URL url = new URL(new URL("http://" + Consts.HOST + "/"), apkUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            // Any response code other than 200 fails the download.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // This is -1 when the server sends no length; in that case no progress is posted and
            // the bar stays at 0.
            final int length = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apkFile);
            try {
                byte[] buf = new byte[8192];
                int count = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    count += n;
                    if (length > 0) {
                        // Multiplying as a long avoids int overflow once the count passes about 21
                        // MB; for example, 500 of 2000 bytes gives 25.
                        final int progress = (int) (count * 100L / length);
                        // Posts once per buffer read, and each runnable captures its own progress
                        // value.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setProgress(progress);
                            }
                        });
                    }
                }
            } finally {
                // Both streams close even when a read or write throws, before the error reaches
                // run.
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /** 交给系统安装 */
    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // Needed because mContext may not be an activity, and starting an activity from any other
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
