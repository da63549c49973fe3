/*
 * Downloads an image with OkHttp and shows it in an ImageView as a rounded drawable.
 * loadRoundImage tags the view with the requested url, resolves relative paths against
 * ApiContext.imgHost and enqueues a GET. The callback decodes the bytes on OkHttp's thread, then
 * posts to the main thread through the shared mainHandler. There the tag is compared with the url
 * before the drawable is set. Every failure only logs and leaves the view as it was.
 */
package com.calvelio.cashier.util.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.calvelio.cashier.R;
import com.calvelio.cashier.net.core.OkHttpUtil;
import com.calvelio.cashier.net.utils.ApiContext;
import com.calvelio.cashier.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络图片加载：OkHttp 后台下载，解码后在主线程以圆角显示
 */
public class ImageLoaderManager {

    private static final String TAG = "ImageLoaderManager";

    /**
     * Tied to the main looper because views may only be touched on the UI thread, while OkHttp
     * callbacks run on other threads.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param url    完整地址，或图片服务器（ApiContext.imgHost）上的相对路径；为空时清空图片
     * @param radius 圆角半径（px）
     */
    public static void loadRoundImage(Context context, String url, ImageView imageView, int radius) {
        // 以 url 标记控件，较早发起的请求晚回来时不覆盖新的图片
        imageView.setTag(R.id.util_image_url, url);
        // The tag is set before this return, so an empty url also makes any earlier, still running
        // load for this view drop its result.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(null);
            return;
        }
        // 相对路径的图片放在图片服务器上
        String fullUrl = HttpUrl.parse(url) != null ? url : ApiContext.imgHost + (url.startsWith("/") ? "" : "/") + url;
        // HttpUrl.parse accepts only http or https urls, so "img/a.png" becomes imgHost +
        // "/img/a.png", and "/img/a.png" gets no extra slash.
        Request request = new Request.Builder().url(fullUrl).get().build();
        OkHttpUtil.getInstance().getOkHttpClient(30).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Nothing is posted on failure, so the view keeps what it showed.
                LogUtil.e(TAG, "load " + url + " failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Bitmap bitmap = null;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        byte[] bytes = body.bytes();
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                }
                // Covers non-2xx codes, a missing body and bytes that BitmapFactory cannot decode,
                // in which case it returns null.
                if (bitmap == null) {
                    LogUtil.e(TAG, "load " + url + " failed: code " + response.code());
                    return;
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Load A, then B, on the same view: if A arrives after B, the tag holds
                        // B's url and A is discarded.
                        if (!url.equals(imageView.getTag(R.id.util_image_url))) {
                            return;
                        }
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), result);
                        drawable.setCornerRadius(radius);
                        imageView.setImageDrawable(drawable);
                    }
                });
            }
        });
    }
}
