/*
 * Sends a JSON POST to the endpoint chosen by the request type on a new thread, and delivers the
 * outcome to the caller's Handler as a Message. Its what is the server's Code and its obj is the
 * ResponseParser. Image loading goes through one static Volley ImageLoader shared by every
 * instance; that loader downloads with HttpURLConnection and caches bitmaps in memory and as files
 * on disk.
 */
package com.calridex.cultivate.common.Http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.NoCache;
import com.calridex.cultivate.common.utils.ImageFileCacheUtils;
import com.calridex.cultivate.common.utils.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求：在子线程 POST 请求，回复以 Message(what = Code, obj = ResponseParser) 发给 handler；
 * 网络图片用 Volley 加载并缓存到磁盘
 */
public class HttpClient {
    /**
     * Created lazily by the first setImageRes call and then reused by all instances.
     */
    private static ImageLoader imageLoader;

    private Context mContext;
    private Handler mHandler;
    private NetConfig.RequestType mType;
    private String mJsonParam;

    /**
     * 只用于加载图片
     */
    public HttpClient(Context context) {
        this.mContext = context;
    }

    /**
     * Use this constructor for getRequestToArray, because the image-only constructor leaves the
     * handler null and the result could not be sent.
     */
    public HttpClient(Context context, Handler handler, NetConfig.RequestType type, String jsonParam) {
        this.mContext = context;
        this.mHandler = handler;
        this.mType = type;
        this.mJsonParam = jsonParam;
    }

    /**
     * 发送请求，结果在 handler 所在线程返回：what 0 成功，-1 失败
     */
    public void getRequestToArray() {
        // The URL is built on the calling thread, before the worker thread starts.
        final String url = NetConfig.getUrl(mContext, mType);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    // The output stream is closed before the response is read, so the whole body
                    // has been sent first.
                    out.write(mJsonParam.getBytes("UTF-8"));
                    out.close();
                    // For a non-2xx status, HttpURLConnection's getInputStream throws, and that
                    // response ends in the failure branch. Invalid JSON also ends there, because
                    // the parser constructor throws.
                    ResponseParser parser = new ResponseParser(new String(read(conn.getInputStream()), "UTF-8"));
                    conn.disconnect();
                    // A response without a Code field reports -1, as getCode falls back to it.
                    msg.what = parser.getCode();
                    msg.obj = parser;
                } catch (Exception e) {
                    MyLog.d("HttpClient", url + " : " + e);
                    // Every failure, whether from the connection, I/O or JSON, reaches the handler
                    // with what = -1 and a synthesized parser.
                    msg.what = -1;
                    msg.obj = new ResponseParser(-1, "网络连接失败");
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        // The loop reads 4096-byte chunks until end of stream, so the whole body is held in
        // memory.
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * 显示网络图片
     */
    public void setImageRes(String url, NetworkImageView view) {
        view.setImageUrl(url, getImageLoader());
    }

    public void setImageRes(String url, NetworkImageView view, int defaultResId, int errorResId) {
        view.setDefaultImageResId(defaultResId);
        view.setErrorImageResId(errorResId);
        view.setImageUrl(url, getImageLoader());
    }

    private ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // 图片文件由 FileImageCache 缓存，Volley 自身不再缓存回复；下载用 HttpURLConnection
            // （Volley 自带的 BasicNetwork/HurlStack 要用到 org.apache.http，JVM 上的宿主没有）
            RequestQueue queue = new RequestQueue(new NoCache(), new Network() {
                @Override
                public NetworkResponse performRequest(Request<?> request) throws VolleyError {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                        // Wrapping every failure in a VolleyError makes ImageLoader show the error
                        // image set on the view.
                        return new NetworkResponse(read(conn.getInputStream()));
                    } catch (Exception e) {
                        throw new VolleyError(e);
                    }
                }
            });
            // start launches Volley's dispatcher threads; requests queued before this would not
            // run.
            queue.start();
            // ImageLoader checks FileImageCache on the calling thread before queuing a request, so
            // disk hits skip the network.
            imageLoader = new ImageLoader(queue, new FileImageCache());
        }
        return imageLoader;
    }

    /**
     * 图片缓存：内存中保留最近的图片，下载的图片另存为 cacheDir/images 下的文件
     */
    private static class FileImageCache implements ImageLoader.ImageCache {
        /**
         * With no sizeOf override, LruCache counts entries, so it keeps at most 40 bitmaps
         * whatever their size.
         */
        private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(40);

        private File getFile(String key) {
            // The file name is the key's hashCode in hex, so the same key always maps to the same
            // file under the cache directory.
            return new File(ImageFileCacheUtils.getCacheDir(), Integer.toHexString(key.hashCode()));
        }

        @Override
        public Bitmap getBitmap(String key) {
            Bitmap bitmap = memory.get(key);
            File file = getFile(key);
            // The disk file is only decoded on a memory miss, and a decoded bitmap is promoted
            // into memory for the next lookup.
            if (bitmap == null && file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    memory.put(key, bitmap);
                }
            }
            return bitmap;
        }

        @Override
        public void putBitmap(String key, Bitmap bitmap) {
            memory.put(key, bitmap);
            try {
                File file = getFile(key);
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality argument 100 has no effect. The memory entry
                // stays even when the file write fails.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
