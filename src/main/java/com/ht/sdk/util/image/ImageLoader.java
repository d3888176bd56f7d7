/*
 * Loads bitmaps into ImageViews. loadImage answers from a url-keyed LruCache if it can; otherwise
 * it queues a Runnable that fetches bytes over HTTP or from a file, decodes them scaled to the
 * view, caches the bitmap and hands it to the main thread. The view's tag is set to the url first
 * and checked again before setting, so a reused view only shows its latest request. addTask keeps
 * pending loads in a shared LinkedList and submits one pool job per task; each job pops whichever
 * task the FIFO or LIFO order picks. One process-wide instance is created lazily.
 */
package com.ht.sdk.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.ht.sdk.util.Logs;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载：在线程池中下载（或读取本地文件）并解码，按 url 缓存到 LruCache，
 * 主线程中设置到 ImageView。等待中的任务按 {@link Type} 的顺序执行。
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    /**
     * Used for both the connect and the read timeout, in milliseconds (10 s).
     */
    private static final int TIMEOUT = 10 * 1000;

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ImageLoader mInstance;

    private final LruCache<String, Bitmap> mLruCache;
    private final ExecutorService mThreadPool;
    /**
     * Guarded by its own monitor; addTask and every pool job lock it before adding or removing.
     */
    private final LinkedList<Runnable> mTaskQueue = new LinkedList<Runnable>();
    private final Type mType;
    /**
     * Bound to the main looper so setBitmap can pass results from pool threads to the UI thread.
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * 等待中任务的执行顺序：FIFO 先进先出，LIFO 后进先出（最新的请求先加载）
     */
    public enum Type {
        FIFO, LIFO
    }

    private ImageLoader(int threadCount, Type type) {
        // A null type falls back to LIFO, so the most recently requested images load first.
        mType = type == null ? Type.LIFO : type;
        // The limit is one eighth of the VM's maximum heap in bytes, matching sizeOf, which
        // returns each bitmap's byte count; a 256 MB heap gives a 32 MB cache.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        // At least one thread even if threadCount is 0 or negative; the threads are daemons.
        mThreadPool = Executors.newFixedThreadPool(Math.max(1, threadCount), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, TAG);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * 第一次调用时按参数创建，之后返回同一个实例
     */
    public static ImageLoader getInstance(int threadCount, Type type) {
        // The arguments only matter on the first call; later calls return the existing loader with
        // its original thread count and order.
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoader(threadCount, type);
                }
            }
        }
        return mInstance;
    }

    /**
     * 加载图片到 imageView。加载完成时 imageView 的 tag 仍是该 url 才设置图片。
     *
     * @param isFromNet true 从网络下载，false 把 url 当作本地文件路径读取
     */
    public void loadImage(final String url, final ImageView imageView, final boolean isFromNet) {
        if (url == null || imageView == null) {
            return;
        }
        // Tagging before anything else lets setBitmap drop results for a view that has since been
        // given another url.
        imageView.setTag(url);
        // On a cache hit no pool work is queued, and when called on the main thread the bitmap is
        // set at once.
        Bitmap cached = mLruCache.get(url);
        if (cached != null) {
            setBitmap(imageView, url, cached);
            return;
        }
        // The size is read now on the calling thread; a view not yet laid out reports 0, and
        // decode then skips downsampling.
        final int reqWidth = imageView.getWidth();
        final int reqHeight = imageView.getHeight();
        addTask(new Runnable() {
            @Override
            public void run() {
                // Checked again because another task for the same url may have filled the cache
                // while this one waited in the queue.
                Bitmap bitmap = mLruCache.get(url);
                if (bitmap == null) {
                    // download and readFile return null on failure and decode turns null or empty
                    // data into a null bitmap, so every failure ends at the log line below without
                    // touching the view.
                    byte[] data = isFromNet ? download(url) : readFile(url);
                    bitmap = decode(data, reqWidth, reqHeight);
                    if (bitmap == null) {
                        Logs.e(TAG, "load image failed: " + url);
                        return;
                    }
                    mLruCache.put(url, bitmap);
                }
                setBitmap(imageView, url, bitmap);
            }
        });
    }

    private void setBitmap(final ImageView imageView, final String url, final Bitmap bitmap) {
        Runnable setter = new Runnable() {
            @Override
            public void run() {
                // equals on the tag drops a result whose view was rebound to another url while the
                // load ran.
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        };
        // Runs inline on the main thread and posts to it otherwise, because views may only be
        // changed on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setter.run();
        } else {
            mUIHandler.post(setter);
        }
    }

    /**
     * 每个任务放入队列并提交一次执行，执行时按 mType 从队列取出任务
     */
    private void addTask(Runnable task) {
        synchronized (mTaskQueue) {
            mTaskQueue.add(task);
        }
        // Each pool job pops one task when it runs, so jobs and tasks stay one to one while the
        // queue order decides which load goes next; with LIFO the newest request is taken first.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable next;
                synchronized (mTaskQueue) {
                    if (mTaskQueue.isEmpty()) {
                        return;
                    }
                    next = mType == Type.LIFO ? mTaskQueue.removeLast() : mTaskQueue.removeFirst();
                }
                next.run();
            }
        });
    }

    private static byte[] download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("GET");
            // Any status other than 200 is logged and yields null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logs.e(TAG, "download " + url + " code:" + conn.getResponseCode());
                return null;
            }
            return readAll(conn.getInputStream());
        } catch (IOException e) {
            Logs.e(TAG, "download " + url + " error", e);
            return null;
        } finally {
            // The disconnect sits in finally, so the connection is released on success, on a
            // non-200 status and on IOException alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readFile(String path) {
        try {
            // A missing or unreadable path surfaces as an IOException, which is logged and turned
            // into null.
            return readAll(new FileInputStream(path));
        } catch (IOException e) {
            Logs.e(TAG, "read " + path + " error", e);
            return null;
        }
    }

    /**
     * Reads in 8 KB chunks until end of stream and closes the stream even when a read throws; the
     * whole image is held in memory.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * 解码图片；已知控件大小时按控件大小缩小采样，减少内存
     */
    private static Bitmap decode(byte[] data, int reqWidth, int reqHeight) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles the sample size while halving once more would still cover the requested
            // size. Example: a 2000x1500 image for a 400x300 view goes 1, 2, 4 (500x375); 8 would
            // give 250x187, too small, so 4 is used.
            while (options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
