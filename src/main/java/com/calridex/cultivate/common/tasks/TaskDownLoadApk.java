/*
 * Downloads the file at the URL given as the first execute argument into update.apk in the app's
 * external files directory, or in the cache directory if that is unavailable. On the UI thread it
 * then opens the package installer through a FileProvider URI, or shows a toast if the download
 * failed.
 */
package com.calridex.cultivate.common.tasks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新包 update.apk，完成后打开安装界面
 */
public class TaskDownLoadApk extends AsyncTask<String, Void, File> {
    private Context mContext;

    public TaskDownLoadApk(Context context) {
        this.mContext = context;
    }

    @Override
    protected File doInBackground(String... params) {
        File dir = mContext.getExternalFilesDir(null);
        // The fixed name means each download overwrites the previous file.
        File file = new File(dir != null ? dir : mContext.getCacheDir(), "update.apk");
        try {
            // params[0] must be present; no argument gives ArrayIndexOutOfBoundsException, which
            // the catch turns into a null result.
            HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
            conn.disconnect();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // Returning null on any exception is the only failure signal that onPostExecute
            // checks.
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // 安装：安装界面经 FileProvider 读取下载的文件
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
