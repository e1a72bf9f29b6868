/*
 * Downloads an image with one shared OkHttp client and shows it on an ImageView, always touching
 * the view on the main thread. The request runs asynchronously; a successful decode posts the
 * bitmap, and any failure posts the error resource instead.
 */
package com.calridex.cultivate.common.Http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

/**
 * 用 OkHttp 下载并显示图片
 */
public class OkHttpClientManager {
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * Bound to the main Looper, so posts reach the UI thread whichever OkHttp thread they come
     * from.
     */
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    /**
     * 下载 url 的图片显示在 view 上，失败时显示 errorResId
     */
    public void _displayImage(final ImageView view, final String url, final int errorResId) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (Exception e) { // url 为空或不合法
            setErrorResId(view, errorResId);
            return;
        }
        // enqueue returns at once; the callbacks run on OkHttp's worker threads.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                setErrorResId(view, errorResId);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                InputStream is = response.body().byteStream();
                // Decoding happens on the worker thread, before the status check, and the stream
                // is closed either way.
                final Bitmap bm = BitmapFactory.decodeStream(is);
                is.close();
                // A non-successful status, or a body that does not decode as an image, such as an
                // error page, shows the error resource.
                if (!response.isSuccessful() || bm == null) {
                    setErrorResId(view, errorResId);
                    return;
                }
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bm);
                    }
                });
            }
        });
    }

    private void setErrorResId(final ImageView view, final int errorResId) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                view.setImageResource(errorResId);
            }
        });
    }
}
